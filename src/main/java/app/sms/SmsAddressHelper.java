/*
 * Static pass-throughs that hand an SmsMessage to SmsMessageWrapper and return its encoding type
 * or destination address as an untyped Object.
 */
package app.sms;

import android.telephony.SmsMessage;

import com.calvofen.inner.telephony.SmsMessageWrapper;

public class SmsAddressHelper {
    public static Object getEncodingType(SmsMessage smsMessage) {
        return SmsMessageWrapper.getEncodingType(smsMessage);
    }

    public static Object getDestinationAddress(SmsMessage smsMessage) {
        return SmsMessageWrapper.getDestinationAddress(smsMessage);
    }
}
