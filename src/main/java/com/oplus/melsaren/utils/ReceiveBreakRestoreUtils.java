/*
 * Saves in one SharedPreferences file what an interrupted phone-clone receive had collected, so
 * the restore can be resumed, and turns it back into a BreakRestoreData and a launch intent.
 * Writers record a send-complete flag, one key per data type mapped to its backup folder, one key
 * per app mapped to its label, the restore folder and the paired version. getReceiveRestoreData
 * reads everything back only when the flag is true, drops types and apps whose files are gone, and
 * otherwise wipes the file. getContinueRestoreIntent wraps that result for
 * ContinueRestoreProgressActivity.
 */
package com.oplus.melsaren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.clone.stats.PathConstants;

import com.oplus.backuprestore.activity.restore.ContinueRestoreProgressActivity;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ReceiveBreakRestoreUtils {
    public static final String PREF_NAME = "phone_clone_receive_restore_pref";
    public static final String KEY_SEND_COMPLETE = "phone_clone_receive_restore_send_complete";
    public static final String KEY_PLUGIN_TYPE_PREFIX = "phone_clone_receive_restore_plugin_type_";
    public static final String KEY_APP_PREFIX = "phone_clone_receive_restore_app_";
    public static final String KEY_PATH = "phone_clone_receive_restore_path";
    public static final String KEY_PAIRED_VERSION = "phone_clone_receive_restore_paired_version";
    public static final String TAG = "MelsaRenReceiveBreakRestoreUtils";

    public static void setSendComplete(Context context, boolean sendComplete) {
        BackupLogger.d(TAG, ("setSendComplete =:" ) + sendComplete);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_SEND_COMPLETE, sendComplete);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the change.
        editor.apply();
    }

    public static void addRestorePluginType(Context context, String pluginType, String path) {
        BackupLogger.dForInternal(TAG, ("addRestorePluginType pluginType:" ) + pluginType + ",path =" + path);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The type is appended to the prefix to form the key, so a second call with the same type
        // replaces its path.
        editor.putString(KEY_PLUGIN_TYPE_PREFIX + pluginType, path);
        editor.apply();
    }

    public static void removeRestorePluginType(Context context, String pluginType) {
        BackupLogger.d(TAG, ("removeRestorePluginType pluginType:" ) + pluginType);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_PLUGIN_TYPE_PREFIX + pluginType);
        editor.apply();
    }

    public static void addRestoreApp(Context context, String packageName, String label) {
        BackupLogger.dForInternal(TAG, ("addRestoreApp packageName:" ) + packageName + ",labelName:" + label);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Keyed by package name; the APK path is not stored but rebuilt from the package name when
        // read back.
        editor.putString(KEY_APP_PREFIX + packageName, label);
        editor.apply();
    }

    public static void removeRestoreApp(Context context, String packageName) {
        BackupLogger.dForInternal(TAG, ("removeRestoreApp path:" ) + packageName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_APP_PREFIX + packageName);
        editor.apply();
    }

    public static void setRestorePath(Context context, String path) {
        BackupLogger.dForInternal(TAG, ("setRestorePath path:" ) + path);
        // A path under the public backup directory is rewritten to the same place under the
        // internal backup directory before saving; empty paths are stored as given.
        if(!TextUtils.isEmpty(path)){
            PathConstants pathConstants = PathConstants.INSTANCE;
            if(path.startsWith(pathConstants.getPublicBackupDir())){
                path = path.replaceFirst(pathConstants.getPublicBackupDir(),pathConstants.getInternalBackupDir());
                BackupLogger.dForInternal(TAG,"setRestorePath repath:" + path);
            }
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PATH, path);
        editor.apply();
    }

    public static void setRestorePairedVersion(Context context, Version pairedVersion) {
        BackupLogger.dForInternal(TAG, ("setRestorePairedVersion pairedVersion:" ) + pairedVersion);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // pairedVersion must not be null; only its version string is stored.
        editor.putString(KEY_PAIRED_VERSION, pairedVersion.toVersionString());
        editor.apply();
    }

    public static void clearRestoreData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key, including the send-complete flag.
        editor.clear();
        editor.apply();
    }

    public static BreakRestoreData getReceiveRestoreData(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Map<String, ?> restoreData = sharedPreferences.getAll();
        BreakRestoreData breakRestoreData = null;
        String restorePath = "";
        ArrayList<String> types = new ArrayList<String>();
        ArrayList<String> packageNames = new ArrayList<String>();
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<String> apkList = new ArrayList<String>();
        String pariedVersion = "";
        // Without the send-complete flag nothing is collected and the whole file is cleared.
        boolean isComplete = sharedPreferences.getBoolean(KEY_SEND_COMPLETE, false);
        BackupLogger.d(TAG,("getReceiveRestoreData sendComplete:" ) + isComplete);
        if(isComplete){
            // Entries arrive in the map's iteration order, which sets the order of the resulting
            // lists.
            for (Map.Entry<String, ?> data : restoreData.entrySet()) {
                final String key = data.getKey();
                // Keys are matched with contains and the prefix is removed with replace, e.g. the
                // key KEY_PLUGIN_TYPE_PREFIX + "x" gives the type "x".
                if (key.contains(KEY_PLUGIN_TYPE_PREFIX)) {
                    final String type = key.replace(KEY_PLUGIN_TYPE_PREFIX,"");
                    boolean result = isBackUpFileExist((String) data.getValue());
                    if(result){
                        types.add(type);
                        BackupLogger.d(TAG,("getReceiveRestoreData item types:" ) + type);
                    }
                } else if(key.contains(KEY_APP_PREFIX)){
                    final String appPackageName = key.replace(KEY_APP_PREFIX,"");
                    String appLabel = (String) data.getValue();
                    // The APK location is derived from the package name under the internal clone
                    // app directory, then passed through SessionWriteUtils.migrateApkSavePath.
                    final String apkPath = SessionWriteUtils.migrateApkSavePath(PathConstants.INSTANCE.getInternalCloneAppDir()+ File.separator + appPackageName + ".apk");
                    boolean exist = isApkFileExist(apkPath);
                    // The three app lists are appended together, so index i refers to the same app
                    // in each.
                    if(exist){
                        packageNames.add(appPackageName);
                        labels.add(appLabel);
                        apkList.add(apkPath);
                        BackupLogger.dForInternal(TAG,("getReceiveRestoreData item packageName:" ) + appPackageName + ",label =" + appLabel);
                    }
                }else if(key.contains(KEY_PATH)){
                    restorePath = (String) data.getValue();
                    BackupLogger.dForInternal(TAG,("getReceiveRestoreData restorePath:" ) + restorePath);
                }else if(key.contains(KEY_PAIRED_VERSION)){
                    pariedVersion = (String) data.getValue();
                }
            }
        }else{
            clearRestoreData(context);
        }
        // Apps to restore are selected as their own type
        if(!packageNames.isEmpty()){
            // Added once however many apps survived, and only when at least one did.
            types.add(String.valueOf(16));
        }

        // Null when no folder was stored or nothing survived, e.g. a complete flag with one type
        // whose folder was deleted and no apps gives null.
        if(!TextUtils.isEmpty(restorePath) && !types.isEmpty()){
            breakRestoreData = new BreakRestoreData(restorePath,types,packageNames,labels,apkList,pariedVersion);
        }
        return breakRestoreData;
    }

    public static boolean isBackUpFileExist(String path){
        boolean result = false;
        if(!TextUtils.isEmpty(path)){
            File file  = new File(path);
            // listFiles returns null for a directory that cannot be read, so such a folder counts
            // as missing; an empty directory still counts as present.
            if(file.exists() && file.isDirectory() && file.listFiles() != null){
                result = true;
            }
        }
        BackupLogger.dForInternal(TAG,"isBackUpFileExist path:" + path + ",result =" + result);
        return result;
    }

    public static boolean isApkFileExist(String path){
        boolean result = false;
        if(!TextUtils.isEmpty(path)){
            File file  = new File(path);
            // Checks existence only; a directory at that path would also pass.
            if(file.exists()){
                result = true;
            }
        }
        BackupLogger.dForInternal(TAG,"isApkFileExist path:" + path + ",result =" + result);
        return result;
    }

    public static Intent getContinueRestoreIntent(@NonNull Context context) {
        // Null data leads to a null intent, so callers must check before starting it.
        BreakRestoreData receiveRestoreData = getReceiveRestoreData(context);
        if (receiveRestoreData != null) {
            String folderName = receiveRestoreData.getRestorePath();
            ArrayList<String> selectedType = receiveRestoreData.getTypes();
            ArrayList<String> selectedAppPackages = receiveRestoreData.getPackageNames();
            ArrayList<String> selectedAppLabel = receiveRestoreData.getLabels();
            ArrayList<String> selectedApkPath = receiveRestoreData.getApkPathList();
            Bundle breakDataBundle = new Bundle();
            // These literals match the KEY_ constants in BreakRestoreData and must be kept in step
            // with them.
            breakDataBundle.putStringArrayList("selected_type", selectedType);
            breakDataBundle.putStringArrayList("selected_app_packages", selectedAppPackages);
            breakDataBundle.putStringArrayList("selected_app_label", selectedAppLabel);
            breakDataBundle.putStringArrayList("selected_apk_path", selectedApkPath);
            breakDataBundle.putString("paired_version", receiveRestoreData.getPairedVersion());
            Intent intent = new Intent(context, ContinueRestoreProgressActivity.class);
            intent.putExtra("break_restore_data", breakDataBundle);
            // The restore folder travels as a separate extra, outside the bundle.
            intent.putExtra("folderName", folderName);
            return intent;
        }
        return null;
    }
}
