package zendeno;

import android.net.NetworkStats;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.h_2;
import com.oplusx.sysapi.annotation.RequiresOsVersion;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

import osversion.OsVersionUtils;

public class NetworkStatsQuery {
    public static final String SESSION_INTERFACE = "android.net.INetworkStatsSession";
    public static final String RESULT_KEY = "result";

    @RequiresOsVersion
    public static NetworkStatsSummary queryDeviceSummary(NetworkTemplateHolder networkTemplateHolder, long start, long end) throws UnSupportedOsVersionException {
        OsVersionUtils.requireVersion(22);
        // Parameter names must match what the remote getDeviceSummaryForNetwork expects, since
        // they travel by name.
        Request request = new Request.b_2().c(SESSION_INTERFACE).b("getDeviceSummaryForNetwork").x("networkTemplate", networkTemplateHolder.template).v("start", start)
                .v("end", end).a();

        Response response = h_2.s(request).execute();
        // Only a successful response is read.
        if (response.q()) {
            NetworkStats networkStats = response.h().getParcelable(RESULT_KEY);
            if (networkStats != null) {
                return new NetworkStatsSummary(networkStats);
            }
        }
        return null;
    }

}
