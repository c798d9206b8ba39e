package device.system;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.h_2;
import com.oplusx.sysapi.annotation.RequiresOsVersion;

/**
 * Util class for {@code android.os.BatteryStats}
 */
public class BatteryStatsUtils {
    public static final String BATTERY_STATS_CLASS = "android.os.BatteryStats";

    public static final String RESULT_KEY = "result";

    /**
     * Evaluated once during class initialization, so the request runs when the class is first
     * loaded. It stays 0 if that request is unsuccessful.
     */
    @SuppressWarnings("unused")
    @Deprecated
    @RequiresOsVersion(deprecated = 23)
    public static int chargedStats = queryStatsSinceCharged();

    /**
     * Returns 0 whenever the response check fails, so a failure cannot be told apart from a real
     * result of 0.
     */
    public static int queryStatsSinceCharged() {
        Request request = new Request.b_2().c(BATTERY_STATS_CLASS)
                .b("STATS_SINCE_CHARGED")
                .a();
        Response response = h_2.s(request).execute();
        if (response.q()) {
            return response.h().getInt(RESULT_KEY);
        }
        return 0;
    }
}
