/*
 * Offers CDMA plus-code processing of a dial string. It picks the public platform method, an inner
 * wrapper or a thrown exception, depending on the OS and SDK version checks.
 */
package app.sms;

import android.os.Build;
import android.telephony.PhoneNumberUtils;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.os.OSVersionCompat;

/**
 * {@see PhoneNumberUtils}
 */
public class PhoneNumberCompat {
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String cdmaCheckAndProcessPlusCode(String dialStr) throws UnSupportedApiVersionException {
        // Order matters: a build passing both checks takes the platform method, and the wrapper
        // path is reached only when the OS-version check fails.
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            return PhoneNumberUtils.cdmaCheckAndProcessPlusCode(dialStr);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            return (String) processPlusCodeFallback(dialStr);
        } else {
            throw new UnSupportedApiVersionException("not supported before Q");
        }
    }

    @OplusCompatibleMethod
    public static Object processPlusCodeFallback(String dialStr) {
        return PhoneNumberUtilsWrapper2.cdmaCheckAndProcessPlusCodeWrapper(dialStr);
    }

}
