/*
 * Restores what the backup side writes: sound selections from the index file and a settings
 * snapshot from the JSON file, both read from the folder given by the restore bundle's "path"
 * entry. onRestore runs the rings step, then the settings step, then reports 1 of 1 progress. For
 * rings, each listed path is resolved to an audio Uri and written back to its setting, with System
 * settings tried before Global. A missing file only logs an error, so either step can be skipped
 * without stopping the other.
 */
package com.ixlalor.plugins.sysconfig;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.CloseableUtils;
import com.oplus.backuprestore.common.utils.BackupLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import m2.SettingsHelper;
import m2.RingtoneHelper;

public class OPSysConfigRestorePlugin extends RestorePlugin {
    public static final String RINGTONE_2 = "ringtone_2";
    public static final String TAG = "OPSysConfigRestorePlugin";
    /**
     * The type codes are distinct single bits; here they are only tested against 0 to tell a known
     * sound name from an unknown one.
     */
    public static final int TYPE_ALARM = 4;
    public static final int TYPE_NOTIFICATION = 2;
    public static final int TYPE_RINGTONE = 1;
    public static final int TYPE_SMS = 8;
    private boolean isCancel = false;
    /**
     * Set in onCreate and used for every content resolver access.
     */
    private Context mCtx;

    /**
     * Both ringtone names map to 1. Any name not listed, including an empty token, maps to 0, and
     * restoreRings skips it.
     */
    private int getTypeFromConfig(String name) {
        return "ringtone".equals(name) ? 1 : "ringtone_2".equals(name) ? 1 : "notification_sound".equals(name) ? 2 : "alarm_alert".equals(name) ? 4 : "mms_notification".equals(name) ? 8 : 0;
    }

    /**
     * Lines are joined with "\r\n" and the final line break is dropped, so a one-line file comes
     * back as written without its newline. If opening fails the result is empty; if a read fails
     * midway, the lines read so far are returned. The streams are closed on every path.
     */
    private String readFileContentAsString(File file) {
        FileInputStream fileInputStream = null;
        StringBuffer stringBuffer = new StringBuffer("");
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        int i = 0;
        try {
            fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader2 = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
            try {
                BufferedReader bufferedReader2 = new BufferedReader(inputStreamReader2);
                while (true) {
                    try {
                        String readLine = bufferedReader2.readLine();
                        if (readLine == null) {
                            break;
                        } else if (i != 0) {
                            stringBuffer.append("\r\n" + readLine);
                        } else {
                            stringBuffer.append(readLine);
                        }
                        i++;
                    } catch (IOException e) {
                        inputStreamReader = inputStreamReader2;
                        bufferedReader = bufferedReader2;
                        try {
                            BackupLogger.warn(TAG, "readFileContentAsString, exception: " + e);
                            CloseableUtils.closeAll(bufferedReader, inputStreamReader, fileInputStream);
                            return stringBuffer.toString();
                        } catch (Throwable th) {
                            CloseableUtils.closeAll(bufferedReader, inputStreamReader, fileInputStream);
                            throw th;
                        }
                    } catch (Throwable th2) {
                        inputStreamReader = inputStreamReader2;
                        bufferedReader = bufferedReader2;
                        CloseableUtils.closeAll(bufferedReader, inputStreamReader, fileInputStream);
                        throw th2;
                    }
                }
                CloseableUtils.closeAll(bufferedReader2, inputStreamReader2, fileInputStream);
            } catch (Throwable th) {
                inputStreamReader = inputStreamReader2;
                CloseableUtils.closeAll(bufferedReader, inputStreamReader, fileInputStream);
                throw th;
            }
        } catch (IOException e) {
            BackupLogger.warn(TAG, "readFileContentAsString, exception: " + e);
            CloseableUtils.closeAll(bufferedReader, inputStreamReader, fileInputStream);
            return stringBuffer.toString();
        } catch (Throwable th) {
            CloseableUtils.closeAll(bufferedReader, inputStreamReader, fileInputStream);
            throw th;
        }
        return stringBuffer.toString();
    }

    private void restoreRings(String folder) {
        int i;
        // Uses the same file name the backup side writes its index under.
        File file = new File(folder + File.separator + "oneplus_rings");
        if (file.exists()) {
            Uri uri = null;
            BackupLogger.error(TAG, "ringsFile exists");
            String content = readFileContentAsString(file);
            BackupLogger.info(TAG, "ringsFile content =" + content);
            if (!TextUtils.isEmpty(content)) {
                // Tokens alternate between setting name and file path
                String[] split = content.split("##ONEPLUS@@");
                // split drops trailing empty strings, so the final separator adds no empty token.
                // Example: "ringtone", sep, "/x/a.ogg", sep, "alarm_alert", sep, "/x/b.ogg", sep
                // gives four tokens, so names are [ringtone, alarm_alert] and paths are [/x/a.ogg,
                // /x/b.ogg].
                ArrayList names = new ArrayList();
                ArrayList paths = new ArrayList();
                for (int tokenIndex = 0; tokenIndex < split.length; tokenIndex++) {
                    if (tokenIndex % 2 == 0) {
                        names.add(split[tokenIndex]);
                    } else {
                        paths.add(split[tokenIndex]);
                    }
                }
                // Loops over the names that have a matching path, so an extra trailing name is
                // skipped.
                for (i = 0; i < Math.min(names.size(), paths.size()); i++) {
                    // Each path is resolved to a Uri by RingtoneHelper; a null Uri skips the
                    // entry.
                    Uri audioUri = RingtoneHelper.queryUriForAudio(this.mCtx, new File((String) paths.get(i)));
                    StringBuilder sb = new StringBuilder();
                    sb.append("queryUriforAudio =");
                    sb.append(audioUri == null ? "" : audioUri.toString());
                    BackupLogger.info(TAG, sb.toString());
                    if (audioUri != null && getTypeFromConfig((String) names.get(i)) != 0) {
                        String name = (String) names.get(i);
                        BackupLogger.info(TAG, "putString =" + audioUri.toString() + " name:" + name);
                        // mms_notification is held back and written after the loop, so if it
                        // appears more than once the last match wins. alarm_alert passes the type
                        // check but is not written here.
                        if (name.equals("mms_notification")) {
                            uri = audioUri;
                        } else if (!name.equals("alarm_alert")) {
                            try {
                                // If the System write throws, the same key is written to Global
                                // instead; an exception from that second write is not caught.
                                Settings.System.putString(this.mCtx.getContentResolver(), name, audioUri.toString());
                            } catch (Exception e) {
                                BackupLogger.warn(TAG, "restoreRings1, exception: " + e);
                                Settings.Global.putString(this.mCtx.getContentResolver(), name, audioUri.toString());
                            }
                        }
                    }
                }
                // Set only when an mms_notification entry resolved, so this write happens at most
                // once.
                if (uri != null) {
                    BackupLogger.debug(TAG, "restore mms_notification " + uri.toString());
                    try {
                        Settings.System.putString(this.mCtx.getContentResolver(), "mms_notification", uri.toString());
                    } catch (Exception e2) {
                        BackupLogger.warn(TAG, "restoreRings2, exception: " + e2);
                        Settings.Global.putString(this.mCtx.getContentResolver(), "mms_notification", uri.toString());
                    }
                }
            }
        } else {
            BackupLogger.error(TAG, "ringsFile NOT exists");
        }
    }

    private void restoreSettings(String folder) {
        File file = new File(folder + File.separator + "oneplus_settings");
        if (file.exists()) {
            BackupLogger.debug(TAG, "settingFiles exists");
            String content = readFileContentAsString(file);
            // The whole file text, including any "\r\n" joins, goes to SettingsHelper unchanged;
            // it is empty if the read failed.
            SettingsHelper.applySettings(content);
            BackupLogger.info(TAG, "settingFiles content =" + content);
            return;
        }
        BackupLogger.error(TAG, "settingFiles NOT exists");
    }

    /**
     * Always reports 1 of 1, whatever the steps above managed to restore.
     */
    private void updateProgress() {
        Bundle bundle = new Bundle();
        ProgressHelper.putMaxCount(bundle, 1);
        ProgressHelper.putCompletedCount(bundle, 1);
        getPluginHandler().updateProgress(bundle);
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
        // 3 when the cancel flag is set, otherwise 1, with the counts fixed at 1 of 1.
        ProgressHelper.putBRResult(result, this.isCancel ? 3 : 1);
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
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, 1);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        BackupLogger.info(TAG, "onPreview bundle = " + bundle);
        // Preview reports the same max count of 1 as prepare.
        return onPrepare(bundle);
    }

    @Override
    public void onRestore(Bundle bundle) {
        BackupLogger.info(TAG, "onRestore bundle = " + bundle);
        // The folder comes from the bundle's "path" entry, and rings are restored before settings.
        String backupFilePath = bundle.getString("path");
        BackupLogger.info(TAG, "onPrepare backupFilePath = " + backupFilePath);
        restoreRings(backupFilePath);
        restoreSettings(backupFilePath);
        updateProgress();
    }
}
