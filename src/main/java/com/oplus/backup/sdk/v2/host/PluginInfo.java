package com.oplus.backup.sdk.v2.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * One backup/restore plugin service found on the device. Its identity and limits come from the
 * service's meta-data (keys below); the engine adds the run state, the folders and the preview
 * results while a task runs.
 */
public class PluginInfo extends SimplePluginInfo {
    public static final String META_UNIQUE_ID = "backup_plugin_unique_id";
    public static final String META_PARENT_ID = "backup_plugin_parent_id";
    public static final String META_IS_PARENT = "backup_plugin_is_parent";
    public static final String META_VERSION = "backup_plugin_version";
    public static final String META_VERSION_CODE = "backup_plugin_version_code";
    public static final String META_ORIGINAL_ID = "backup_plugin_original_id";
    public static final String META_UPGRADE_ID = "backup_plugin_upgrade_id";
    public static final String META_OFFICIAL_OS_SUPPORT = "backup_plugin_os_support";
    public static final String META_THIRD_SUPPORT = "backup_plugin_third_support";
    public static final String META_SERVICE_PRIORITY = "backup_plugin_service_priority";
    public static final String META_SERVICE_TIMEOUT = "backup_plugin_service_timeout";
    public static final String META_SUPPORT_SOURCE_FLAG = "backup_plugin_support_source_flag";
    public static final String META_MIN_SUPPORT_OS_VERSION = "backup_plugin_min_os_version";
    public static final String META_MAX_SUPPORT_OS_VERSION = "backup_plugin_max_os_version";

    /**
     * Source flags a plugin serves when its meta-data names none: every source.
     */
    public static final int SOURCE_FLAG_ALL = 0xFFFF;

    private Bundle mMetaData;
    private Boolean mIsParent;
    /**
     * -1 means no version code was declared; getVersionCode then falls back to the version.
     */
    private int mVersionCode = -1;
    private String mOriginalID;
    private int mServicePriority;
    /**
     * -1 unless the meta-data names a timeout.
     */
    private long mServiceTimeout = -1;
    /**
     * With these defaults a plugin that names no limits serves every source and passes
     * isPluginSupport for any OS version.
     */
    private int mSupportSourceFlag = SOURCE_FLAG_ALL;
    private int mMinSupportOsVersion = 0;
    private int mMaxSupportOsVersion = Integer.MAX_VALUE;

    private String mRootPath;
    private String mBackupFolder;
    private Bundle mParams;
    private int mPriority;
    /**
     * Volatile so that a state set on one thread is seen by another without a lock.
     */
    private volatile int mTaskState;
    private ArrayList<String> mDependentPluginUniqueIDList;
    private ArrayList<String> mBeDependentPluginUniqueIDList;
    private boolean mIncluded;
    private boolean mIsAdded;
    private int mCount;
    private long mSize;

    /**
     * True when the plugin declares no OS version limits or the given OS version lies within them.
     */
    public static boolean isPluginSupport(PluginInfo pluginInfo, int osVersion) {
        if (pluginInfo == null) {
            // No plugin info counts as unsupported.
            return false;
        }
        // Both bounds are inclusive: with min 10 and max 12, versions 10, 11 and 12 pass and 13
        // fails.
        return osVersion >= pluginInfo.getMinSupportOsVersion() && osVersion <= pluginInfo.getMaxSupportOsVersion();
    }

    public void setClass(String packageName, String className) {
        setPackageName(packageName);
        setClassName(className);
    }

    /**
     * The intent that binds the plugin's service.
     */
    public Intent getIntent() {
        Intent intent = new Intent();
        // An explicit component, so only this plugin's service is bound.
        intent.setComponent(new ComponentName(getPackageName(), getClassName()));
        return intent;
    }

    public Bundle getMetaData() {
        return mMetaData;
    }

    /**
     * Keeps the meta-data and reads the plugin's identity and limits from it; keys it lacks leave
     * the current values.
     */
    public void setMetaData(Bundle metaData) {
        // Kept even when null, so getMetaData and the dependency map then see null.
        mMetaData = metaData;
        if (metaData == null) {
            return;
        }
        String uniqueID = readString(metaData, META_UNIQUE_ID);
        if (uniqueID != null) {
            setUniqueID(uniqueID);
        }
        String parentID = readString(metaData, META_PARENT_ID);
        if (parentID != null) {
            setParentID(parentID);
        }
        // Checked first so mIsParent stays null without the key and isParent falls back to the
        // parent ID.
        if (metaData.containsKey(META_IS_PARENT)) {
            mIsParent = metaData.getBoolean(META_IS_PARENT);
        }
        // Bundle.getInt returns the default for a missing key or for a value of another type, so
        // the current value stays in both cases.
        setVersion(metaData.getInt(META_VERSION, getVersion()));
        mVersionCode = metaData.getInt(META_VERSION_CODE, mVersionCode);
        String originalID = readString(metaData, META_ORIGINAL_ID);
        if (originalID != null) {
            mOriginalID = originalID;
        }
        String upgradeID = readString(metaData, META_UPGRADE_ID);
        if (upgradeID != null) {
            setUpgradeID(upgradeID);
        }
        setOfficialOSSupport(metaData.getBoolean(META_OFFICIAL_OS_SUPPORT, isOfficialOSSupport()));
        setThirdSupport(metaData.getBoolean(META_THIRD_SUPPORT, isThirdSupport()));
        mServicePriority = metaData.getInt(META_SERVICE_PRIORITY, mServicePriority);
        // Read as an int and widened: a meta-data value of 30000 gives 30000, and without the key
        // -1 stays -1.
        mServiceTimeout = metaData.getInt(META_SERVICE_TIMEOUT, (int) mServiceTimeout);
        mSupportSourceFlag = metaData.getInt(META_SUPPORT_SOURCE_FLAG, mSupportSourceFlag);
        mMinSupportOsVersion = metaData.getInt(META_MIN_SUPPORT_OS_VERSION, mMinSupportOsVersion);
        mMaxSupportOsVersion = metaData.getInt(META_MAX_SUPPORT_OS_VERSION, mMaxSupportOsVersion);
    }

    /**
     * Meta-data values written as numbers in the manifest arrive as Integer; both forms are read.
     */
    private static String readString(Bundle metaData, String key) {
        Object value = metaData.get(key);
        // A manifest value of 1001 arrives as Integer 1001 and is returned as "1001".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * A plugin without a parent ID is a parent unless its meta-data says otherwise.
     */
    public boolean isParent() {
        if (mIsParent != null) {
            return mIsParent;
        }
        String parentID = getParentID();
        // A parent ID of null, "" or "0" all mean "no parent".
        return parentID == null || parentID.isEmpty() || "0".equals(parentID);
    }

    public long getVersionCode() {
        // With no version code (-1) and version 3 this returns 3; a declared version code of 0 is
        // returned as 0.
        return mVersionCode >= 0 ? mVersionCode : getVersion();
    }

    public String getOriginalID() {
        return mOriginalID;
    }

    public int getServicePriority() {
        return mServicePriority;
    }

    public long getServiceTimeout() {
        return mServiceTimeout;
    }

    public int getSupportSourceFlag() {
        return mSupportSourceFlag;
    }

    public int getMinSupportOsVersion() {
        return mMinSupportOsVersion;
    }

    public int getMaxSupportOsVersion() {
        return mMaxSupportOsVersion;
    }

    public String getRootPath() {
        return mRootPath;
    }

    public void setRootPath(String rootPath) {
        mRootPath = rootPath;
    }

    public String getBackupFolder() {
        return mBackupFolder;
    }

    public void setBackupFolder(String backupFolder) {
        mBackupFolder = backupFolder;
    }

    /**
     * The plugin's folder under the run's root path; the root alone while the plugin has named no
     * folder.
     */
    public String getBackupPath() {
        if (mRootPath == null) {
            // Without a root, the folder name alone is returned, which may be null.
            return mBackupFolder;
        }
        if (mBackupFolder == null || mBackupFolder.isEmpty()) {
            return mRootPath;
        }
        // Root "/r" and folder "a" give "/r/a" on Android.
        return mRootPath + File.separator + mBackupFolder;
    }

    public Bundle getParams() {
        return mParams;
    }

    public void setParams(Bundle params) {
        mParams = params;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public int getTaskState() {
        return mTaskState;
    }

    public void setTaskState(int taskState) {
        mTaskState = taskState;
    }

    public ArrayList<String> getDependentPluginUniqueIDList() {
        return mDependentPluginUniqueIDList;
    }

    public void setDependentPluginUniqueIDList(ArrayList<String> list) {
        mDependentPluginUniqueIDList = list;
    }

    public ArrayList<String> getBeDependentPluginUniqueIDList() {
        return mBeDependentPluginUniqueIDList;
    }

    public void setBeDependentPluginUniqueIDList(ArrayList<String> list) {
        mBeDependentPluginUniqueIDList = list;
    }

    public boolean isIncluded() {
        return mIncluded;
    }

    public void setIncluded(boolean included) {
        mIncluded = included;
    }

    public boolean isAdded() {
        return mIsAdded;
    }

    public void setIsAdded(boolean isAdded) {
        mIsAdded = isAdded;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public String toString() {
        // Lists only the identity fields, not the limits or the run state.
        return "PluginInfo{uniqueID=" + getUniqueID() + ", parentID=" + getParentID() + ", version=" + getVersion()
                + ", packageName=" + getPackageName() + ", className=" + getClassName()
                + ", backupFolder=" + mBackupFolder + "}";
    }
}
