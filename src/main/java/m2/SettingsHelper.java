package m2;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.BackupRestoreApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the display, gesture and time settings the system config plugin backs up, and writes a
 * backed-up snapshot (JSON keyed by setting name) back into the table each setting lives in.
 */
public class SettingsHelper {
    private static final String TAG = "SettingsHelper";

    /** Settings.Global keys of the snapshot. */
    private static final String[] GLOBAL_KEYS = {"auto_time", "auto_time_zone"};
    /** Settings.Secure keys of the snapshot. */
    private static final String[] SECURE_KEYS = {"icon_blacklist"};
    /** Settings.System keys of the snapshot. */
    private static final String[] SYSTEM_KEYS = {"status_bar_battery_style", "time_12_24", "oem_font_mode",
            "oem_black_mode", "op_customization_theme_style", "oem_acc_sensor_rotate_silent",
            "oem_acc_sensor_three_finger", "oem_acc_blackscreen_gestrue_enable",
            "op_fingerprint_long_press_camera_shot", "oem_acc_blackscreen_gesture_o",
            "oem_acc_blackscreen_gesture_v", "oem_acc_blackscreen_gesture_s", "oem_acc_blackscreen_gesture_m",
            "oem_acc_blackscreen_gesture_w"};

    public static int getStatusBarBatteryStyle(Context context) {
        // 0 when the setting is missing or is not an int.
        return Settings.System.getInt(context.getContentResolver(), "status_bar_battery_style", 0);
    }

    public static int getAutoTime(Context context) {
        // A missing time setting counts as on (1), unlike the System values here, which default to
        // 0.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    public static int getAutoTimeZone(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
    }

    public static boolean is24HourFormat(Context context) {
        // Goes through DateFormat, which falls back to the locale's default when the user never
        // chose, rather than reading time_12_24 directly.
        return DateFormat.is24HourFormat(context);
    }

    public static int getOemFontMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "oem_font_mode", 0);
    }

    public static int getOemBlackMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "oem_black_mode", 0);
    }

    public static int getCustomizationThemeStyle(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "op_customization_theme_style", 0);
    }

    public static String getIconBlacklist(Context context) {
        // Null when the key has never been written.
        return Settings.Secure.getString(context.getContentResolver(), "icon_blacklist");
    }

    public static int getAccSensorRotateSilent(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "oem_acc_sensor_rotate_silent", 0);
    }

    public static int getAccSensorThreeFinger(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "oem_acc_sensor_three_finger", 0);
    }

    public static int getAccBlackScreenGestureEnable(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "oem_acc_blackscreen_gestrue_enable", 0);
    }

    public static int getFingerprintLongPressCameraShot(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "op_fingerprint_long_press_camera_shot", 0);
    }

    public static String getDrawOAppName(Context context) {
        // Null when no app is set for this gesture.
        return Settings.System.getString(context.getContentResolver(), "oem_acc_blackscreen_gesture_o");
    }

    public static String getDrawVAppName(Context context) {
        return Settings.System.getString(context.getContentResolver(), "oem_acc_blackscreen_gesture_v");
    }

    public static String getDrawSAppName(Context context) {
        return Settings.System.getString(context.getContentResolver(), "oem_acc_blackscreen_gesture_s");
    }

    public static String getDrawMAppName(Context context) {
        return Settings.System.getString(context.getContentResolver(), "oem_acc_blackscreen_gesture_m");
    }

    public static String getDrawWAppName(Context context) {
        return Settings.System.getString(context.getContentResolver(), "oem_acc_blackscreen_gesture_w");
    }

    /**
     * Writes each setting the snapshot holds back into its table; keys it lacks stay as they are.
     * Text that is no JSON object changes nothing.
     */
    public static void applySettings(String json) {
        // Null or empty text changes nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject settings;
        try {
            settings = new JSONObject(json);
        } catch (JSONException e) {
            BackupLogger.warn(TAG, "applySettings, exception: " + e);
            return;
        }
        // The application context is used, so this can run without a caller's context.
        ContentResolver resolver = BackupRestoreApplication.getAppContext().getContentResolver();
        for (String key : GLOBAL_KEYS) {
            // Presence decides, so a key the snapshot holds is written even when its value is
            // empty.
            if (settings.has(key)) {
                // Every value is written as text whatever its JSON type: 1 becomes "1", which
                // getInt reads back as 1.
                Settings.Global.putString(resolver, key, settings.optString(key));
            }
        }
        for (String key : SECURE_KEYS) {
            if (settings.has(key)) {
                Settings.Secure.putString(resolver, key, settings.optString(key));
            }
        }
        for (String key : SYSTEM_KEYS) {
            if (settings.has(key)) {
                Settings.System.putString(resolver, key, settings.optString(key));
            }
        }
    }
}
