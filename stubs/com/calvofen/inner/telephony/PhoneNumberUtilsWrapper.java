// Stand-in for the device OS's PhoneNumberUtils wrapper: forwards to the framework.
package com.calvofen.inner.telephony;

import android.telephony.PhoneNumberUtils;

public final class PhoneNumberUtilsWrapper {
    private PhoneNumberUtilsWrapper() {
    }

    public static String cdmaCheckAndProcessPlusCode(String dialStr) {
        return PhoneNumberUtils.cdmaCheckAndProcessPlusCode(dialStr);
    }
}
