/*
 * Picks a package manager class name by SDK level, and a user data directory by whether a ROM
 * version property is set, caching that check in static fields.
 */
package brimevex;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;


public class RomPaths {
    public static boolean needsVersionCheck = true;
    public static boolean isOs11_3Version = false;

    public static String getPackageManagerClass() {
        // SDK 30 and above gets the first class name; anything lower gets the second.
        return Build.VERSION.SDK_INT >= 30
                ? "android.content.pm.OplusPackageManager"
                : "android.content.pm.OppoPackageManager";
    }

    public static String getUserDataPath() {
        // Only the first call reads and logs the property; later calls reuse the cached flag.
        if (needsVersionCheck) {
            String version = android.os.SystemProperties.get("ro.build.version.oplusrom", "");
            // Any non-empty property value selects the first directory; a missing property reads
            // as "" and selects the second.
            isOs11_3Version = !TextUtils.isEmpty(version);
            Log.d("a", "version[" + version + "], isOS11_3Version[" + isOs11_3Version + "]");
            needsVersionCheck = false;
        }
        return isOs11_3Version ? "/data/oplus/common/user" : "/data/oppo/common/user";
    }
}
