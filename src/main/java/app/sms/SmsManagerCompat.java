/*
 * Delegates ICC message listing, copying and deletion, OEM multipart sending and OEM text
 * splitting to the inner SmsManager wrapper. The given SmsManager and arguments pass straight
 * through, and results return as Object.
 */
package app.sms;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.calvofen.inner.telephony.SmsManagerWrapper;

import java.util.ArrayList;

public class SmsManagerCompat {

    public static Object getAllMessagesFromIcc(SmsManager smsManager) {
        return SmsManagerWrapper.getAllMessagesFromIcc(smsManager);
    }

    /**
     * The smsc and pdu byte arrays and the status value are handed to the wrapper as given.
     */
    public static Object copyMessageToIcc(SmsManager smsManager, byte[] smsc, byte[] pdu, int status) {
        return SmsManagerWrapper.copyMessageToIcc(smsManager, smsc, pdu, status);
    }

    public static Object deleteMessageFromIcc(SmsManager smsManager, int index) {
        return SmsManagerWrapper.deleteMessageFromIcc(smsManager, index);
    }

    /**
     * The parts list and the sent and delivery intent lists go over unchanged, along with the
     * priority, expect-more, validity-period and data-type values.
     */
    public static void sendMultipartTextMessageOem(SmsManager smsManager,
                                             String destinationAddress, String scAddress,
                                             ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
                                             ArrayList<PendingIntent> deliveryIntents,
                                             int priority, boolean isExpectMore, int validityPeriod, int dataType) {
        SmsManagerWrapper.sendMultipartTextMessageOem(smsManager, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, priority, isExpectMore, validityPeriod, dataType);
    }

    /**
     * Splitting depends on dataType, and the untyped result needs a cast before use.
     */
    public static Object divideMessageOem(SmsManager smsManager, String text, int dataType) {
        return SmsManagerWrapper.divideMessageOem(smsManager, text, dataType);
    }
}
