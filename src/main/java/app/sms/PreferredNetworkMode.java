/*
 * Resolves the preferred network mode once, during class initialization. It tries the framework
 * constant, then an inner wrapper, then a second wrapper, by OS and SDK version.
 */
package app.sms;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.android.internal.telephony.Phone;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.telephony.PhoneWrapper;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.os.OSVersionCompat;

/**
 * {@see Phone}
 */
public class PreferredNetworkMode {
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int preferredNtMode = (int) getPreferredNtMode();

    @OplusCompatibleMethod
    public static Object getPreferredNtMode() {
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            return Phone.PREFERRED_NT_MODE;
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            return PhoneWrapper.PREFERRED_NT_MODE;
        } else {
            return PreferredNtModeWrapper.getPreferredNtModeFromWrapper();
        }
    }
}
