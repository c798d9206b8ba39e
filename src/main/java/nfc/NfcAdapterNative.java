/*
 * Turns NFC off or on by sending an Epona request that names android.nfc.NfcAdapter and a disable
 * or enable action, after OsVersionUtils.checkOsVersion(22) runs. A successful response gives the
 * boolean stored under "result", and a failed one logs its message and returns false.
 */
package nfc;

import android.util.Log;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.Epona;
import com.oplusx.sysapi.annotation.RequiresOsVersion;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

import osversion.OsVersionUtils;

public class NfcAdapterNative {
    public static final String TAG = "NfcAdapterNative";
    public static final String NFC_ADAPTER_CLASS = "android.nfc.NfcAdapter";
    public static final String ENABLE_ACTION = "enable";
    public static final String DISABLE_ACTION = "disable";
    public static final String RESULT_KEY = "result";

    @RequiresOsVersion
    public static boolean disableNfc() throws UnSupportedOsVersionException {
        OsVersionUtils.checkOsVersion(22);
        Request request = new Request.Builder()
                .setComponentName(NFC_ADAPTER_CLASS)
                .setActionName(DISABLE_ACTION)
                .build();
        Response response = Epona.newCall(request).execute();
        if (response.isSuccessful()) {
            // A missing "result" key reads as false, the Bundle.getBoolean default, so false
            // cannot tell a refused change from an absent value.
            return response.getBundle().getBoolean(RESULT_KEY);
        } else {
            String errorMsg = response.getMessage();
            Log.e(TAG, errorMsg);
            return false;
        }
    }

    @RequiresOsVersion
    public static boolean enableNfc() throws UnSupportedOsVersionException {
        OsVersionUtils.checkOsVersion(22);
        Request request = new Request.Builder()
                .setComponentName(NFC_ADAPTER_CLASS)
                .setActionName(ENABLE_ACTION)
                .build();
        // Follows the same path as disableNfc and differs only in the action name sent.
        Response response = Epona.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.getBundle().getBoolean(RESULT_KEY);
        } else {
            String errorMsg = response.getMessage();
            Log.e(TAG, errorMsg);
            return false;
        }
    }
}
