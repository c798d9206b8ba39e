// Stand-in for the vendor statistics SDK's event upload entry: no statistics service here, so nothing is sent and every call reports false.
package com.oplus.statistics;

import android.content.Context;
import java.util.Map;

public final class TrackSdkHelper {
    private TrackSdkHelper() {
    }

    public static void init(Context context, OTrackConfig config) {
    }

    public static boolean trackEvent(Context context, String appId, String logTag, String eventId, Map<String, String> data) {
        return false;
    }

    public static boolean trackEventSimple(Context context, String logTag, String eventId, Map<String, String> data) {
        return false;
    }
}
