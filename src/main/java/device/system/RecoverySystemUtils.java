/*
 * Sends an Epona request to android.os.RecoverySystem with action setWipeProperty and the given
 * string under "value"; the response is not read, so the caller gets no result.
 */
package device.system;

import androidx.annotation.NonNull;

import com.oplus.epona.Request;
import com.oplus.epona.Epona;
import com.oplusx.sysapi.annotation.RequiresOsVersion;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

import osversion.OsVersionUtils;

/**
 * Util class for {@code android.os.RecoverySystem}
 */
public class RecoverySystemUtils {
    public static final String RECOVERY_SYSTEM_CLASS = "android.os.RecoverySystem";

    @Deprecated
    @RequiresOsVersion(deprecated = 23)
    public static void setWipeProperty(@NonNull String value) throws UnSupportedOsVersionException {
        OsVersionUtils.checkOsVersion(22, 23);

        Request request = new Request.Builder().setComponentName(RECOVERY_SYSTEM_CLASS)
                .setActionName("setWipeProperty")
                .withString("value", value)
                .build();

        // Reached only after the OS version check returns without throwing.
        Epona.newCall(request).execute();
    }
}
