package com.oplus.backup.sdk.v2.common.plugin;

import android.os.Bundle;

import java.util.Arrays;

/**
 * One plugin declared in assets/br_plugins/&lt;id&gt;/*.config: its ID and version, the packages whose
 * plugin services may load it, the classes that back it up and restore it, and the folder its data
 * takes under the backup root. The host passes it
 * to the plugin service as a Bundle.
 */
public class BRPluginConfig {
    /**
     * Keys of the Bundle form. getBundle and the Bundle constructor must use the same names, and
     * BRPluginConfigParser reads the config file with these same constants.
     */
    public static final String UNIQUE_ID = "uniqueID";
    public static final String VERSION = "version";
    public static final String TARGET_PACKAGE = "targetPackage";
    public static final String BACKUP_PLUGIN = "backupPlugin";
    public static final String RESTORE_PLUGIN = "restorePlugin";
    public static final String BACKUP_FOLDER = "backupFolder";

    private final String mUniqueID;
    private final int mVersion;
    private final String[] mTargetPackage;
    private final String mBackupPluginClass;
    private final String mRestorePluginClass;
    private final String mBackupFolder;

    public BRPluginConfig(String uniqueID, int version, String[] targetPackage, String backupPluginClass,
            String restorePluginClass, String backupFolder) {
        mUniqueID = uniqueID;
        mVersion = version;
        // The array is stored as passed, so later changes by the caller show here and in
        // getBundle.
        mTargetPackage = targetPackage;
        mBackupPluginClass = backupPluginClass;
        mRestorePluginClass = restorePluginClass;
        mBackupFolder = backupFolder;
    }

    /**
     * A missing key gives null, or 0 for the version, while the file parser defaults the version
     * to 1. A null bundle throws.
     */
    public BRPluginConfig(Bundle bundle) {
        this(bundle.getString(UNIQUE_ID), bundle.getInt(VERSION), bundle.getStringArray(TARGET_PACKAGE),
                bundle.getString(BACKUP_PLUGIN), bundle.getString(RESTORE_PLUGIN), bundle.getString(BACKUP_FOLDER));
    }

    public String getUniqueID() {
        return mUniqueID;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * Returns the stored array itself; changing it changes this config.
     */
    public String[] getTargetPackage() {
        return mTargetPackage;
    }

    public String getBackupPluginClass() {
        return mBackupPluginClass;
    }

    public String getRestorePluginClass() {
        return mRestorePluginClass;
    }

    public String getBackupFolder() {
        return mBackupFolder;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(UNIQUE_ID, mUniqueID);
        bundle.putInt(VERSION, mVersion);
        bundle.putStringArray(TARGET_PACKAGE, mTargetPackage);
        bundle.putString(BACKUP_PLUGIN, mBackupPluginClass);
        bundle.putString(RESTORE_PLUGIN, mRestorePluginClass);
        bundle.putString(BACKUP_FOLDER, mBackupFolder);
        return bundle;
    }

    @Override
    public String toString() {
        return "BRPluginConfig{uniqueID=" + mUniqueID + ", version=" + mVersion + ", targetPackage="
                + Arrays.toString(mTargetPackage) + ", backup=" + mBackupPluginClass + ", restore="
                + mRestorePluginClass + ", folder=" + mBackupFolder + "}";
    }
}
