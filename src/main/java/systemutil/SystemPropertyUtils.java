/*
 * Reads a system property by key and returns the given default on failure. On OS version 14 the
 * wrapper API is tried first; any other version, or a wrapper failure, goes through reflection on
 * the platform class.
 */
package systemutil;

import com.oplus.wrapper.os.SystemProperties;

import java.lang.reflect.Method;

import app.utils.AppLog;
import com.oplus.backuprestore.compat.os.OSVersionCompat;

public class SystemPropertyUtils {
    public static final String TAG = "SystemPropertyUtils";
    /**
     * Volatile so that the double-checked lookup below publishes the Method fully; it is looked up
     * once and then shared by all callers.
     */
    public static volatile Method cachedGetMethod;

    public static String getProperty(String key, String defValue) {
        String value;
        if (OSVersionCompat.getInstance().isOsVersion14()) {
            try {
                return SystemProperties.get(key, defValue);
            } catch (Throwable tr) {
                AppLog.logError("usBasic", "SystemPropertyUtilsaddon：" + tr);
            }
        }
        // Fall back to the hidden platform class through reflection.
        try {
            if (cachedGetMethod == null) {
                synchronized (SystemPropertyUtils.class) {
                    if (cachedGetMethod == null) {
                        Class<?> clazz = Class.forName("android.os.SystemProperties");
                        cachedGetMethod = clazz.getDeclaredMethod("get", String.class, String.class);
                    }
                }
            }
            value = (String) cachedGetMethod.invoke(null, key, defValue);
        } catch (Throwable ne) {
            value = defValue;
            AppLog.logError("usBasic", "SystemPropertyUtils" + ne);
        }
        return value;
    }
}
