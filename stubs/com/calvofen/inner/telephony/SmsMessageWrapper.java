// Stand-in for the device OS's SmsMessage wrapper: forwards to the framework where it has the call.
package com.calvofen.inner.telephony;

import android.telephony.SmsMessage;

public final class SmsMessageWrapper {
    private SmsMessageWrapper() {
    }

    /** The framework does not expose a message's encoding, so it is reported as unknown. */
    public static int getEncodingType(SmsMessage message) {
        return SmsMessage.ENCODING_UNKNOWN;
    }

    public static String getDestinationAddress(SmsMessage message) {
        return message.getRecipientAddress();
    }
}
