package zendeno;

import com.oplus.epona.Request;
import com.oplus.epona.h_2;
import com.oplusx.sysapi.annotation.RequiresOsVersion;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

import osversion.OsVersionUtils;

public class VpnAuthorizer {

    public static final String CONNECTIVITY_INTERFACE = "android.net.IConnectivityManager";

    @RequiresOsVersion
    public static void setVpnAuthorization(String packageName, int userId, int vpnType) throws UnSupportedOsVersionException {
        OsVersionUtils.requireVersion(22);
        // Fire-and-forget: the response is discarded, so a failed authorization is not reported to
        // the caller.
        h_2.s(new Request.b_2().c(CONNECTIVITY_INTERFACE).b("setVpnPackageAuthorization").F("packageName", packageName).s("userId", userId).s("vpnType", vpnType).a()).execute();
    }

}
