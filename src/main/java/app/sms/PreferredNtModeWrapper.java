/*
 * Returns the inner wrapper's preferred-mode constant boxed as Object, the last fallback in
 * PreferredNetworkMode.
 */
package app.sms;

import com.calvofen.inner.telephony.PhoneWrapper;

/**
 * {@see Phone}
 */
public class PreferredNtModeWrapper {
    public static Object getPreferredNtModeFromWrapper() {
        return PhoneWrapper.PREFERRED_NT_MODE;
    }
}
