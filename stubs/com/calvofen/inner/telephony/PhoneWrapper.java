// Stand-in for the device OS's telephony Phone wrapper: the framework's default preferred network mode.
package com.calvofen.inner.telephony;

public final class PhoneWrapper {
    public static final int PREFERRED_NT_MODE = com.android.internal.telephony.RILConstants.PREFERRED_NETWORK_MODE;

    private PhoneWrapper() {
    }
}
