// Stand-in for the older device OS compat library's privileged NFC switch; an ordinary app on a stock phone cannot turn NFC on or off, so it throws.
package com.heytap.compat.nfc;

import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class NfcAdapterNative {
    private NfcAdapterNative() {
    }

    public static boolean enable() throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("enable");
    }

    public static boolean disable() throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("disable");
    }
}
