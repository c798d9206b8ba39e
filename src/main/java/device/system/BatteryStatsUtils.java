/*
 * Reads the STATS_SINCE_CHARGED value from android.os.BatteryStats by sending an Epona request and
 * taking the int stored under "result" in the reply bundle; a failed response yields 0.
 */
package device.system;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.Epona;
import com.oplusx.sysapi.annotation.RequiresOsVersion;

/**
 * Util class for {@code android.os.BatteryStats}
 */
public class BatteryStatsUtils {
    public static final String BATTERY_STATS_CLASS = "android.os.BatteryStats";

    public static final String RESULT_KEY = "result";

    /**
     * Assigned when the class is initialized, so the request runs once on first use of the class.
     */
    @SuppressWarnings("unused")
    @Deprecated
    @RequiresOsVersion(deprecated = 23)
    public static int chargedStats = queryStatsSinceCharged();

    public static int queryStatsSinceCharged() {
        Request request = new Request.Builder().setComponentName(BATTERY_STATS_CLASS)
                .setActionName("STATS_SINCE_CHARGED")
                .build();
        Response response = Epona.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.getBundle().getInt(RESULT_KEY);
        }
        return 0;
    }
}
