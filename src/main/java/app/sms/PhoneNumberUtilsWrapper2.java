/*
 * Forwards the dial string to the inner wrapper's CDMA plus-code method and returns the result
 * untyped.
 */
package app.sms;

import com.calvofen.inner.telephony.PhoneNumberUtilsWrapper;

/**
 * {@see PhoneNumberUtils}
 */
public class PhoneNumberUtilsWrapper2 {
    public static Object cdmaCheckAndProcessPlusCodeWrapper(String dialStr) {
        return PhoneNumberUtilsWrapper.cdmaCheckAndProcessPlusCode(dialStr);
    }
}
