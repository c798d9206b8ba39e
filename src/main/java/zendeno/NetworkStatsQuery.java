/*
 * Queries device-wide network usage for a template and time range by sending an Epona request to
 * the network stats session interface. The platform's NetworkStats is read from the response
 * bundle under "result" and wrapped. A failed call or a missing result gives null.
 */
package zendeno;

import android.net.NetworkStats;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.Epona;
import com.oplusx.sysapi.annotation.RequiresOsVersion;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

import osversion.OsVersionUtils;

public class NetworkStatsQuery {
    public static final String SESSION_INTERFACE = "android.net.INetworkStatsSession";
    public static final String RESULT_KEY = "result";

    @RequiresOsVersion
    public static NetworkStatsSummary queryDeviceSummary(NetworkTemplateHolder networkTemplateHolder, long start, long end) throws UnSupportedOsVersionException {
        // The OS version gate runs before any request is built.
        OsVersionUtils.checkOsVersion(22);
        Request request = new Request.Builder().setComponentName(SESSION_INTERFACE).setActionName("getDeviceSummaryForNetwork").withParcelable("networkTemplate", networkTemplateHolder.template).withLong("start", start)
                .withLong("end", end).build();

        // The call executes synchronously, and the response is checked for success before the
        // bundle is read.
        Response response = Epona.newCall(request).execute();
        if (response.isSuccessful()) {
            NetworkStats networkStats = response.getBundle().getParcelable(RESULT_KEY);
            if (networkStats != null) {
                return new NetworkStatsSummary(networkStats);
            }
        }
        return null;
    }

}
