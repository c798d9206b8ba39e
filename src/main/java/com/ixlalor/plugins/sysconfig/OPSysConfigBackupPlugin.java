/*
 * Backs up a set of system settings and sound selections into one folder under the engine's backup
 * root. onPrepare creates that folder. onBackup then writes a JSON snapshot of the settings to one
 * file, copies each resolved sound file into the folder, and writes an index file pairing each
 * sound setting name with its source path. I/O and JSON errors are logged and swallowed, so a run
 * always goes on to the next step. The context is captured in onCreate and used by every later
 * read, so onCreate must run first.
 */
package com.ixlalor.plugins.sysconfig;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.CloseableUtils;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.FileOutputStreamCompat;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import m2.RingtoneHelper;

import org.apache.commons.io.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import m2.SettingsHelper;

public class OPSysConfigBackupPlugin extends BackupPlugin {
    private static final String BACKUP_FOLDER = "OPSystemConfig";
    public static final String TAG = "OPSysConfigBackupPlugin";
    /**
     * Set in onCreate; every Settings read and helper call goes through it, so it is null until
     * onCreate has run.
     */
    private Context mCtx;
    /**
     * Read by onDestroy to choose between result codes 3 and 1.
     */
    private boolean mIsCancel = false;
    /**
     * Set in onPrepare to whether the engine source equals a fixed literal.
     */
    private boolean mIsChangeOver;

    /**
     * Copies each resolvable sound file into folder and writes an index file "oneplus_rings" mapping
     * setting name to source path; progress is always reported as 1 of 1.
     */
    private void backupRingsConfig(String folder, Bundle bundle) {
        // Reads the five sound settings as raw strings; each may be null or empty when unset.
        String ringtone = Settings.System.getString(this.mCtx.getContentResolver(), "ringtone");
        String ringtone2 = Settings.System.getString(this.mCtx.getContentResolver(), "ringtone_2");
        String alarmAlert = Settings.System.getString(this.mCtx.getContentResolver(), "alarm_alert");
        String mmsNotification = Settings.System.getString(this.mCtx.getContentResolver(), "mms_notification");
        String notificationSound = Settings.System.getString(this.mCtx.getContentResolver(), "notification_sound");
        BackupLogger.info(TAG, "ringtone = " + ringtone);
        BackupLogger.info(TAG, "ringtone_2 = " + ringtone2);
        BackupLogger.info(TAG, "alarm_alert = " + alarmAlert);
        BackupLogger.info(TAG, "mms_notification = " + mmsNotification);
        BackupLogger.info(TAG, "notification_sound = " + notificationSound);
        // A null or empty setting passes null instead of being parsed, so RingtoneHelper never
        // receives a Uri built from an empty string.
        String ringtonePath = RingtoneHelper.getRealPath(this.mCtx, TextUtils.isEmpty(ringtone) ? null : Uri.parse(ringtone));
        String ringtone2Path = RingtoneHelper.getRealPath(this.mCtx, TextUtils.isEmpty(ringtone2) ? null : Uri.parse(ringtone2));
        String alarmAlertPath = RingtoneHelper.getRealPath(this.mCtx, TextUtils.isEmpty(alarmAlert) ? null : Uri.parse(alarmAlert));
        String mmsNotificationPath = RingtoneHelper.getRealPath(this.mCtx, TextUtils.isEmpty(mmsNotification) ? null : Uri.parse(mmsNotification));
        String notificationSoundPath = RingtoneHelper.getRealPath(this.mCtx, TextUtils.isEmpty(notificationSound) ? null : Uri.parse(notificationSound));
        // Each copy is tried on its own, so a failure on one does not skip the later copies.
        copyRing(ringtonePath, folder);
        copyRing(ringtone2Path, folder);
        copyRing(alarmAlertPath, folder);
        copyRing(mmsNotificationPath, folder);
        copyRing(notificationSoundPath, folder);
        BackupLogger.info(TAG, "ringtone RealPath =" + ringtonePath);
        BackupLogger.info(TAG, "ringtone_2 RealPath =" + ringtone2Path);
        BackupLogger.info(TAG, "alarm_alert RealPath =" + alarmAlertPath);
        BackupLogger.info(TAG, "mms_notification RealPath =" + mmsNotificationPath);
        BackupLogger.info(TAG, "notification_sound RealPath =" + notificationSoundPath);
        // Any earlier index is deleted and recreated so the file holds only this run's entries. If
        // creation fails it is logged, and the write below still tries to open the file.
        File file = new File(folder + File.separator + "oneplus_rings");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e2) {
            BackupLogger.warn(TAG, "backupRingsConfig, createNewFile exception: " + e2);
        }
        PrintStream printStream = null;
        try {
            // An error while opening or writing leaves the index partial or empty; the exception
            // is logged and the stream is still closed in finally.
            printStream = new PrintStream(new FileOutputStreamCompat(file), false, "utf-8");
            // Each entry is written as name and path, both followed by the separator
            StringBuilder sb = new StringBuilder();
            // Settings whose path did not resolve are left out. Example: if only ringtone
            // resolves, to /x/a.ogg, the text is "ringtone", separator, "/x/a.ogg", separator,
            // which restore splits back into one name and path pair.
            if (!TextUtils.isEmpty(ringtonePath)) {
                sb.append("ringtone");
                sb.append("##ONEPLUS@@");
                sb.append(ringtonePath);
                sb.append("##ONEPLUS@@");
            }
            if (!TextUtils.isEmpty(ringtone2Path)) {
                sb.append("ringtone_2");
                sb.append("##ONEPLUS@@");
                sb.append(ringtone2Path);
                sb.append("##ONEPLUS@@");
            }
            if (!TextUtils.isEmpty(alarmAlertPath)) {
                sb.append("alarm_alert");
                sb.append("##ONEPLUS@@");
                sb.append(alarmAlertPath);
                sb.append("##ONEPLUS@@");
            }
            if (!TextUtils.isEmpty(mmsNotificationPath)) {
                sb.append("mms_notification");
                sb.append("##ONEPLUS@@");
                sb.append(mmsNotificationPath);
                sb.append("##ONEPLUS@@");
            }
            if (!TextUtils.isEmpty(notificationSoundPath)) {
                sb.append("notification_sound");
                sb.append("##ONEPLUS@@");
                sb.append(notificationSoundPath);
                sb.append("##ONEPLUS@@");
            }
            // println adds a line break after the last separator; the restore reader drops it
            // because readLine strips line ends.
            printStream.println(sb.toString());
        } catch (Exception e3) {
            BackupLogger.warn(TAG, "backupRingsConfig, PrintStream exception: " + e3);
        } finally {
            CloseableUtils.closeAll(printStream);
        }
        // Reported once, after all copies and the index are done, not once per file.
        ProgressHelper.putMaxCount(bundle, 1);
        ProgressHelper.putCompletedCount(bundle, 1);
        getPluginHandler().updateProgress(bundle);
    }

    /**
     * Copies path into folder; a failure is only logged.
     */
    private void copyRing(String path, String folder) {
        // A null or empty path means the setting did not resolve, so there is nothing to copy.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Copies into folder under the source file's own name, so two settings that resolve to
            // the same file name share one copy.
            FileUtils.copyFileToDirectory(new File(path), new File(folder));
        } catch (IOException e) {
            BackupLogger.warn(TAG, "backupRingsConfig, exception: " + e);
        }
    }

    /**
     * Writes the settings snapshot as JSON into "oneplus_settings" under folder.
     */
    private void backupSettingConfig(String folder) {
        // The file is deleted and recreated before the settings are read, because Java evaluates
        // arguments left to right; a failed write leaves it empty.
        writeJsonToFile(createSettingBackupFile(folder), readSettings(this.mCtx));
    }

    private File createSettingBackupFile(String folder) {
        // Deleting and recreating keeps a restore from seeing an older snapshot; a creation
        // failure is only logged and the file is still returned.
        File file = new File(folder + File.separator + "oneplus_settings");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            BackupLogger.warn(TAG, "createSettingBackupFile, exception: " + e);
        }
        return file;
    }

    private void putAppName(JSONObject json, String key, String appName) {
        // A null name is left out of the JSON rather than stored, so restore sees that key as
        // absent.
        if (appName != null) {
            try {
                json.put(key, appName);
            } catch (JSONException e) {
                BackupLogger.warn(TAG, "putAppName, exception: " + e);
            }
        }
    }

    /**
     * Every value comes from SettingsHelper. The first JSONException stops the remaining puts, but
     * the keys already added are still returned.
     */
    private JSONObject readSettings(Context context) {
        JSONObject settings = new JSONObject();
        try {
            settings.put("status_bar_battery_style", SettingsHelper.getStatusBarBatteryStyle(context));
            settings.put("auto_time", SettingsHelper.getAutoTime(context));
            settings.put("auto_time_zone", SettingsHelper.getAutoTimeZone(context));
            // Stored as the string "24" or "12", not as a boolean.
            settings.put("time_12_24", SettingsHelper.is24HourFormat(context) ? "24" : "12");
            settings.put("oem_font_mode", SettingsHelper.getOemFontMode(context));
            settings.put("oem_black_mode", SettingsHelper.getOemBlackMode(context));
            settings.put("op_customization_theme_style", SettingsHelper.getCustomizationThemeStyle(context));
            settings.put("icon_blacklist", SettingsHelper.getIconBlacklist(context));
            settings.put("status_bar_battery_style", SettingsHelper.getStatusBarBatteryStyle(context));
            settings.put("oem_acc_sensor_rotate_silent", SettingsHelper.getAccSensorRotateSilent(context));
            settings.put("oem_acc_sensor_three_finger", SettingsHelper.getAccSensorThreeFinger(context));
            settings.put("oem_acc_blackscreen_gestrue_enable", SettingsHelper.getAccBlackScreenGestureEnable(context));
            settings.put("op_fingerprint_long_press_camera_shot", SettingsHelper.getFingerprintLongPressCameraShot(context));
            // Each gesture app name is logged and then added only when it is non-null, through
            // putAppName.
            String drawOAppName = SettingsHelper.getDrawOAppName(context);
            BackupLogger.info(TAG, "drawOAppName : " + drawOAppName);
            putAppName(settings, "oem_acc_blackscreen_gesture_o", drawOAppName);
            String drawVAppName = SettingsHelper.getDrawVAppName(context);
            BackupLogger.info(TAG, "drawVAppName : " + drawVAppName);
            putAppName(settings, "oem_acc_blackscreen_gesture_v", drawVAppName);
            String drawSAppName = SettingsHelper.getDrawSAppName(context);
            BackupLogger.info(TAG, "drawSAppName : " + drawSAppName);
            putAppName(settings, "oem_acc_blackscreen_gesture_s", drawSAppName);
            String drawMAppName = SettingsHelper.getDrawMAppName(context);
            BackupLogger.info(TAG, "drawMAppName : " + drawMAppName);
            putAppName(settings, "oem_acc_blackscreen_gesture_m", drawMAppName);
            String drawWAppName = SettingsHelper.getDrawWAppName(context);
            BackupLogger.info(TAG, "drawWAppName : " + drawWAppName);
            putAppName(settings, "oem_acc_blackscreen_gesture_w", drawWAppName);
        } catch (JSONException e) {
            BackupLogger.warn(TAG, "readSettings, exception: " + e);
        }
        return settings;
    }

    private void writeJsonToFile(File file, JSONObject json) {
        PrintStream printStream = null;
        try {
            printStream = new PrintStream(new FileOutputStreamCompat(file), false, "utf-8");
            // Written as one line of JSON followed by a line break.
            printStream.println(json.toString());
        } catch (Exception e) {
            BackupLogger.warn(TAG, "writeJsonToFile, exception: " + e);
        } finally {
            CloseableUtils.closeAll(printStream);
        }
    }

    @Override
    public void onBackup(Bundle bundle) {
        BackupLogger.info(TAG, "onBackup bundle = " + bundle);
        // The folder is always OPSystemConfig under the engine's backup root, the same one
        // onPrepare creates.
        String absolutePath = new File(getBREngineConfig().getBackupRootPath(), BACKUP_FOLDER).getAbsolutePath();
        BackupLogger.info(TAG, "onBackup path = " + absolutePath);
        // A fresh bundle used only for the progress update at the end of the ring step.
        Bundle progress = new Bundle();
        // Settings are written before the rings, so the single progress update comes after both.
        backupSettingConfig(absolutePath);
        if (!TextUtils.isEmpty(absolutePath)) {
            backupRingsConfig(absolutePath, progress);
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        BackupLogger.info(TAG, "onCancel bundle = " + bundle);
    }

    @Override
    public void onContinue(Bundle bundle) {
        BackupLogger.info(TAG, "onContinue bundle = " + bundle);
    }

    @Override
    public void onCreate(Context context, IPluginHandler bRPluginHandler, BREngineConfig bREngineConfig) {
        super.onCreate(context, bRPluginHandler, bREngineConfig);
        BackupLogger.info(TAG, "onCreate");
        this.mCtx = context;
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        BackupLogger.info(TAG, "onDestroy bundle = " + bundle);
        Bundle result = new Bundle();
        // Result code is 3 when the cancel flag is set and 1 otherwise; the counts are fixed at 1
        // of 1.
        ProgressHelper.putBRResult(result, this.mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(result, 1);
        ProgressHelper.putCompletedCount(result, 1);
        return result;
    }

    @Override
    public void onPause(Bundle bundle) {
        BackupLogger.info(TAG, "onPause bundle = " + bundle);
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        BackupLogger.info(TAG, "onPrepare bundle = " + bundle);
        // Calling equals on the literal makes a null source give false.
        this.mIsChangeOver = "MelsaRen".equals(getBREngineConfig().getSource());
        File file = new File(getBREngineConfig().getBackupRootPath(), BACKUP_FOLDER);
        BackupLogger.info(TAG, "onPrepare path = " + file);
        // mkdirs also creates missing parent folders; whether it succeeded is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, 1);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        BackupLogger.info(TAG, "onPreview bundle = " + bundle);
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, 1);
        // A fixed size of 1048576 bytes is reported, not one measured from the settings or sound
        // files.
        ProgressHelper.putPreviewDataSize(result, 1048576L);
        return result;
    }
}
