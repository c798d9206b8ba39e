/*
 * Asks the connectivity service, through an Epona request, to record VPN authorization for a
 * package, user and VPN type after an OS version gate.
 */
package zendeno;

import com.oplus.epona.Request;
import com.oplus.epona.Epona;
import com.oplusx.sysapi.annotation.RequiresOsVersion;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

import osversion.OsVersionUtils;

public class VpnAuthorizer {

    public static final String CONNECTIVITY_INTERFACE = "android.net.IConnectivityManager";

    @RequiresOsVersion
    public static void setVpnAuthorization(String packageName, int userId, int vpnType) throws UnSupportedOsVersionException {
        OsVersionUtils.checkOsVersion(22);
        // The response is discarded, so the caller cannot tell whether the authorization was
        // applied.
        Epona.newCall(new Request.Builder().setComponentName(CONNECTIVITY_INTERFACE).setActionName("setVpnPackageAuthorization").withString("packageName", packageName).withInt("userId", userId).withInt("vpnType", vpnType).build()).execute();
    }

}
