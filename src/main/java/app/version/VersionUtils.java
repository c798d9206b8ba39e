package app.version;

import android.os.Build;

/**
 * Helper class to check android version.
 */
public class VersionUtils {
    /**
     * Return true if Android R or later.
     */
    public static boolean isAndroidROrLater() {
        // Compares the runtime API level against the R constant, so any later release also returns
        // true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
