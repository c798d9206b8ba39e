package com.heytap.compat.app.usage;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.util.Log;

import com.heytap.compat.annotation.Permission;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.List;

/**
 * Static entry points only; the constructor is private so the class is never instantiated.
 */
public class UsageStatsManagerNative {
    private static final String TAG = "UsageStatsManagerNative";
    private static final String COMPONENT_NAME = "android.app.usage.UsageStatsManager";
    private static final String RESULT = "result";

    private UsageStatsManagerNative() {
    }

    /**
     * Gets application usage stats for the given time range, aggregated by the specified interval.
     *
     * @param context Context
     * @param intervalType The time interval by which the stats are aggregated.
     * @param beginTime The inclusive beginning range of the stats to include in the results.
     * @param endTime The exclusive end range of the stats to include in the results.
     * @return A {@link List} of {@link UsageStats}.
     */
    @Permission(authStr = "queryUsageStats", type = "prinodor")
    public static List<UsageStats> queryUsageStats(Context context, int intervalType,
                                                   long beginTime, long endTime) throws UnSupportedApiVersionException {
        // R and later route the query through an Epona call; Q calls the platform manager
        // directly; anything older throws. Check isR before isQ, as the branch order assumes R
        // takes precedence.
        if (VersionUtils.isR()) {
            Response response = Epona.newCall(new Request.Builder()
                    .setComponentName(COMPONENT_NAME)
                    .setActionName("queryUsageStats")
                    .withInt("intervalType", intervalType)
                    .withLong("beginTime", beginTime)
                    .withLong("endTime", endTime)
                    .build()).execute();
            // On a failed response this logs the message and returns null rather than throwing, so
            // callers on R must handle a null list.
            if (response.isSuccessful()) {
                // The list is read from the response bundle under the "result" key.
                return response.getBundle().getParcelableArrayList(RESULT);
            } else {
                Log.e(TAG, "response error:" + response.getMessage());
                return null;
            }
        } else if (VersionUtils.isQ()){
            // On Q the caller's own context supplies the manager, so the caller needs usage access
            // itself.
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            return manager.queryUsageStats(intervalType, beginTime, endTime);
        } else {
            throw new UnSupportedApiVersionException("not supported before Q");
        }
    }
}
