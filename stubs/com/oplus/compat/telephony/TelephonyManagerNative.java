// Stand-in for the device OS compat library's privileged TelephonyManager calls; an ordinary app on a stock phone has none, so each throws and callers fall back.
package com.oplus.compat.telephony;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class TelephonyManagerNative {
    private TelephonyManagerNative() {
    }

    public static void setDataEnabled(boolean enable) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("setDataEnabled");
    }
}
