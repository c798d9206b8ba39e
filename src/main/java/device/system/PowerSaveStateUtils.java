/*
 * Asks android.os.PowerSaveState, through an Epona request that carries the given state as a
 * parcelable, whether battery saver is enabled, and returns the boolean stored under "result"; a
 * failed response yields false.
 */
package device.system;

import android.os.PowerSaveState;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.Epona;
import com.oplusx.sysapi.annotation.RequiresOsVersion;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

import osversion.OsVersionUtils;

/**
 * Util class for {@code PowerSaveState}
 */
public class PowerSaveStateUtils {
    public static final String POWER_SAVE_STATE_CLASS = "android.os.PowerSaveState";

    public static final String RESULT_KEY = "result";

    @Deprecated
    @RequiresOsVersion(deprecated = 23)
    public static boolean isBatterySaverEnabled(PowerSaveState powerSaveState) throws UnSupportedOsVersionException {
        // The version check runs before any request is built, so an exception it throws ends the
        // call without contacting the system.
        OsVersionUtils.checkOsVersion(22, 23);

        Request request = new Request.Builder().setComponentName(POWER_SAVE_STATE_CLASS)
                .setActionName("batterySaverEnabled")
                .withParcelable("powerSaveState", powerSaveState)
                .build();

        Response response = Epona.newCall(request).execute();

        if (response.isSuccessful()) {
            return response.getBundle().getBoolean(RESULT_KEY);
        }
        return false;
    }
}
