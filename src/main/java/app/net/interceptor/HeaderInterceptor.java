/*
 * Adds header values gathered from several sources to each request that NoIntercept does not
 * exclude this class from, then forwards it. The maps from BaseHeaders, CommonHeaders,
 * DeviceHeaders and the provider's params are merged into one, and each usable entry is added to a
 * rebuilt request.
 */
package app.net.interceptor;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.log.CloudNetLog;
import app.settings.AppInfoProvider;

import com.platform.account.net.utils.DeviceHeaders;
import com.platform.account.net.utils.DeviceInfoUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import headers.BaseHeaders;
import headers.CommonHeaders;

public class HeaderInterceptor extends BaseInterceptor {
    public static final String TAG = "HeaderInterceptor";

    public final Context context;
    public final AppInfoProvider headerManager;

    public HeaderInterceptor(Context context, AppInfoProvider headerManager) {
        this.context = context;
        this.headerManager = headerManager;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request original = chain.request();

        if (!shouldIntercept(original)) {
            CloudNetLog.warn(TAG, "no need intercept");
            return chain.proceed(original);
        }
        try {
            Map<String, String> baseHeaders = BaseHeaders.getHeaders(context, headerManager);
            Map<String, String> commonHeaders = CommonHeaders.getHeaders(context, headerManager);
            // Merge order matters: each putAll overwrites earlier keys, so provider params win
            // over device headers, which win over common and base headers.
            baseHeaders.putAll(commonHeaders);

            // netapi common headers
            Map<String, String> deviceInfoHeader = DeviceHeaders.getHeaders(headerManager);
            baseHeaders.putAll(deviceInfoHeader);

            if (headerManager != null && headerManager.getParams() != null) {
                baseHeaders.putAll(headerManager.getParams());
            }

            if (!baseHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : baseHeaders.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    // Entries with an empty key or value are skipped; keys are trimmed and values
                    // trimmed then sanitized. addHeader keeps any header of the same name already
                    // on the request.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        String sanitizedValue = DeviceInfoUtil.sanitizeValue(value.trim());

                        original = original.newBuilder().addHeader(key.trim(), sanitizedValue).build();
                    }
                }
            }
        } catch (Exception e) {
            // A failure here is logged and the request still proceeds, carrying whatever headers
            // were added before the failure.
            CloudNetLog.error(TAG, e.toString());
        }

        try {
            return chain.proceed(original);
        } catch (Exception e) {
            // Any exception from the rest of the chain, an IOException included, is rethrown
            // wrapped in a new IOException.
            CloudNetLog.error(TAG, e.toString());
            throw new IOException(e);
        }
    }
}
