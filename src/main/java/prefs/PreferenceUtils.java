package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the app's own preferences file.
 */
public class PreferenceUtils {
    /**
     * Values stored under another name are not seen; renaming this leaves the old ones unread.
     */
    public static final String PREFS_NAME = "app_session";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but a getString right after already sees the
        // new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue is returned when the key was never written.
        return prefs(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }
}
