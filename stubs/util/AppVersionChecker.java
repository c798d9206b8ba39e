// Stand-in for the store-launch SDK's check that the installed store app takes a request's path: the store versions MarketPackageUtils names take its BASE, PRE_DOWNLOAD and WEB path lists; no store app, no path.
package util;

import android.content.Context;

import app.market.MarketPackageUtils;
import route.OapsParams;

import java.util.Arrays;
import java.util.Map;

public class AppVersionChecker {
    public static boolean isVersionSupported(Context context, Map<String, Object> request) {
        int version = MarketPackageUtils.getMarketVersionCode(context);
        String[] paths = version >= MarketPackageUtils.MIN_VERSION_5100 ? MarketPackageUtils.WEB_PATHS
                : version >= MarketPackageUtils.MIN_VERSION_4600 ? MarketPackageUtils.PRE_DOWNLOAD_PATHS
                : version >= MarketPackageUtils.MIN_VERSION_390 ? MarketPackageUtils.BASE_PATHS : new String[0];
        return Arrays.asList(paths).contains(OapsParams.create(request).getPath());
    }
}
