// Stand-in for the market download SDK's Gson helper that carries its request and result objects through a Parcel as JSON.
package com.heytap.market.external.download.api;

import com.google.gson.Gson;
import com.heytap.market.external.download.api.batchDownload.AppInfoCompat;
import com.heytap.market.external.download.api.batchDownload.BatchDownloadRequestCompat;

import java.lang.reflect.Type;

public class GsonHelper {
    public static final Type DOWNLOAD_INFO_TYPE = MarketDownloadInfo.class;
    public static final Type REQUEST_TYPE = MarketDownloadRequest.class;
    public static final Type NOTIFY_INTERVAL_TYPE = MarketDownloadNotifyInterval.class;
    public static final Type INST_INSTALL_INFO_TYPE = MarketInstInstallInfo.class;
    public static final Type INST_INSTALL_REQUEST_TYPE = MarketInstInstallRequest.class;
    public static final Type APP_INFO_COMPAT_TYPE = AppInfoCompat.class;
    public static final Type BATCH_REQUEST_COMPAT_TYPE = BatchDownloadRequestCompat.class;

    private static final Gson GSON = new Gson();

    public static String toJson(Object src, Type type) {
        return GSON.toJson(src, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
