// Stand-in for the store-launch SDK's compatibility launcher: opens the request as an oaps:// link in the store app (an activity, or the store's service for boot/download requests); without a store app nothing matches and it reports false.
package util;

import android.content.Context;
import android.net.Uri;

import app.market.MarketLauncher2;
import route.OapsParams;

import java.util.Map;

public class CompatLauncher {
    public static boolean launchRequest(Context context, Map<String, Object> request) {
        return MarketLauncher2.launchActivity(context, toUrl(request));
    }

    public static boolean launchBootRequest(Context context, Map<String, Object> request) {
        return MarketLauncher2.startService(context, toUrl(request));
    }

    private static String toUrl(Map<String, Object> request) {
        OapsParams params = OapsParams.create(request);
        Uri.Builder builder = new Uri.Builder().scheme(params.getScheme()).authority(params.getHost()).path(params.getPath());
        for (Map.Entry<String, Object> entry : params.copyWithoutUriKeys().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
