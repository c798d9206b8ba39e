// Stand-in for the device OS's SmsManager wrapper: forwards to the framework (the vendor data-type option is not available and is ignored).
package com.calvofen.inner.telephony;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import java.util.ArrayList;

public final class SmsManagerWrapper {
    private SmsManagerWrapper() {
    }

    public static ArrayList<SmsMessage> getAllMessagesFromIcc(SmsManager smsManager) {
        return smsManager.getAllMessagesFromIcc();
    }

    public static boolean copyMessageToIcc(SmsManager smsManager, byte[] smsc, byte[] pdu, int status) {
        return smsManager.copyMessageToIcc(smsc, pdu, status);
    }

    public static boolean deleteMessageFromIcc(SmsManager smsManager, int index) {
        return smsManager.deleteMessageFromIcc(index);
    }

    public static void sendMultipartTextMessageOem(SmsManager smsManager, String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents,
            int priority, boolean isExpectMore, int validityPeriod, int dataType) {
        smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents,
                priority, isExpectMore, validityPeriod);
    }

    public static ArrayList<String> divideMessageOem(SmsManager smsManager, String text, int dataType) {
        return smsManager.divideMessage(text);
    }
}
