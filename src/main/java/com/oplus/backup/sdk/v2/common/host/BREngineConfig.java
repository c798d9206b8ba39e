package com.oplus.backup.sdk.v2.common.host;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings of one backup or restore run. The host fills it; BREngine hands it to each plugin as the
 * "config" Bundle, from which the plugin side builds it again.
 */
public class BREngineConfig {
    /**
     * Keys shared with whoever builds the Bundle; renaming one on one side only makes that field
     * read as its default here.
     */
    public static final String BR_TYPE = "br_type";
    public static final String SOURCE = "source";
    public static final String SOURCE_FLAG = "source_flag";
    public static final String BACKUP_ROOT_PATH = "backup_root_path";
    public static final String RESTORE_ROOT_PATH = "restore_root_path";
    public static final String PAIRED_PHONE_OS_VERSION = "paired_phone_os_version";
    public static final String PAIRED_PHONE_ANDROID_VERSION = "paired_phone_android_version";
    public static final String LOG_LEVEL = "log_level";
    public static final String SUPPORT_DIR_MIGRATION = "support_dir_migration";
    public static final String FEATURES = "features";
    public static final String CACHE_APP_DATA_FOLDER = "cache_app_data_folder";

    private int mBRType;
    private String mSource;
    private int mSourceFlag;
    private String mBackupRootPath;
    private String mRestoreRootPath;
    private int mOldPhoneOSVersionInt;
    private String mOldPhoneAndroidVersion;
    private int mLogLevel;
    private boolean mSupportMigration;
    private ArrayList<String> mFeatures = new ArrayList<>();
    private String mCacheAppDataFolder;

    public BREngineConfig() {
    }

    /**
     * Rebuilds the config from the Bundle the engine sends with each plugin call.
     */
    public BREngineConfig(Bundle bundle) {
        // A null bundle leaves every field at its default: 0, false, null strings and an empty
        // feature list.
        if (bundle == null) {
            return;
        }
        // Absent keys read as 0, false or null, so a missing int cannot be told apart from a sent
        // 0.
        mBRType = bundle.getInt(BR_TYPE);
        mSource = bundle.getString(SOURCE);
        mSourceFlag = bundle.getInt(SOURCE_FLAG);
        mBackupRootPath = bundle.getString(BACKUP_ROOT_PATH);
        mRestoreRootPath = bundle.getString(RESTORE_ROOT_PATH);
        mOldPhoneOSVersionInt = bundle.getInt(PAIRED_PHONE_OS_VERSION);
        mOldPhoneAndroidVersion = bundle.getString(PAIRED_PHONE_ANDROID_VERSION);
        mLogLevel = bundle.getInt(LOG_LEVEL);
        mSupportMigration = bundle.getBoolean(SUPPORT_DIR_MIGRATION);
        mCacheAppDataFolder = bundle.getString(CACHE_APP_DATA_FOLDER);
        ArrayList<String> features = bundle.getStringArrayList(FEATURES);
        // A missing list keeps the empty one, so getFeatures and hasFeature never meet null.
        if (features != null) {
            mFeatures = features;
        }
    }

    public int getBRType() {
        return mBRType;
    }

    public void setBRType(int brType) {
        mBRType = brType;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public int getSourceFlag() {
        return mSourceFlag;
    }

    public void setSourceFlag(int sourceFlag) {
        mSourceFlag = sourceFlag;
    }

    public String getBackupRootPath() {
        return mBackupRootPath;
    }

    public void setBackupRootPath(String backupRootPath) {
        mBackupRootPath = backupRootPath;
    }

    public String getRestoreRootPath() {
        return mRestoreRootPath;
    }

    public void setRestoreRootPath(String restoreRootPath) {
        mRestoreRootPath = restoreRootPath;
    }

    public int getOldPhoneOSVersionInt() {
        return mOldPhoneOSVersionInt;
    }

    public void setOldPhoneOSVersionInt(int oldPhoneOSVersionInt) {
        mOldPhoneOSVersionInt = oldPhoneOSVersionInt;
    }

    public String getOldPhoneAndroidVersion() {
        return mOldPhoneAndroidVersion;
    }

    public void setOldPhoneAndroidVersion(String oldPhoneAndroidVersion) {
        mOldPhoneAndroidVersion = oldPhoneAndroidVersion;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public boolean getSupportMigration() {
        return mSupportMigration;
    }

    public void setSupportMigration(boolean supportMigration) {
        mSupportMigration = supportMigration;
    }

    /**
     * The folder the host gives plugins for app data they hand over or take back.
     */
    public String getCacheAppDataFolder() {
        return mCacheAppDataFolder;
    }

    /**
     * Returns the live list; adding to it changes what hasFeature reports.
     */
    public ArrayList<String> getFeatures() {
        return mFeatures;
    }

    /**
     * Replaces the whole list rather than adding to it; with no arguments the list becomes empty.
     */
    public void setFeatures(String... features) {
        mFeatures = new ArrayList<>(Arrays.asList(features));
    }

    /**
     * Exact, case-sensitive string match.
     */
    public boolean hasFeature(String feature) {
        return mFeatures.contains(feature);
    }

    /**
     * Leaves out the Android version, log level, migration flag and cache folder.
     */
    @Override
    public String toString() {
        return "BREngineConfig{brType=" + mBRType + ", source=" + mSource + ", sourceFlag=" + mSourceFlag
                + ", backupRootPath=" + mBackupRootPath + ", restoreRootPath=" + mRestoreRootPath
                + ", oldPhoneOSVersion=" + mOldPhoneOSVersionInt + ", features=" + mFeatures + "}";
    }
}
