/*
 * Builds the list of data that can be restored from one backup folder and reports it in groups
 * through the load callback. loadData runs four steps in a fixed order: the inherited setup,
 * registering the group lists in mAllDataList, reading the archive, then notifyLoadCompleted. The
 * archive is read from an APK-only folder, from a config database, or by scanning the folder. The
 * database path also sets mOldVersionInfo and mIsDowngrade, which fillAllData uses to filter items
 * and notifyLoadCompleted uses to report a downgrade. fillAllData keeps only items with a
 * permitted plugin and sorts them into type groups.
 */
package app.dataload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import app.clone.stats.BackupFileHelper;
import app.clone.stats.PathConstants;
import app.clone.stats.SDCardUtils;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.OSCompatBase;
import com.oplus.backuprestore.compat.brplugin.ApplicationBRPluginFilterCompat;
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.db.BackupDbCompat;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.model.DataItem;
import com.oplus.foundation.model.GroupItem;
import com.oplus.foundation.utils.BackupFilePreview;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.foundation.utils.PluginFilter;
import com.oplus.foundation.utils.Version;
import com.oplus.melsaren.romupdate.RomUpdateListManager;

import crypto.CryptoUtils;

import data.DataInfo;
import data.VersionInfo;

import app.plugin.AbsPluginProcessor;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestoreLoadDataEngine extends BaseDataEngine {

    /**
     * The backup folder being restored. Every path read here is derived from it.
     */
    public File mBackupFile;

    /**
     * Raw items read from the archive before filtering. fillAllData copies the items that pass
     * into the typed groups and never removes anything from this list.
     */
    public GroupItem mDataGroup = new GroupItem(String.valueOf(0));

    /**
     * Stays null unless the config database was read. While it is null, fillAllData skips the
     * OS-version range check.
     */
    public VersionInfo mOldVersionInfo;

    /**
     * 是否为降级恢复，降级恢复时只恢复支持的列表中的数据
     */
    public boolean mIsDowngrade;

    /**
     * Only stores the folder; nothing is read until loadData.
     */
    public RestoreLoadDataEngine(AbsPluginProcessor absPluginProcessor, File file) {
        super(absPluginProcessor);
        mBackupFile = file;
    }

    public static final String TAG = "RestoreLoadDataEngine";

    @Override
    public void loadData() {
        // registerGroups must run before notifyLoadCompleted, which iterates mAllDataList. init
        // fills the groups in between, and the whole sequence runs synchronously on the calling
        // thread.
        super.loadData();
        registerGroups();
        init();
        notifyLoadCompleted();
    }

    /**
     * Passing null accepts every APK in the folder. Otherwise only files whose exact name is in
     * apkNameList are used: the list {"a.apk"} with files a.apk and b.apk keeps only a.apk. Files
     * that do not parse are dropped. So are packages on the downgrade blacklist during a
     * downgrade, and packages that a backup plugin handles. The result is never null but may be
     * empty.
     */
    private ArrayList<DataItem> getApkList(ArrayList<String> apkNameList) {
        List<File> lists = BackupFileHelper.listApkFiles(mBackupFile);
        ArrayList<DataItem> apkList = new ArrayList<>();
        if (null != lists) {
            for (File file : lists) {
                DataItem dataItem;
                String fileName = file.getName();
                if (apkNameList != null && !apkNameList.contains(fileName)) {
                    continue;
                }

                dataItem = getAppItem(mContext, file.getAbsolutePath());
                if (null != dataItem) {
                    if (!mIsDowngrade || !RomUpdateListManager.isDowngradeBlackPackage(dataItem.packageName)) {
                        if (!ApplicationBRPluginFilterCompat.getInstance().isSupportedPluginPackage(dataItem.packageName)) {
                            BackupLogger.debugObject(TAG, "getApkList, item = " + dataItem.toString());
                            apkList.add(dataItem);
                        }
                    }
                }
            }
        }
        return apkList;
    }

    /**
     * Builds an app item from an APK file, or returns null when the file cannot be parsed. The id
     * "16" sends the item through the first branch of DataLoadUtil.getItemIcon. type is set to 1;
     * database items use this same field for their count.
     */
    public static DataItem getAppItem(Context context, String apkFileName) {
        ApplicationInfo appInfo = null;
        PackageInfo packInfo = PackageManagerCompat.getInstance().getArchivePackageInfo(apkFileName, 0);
        if (packInfo != null) {
            appInfo = packInfo.applicationInfo;
        }
        if (appInfo != null) {
            // Points appInfo at the archive file so that later reads through it, such as
            // getApkPath just below, use that file.
            appInfo.sourceDir = apkFileName;
            appInfo.publicSourceDir = apkFileName;
            String apkPath = PackageManagerCompat.getInstance().getApkPath(appInfo);
            DataItem dataItem = new DataItem();
            dataItem.itemId = String.valueOf(16);
            dataItem.packageName = appInfo.packageName;
            dataItem.extraInfo = apkPath;
            dataItem.title = apkPath;
            dataItem.type = 1;
            dataItem.path = apkFileName;
            return dataItem;
        } else {
            BackupLogger.warn(TAG, "getAppItem, appInfo =null");
            return null;
        }
    }

    public final void init() {
        // Passing true lets loadArchiveData fall back to scanning the folder when no config
        // database exists.
        loadArchiveData(true);
        fillAllData();
    }

    /**
     * 填充所有数据，(按恢复复数据类型分组保存)
     */
    public final void fillAllData() {
        ArrayList<String> priorityAppList = RomUpdateListManager.getPriorityAppTransferList(mContext);
        if (mAppGroupItem.items != null) {
            Collections.sort(mAppGroupItem.items, DataItem.TITLE_COMPARATOR);
            if (priorityAppList != null) {
                // Priority packages are taken from last to first, and each match is moved to the
                // front, so the first priority entry ends up first. Example: priority {a, b} on
                // sorted items {x, b, a}. Moving b gives {b, x, a}, then moving a gives {a, b, x}.
                // Removing at j and inserting at 0 shifts only earlier entries, so no item is
                // skipped.
                for (int i = priorityAppList.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < mAppGroupItem.items.size(); j++) {
                        if (priorityAppList.get(i).equals(mAppGroupItem.items.get(j).packageName)) {
                            DataItem temp = mAppGroupItem.items.remove(j);
                            mAppGroupItem.items.add(0, temp);
                        }
                    }
                }
            }
            // Every app item starts selected.
            for (DataItem item : mAppGroupItem.items) {
                item.isChecked = true;
            }
        }

        // With no data items the method ends here; the app group has already been ordered and
        // checked.
        if (mDataGroup.items == null || mDataGroup.items.isEmpty()) {
            return;
        }
        BackupLogger.verbose(TAG, "fillAllData , total dataItems count = " + mDataGroup.items.size());
        Map<String, PluginInfo> pluginMap = new HashMap<>();
        boolean launcherHasSubtitle = false;
        List<PluginInfo> pluginInfos = mPluginProcessor.getPlugins();
        if (null != pluginInfos) {
            for (PluginInfo pluginInfo : pluginInfos) {
                String uniqueID = pluginInfo.getUniqueID();
                PluginFilter.handlePluginInfo(pluginInfo);
                String pluginPkgName = pluginInfo.getPackageName();
                // Only permitted plugins with a non-null id enter the map, keyed by that id, which
                // is later matched against itemId.
                if (null != uniqueID && OSCompatBase.getInstance().isPermitted(uniqueID, pluginInfo.getVersion(), true)) {
                    pluginMap.put(uniqueID, pluginInfo);
                    BackupLogger.debugObject(TAG, "fillAllData, Add Plugin: " + pluginPkgName + ", id:" + uniqueID);
                }
                // Set whenever a plugin with id 930 exists, even one that was not permitted. It
                // only changes the title of item 352.
                if (String.valueOf(930).equals(uniqueID)) {
                    launcherHasSubtitle = true;
                }
            }
        }

        String[] selectedTypes;
        // Debuggable devices match against ModuleTypeHelper.DEFAULT_TYPES and other devices
        // against getSelectableTypes. Only ids in that set go into mSystemGroupItem.
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            selectedTypes = DataLoadUtil.toStringArray(ModuleTypeHelper.DEFAULT_TYPES);
        } else {
            selectedTypes = DataLoadUtil.toStringArray(ModuleTypeHelper.getSelectableTypes());
        }
        for (DataItem dataItem : mDataGroup.items) {
            BackupLogger.debugObject(TAG, "fillAllData, item = " + dataItem.toString());

            // Always false here; a subclass can override this hook to drop items.
            if (shouldSkipItem(mContext, dataItem, mImageGroupItem, mVideoGroupItem, mAudioGroupItem)) {
                continue;
            }

            // Item 818005 is dropped when NoteAppCompat reports no note data.
            if (String.valueOf(818005).equals(dataItem.itemId)) {
                if (!NoteAppCompat.getInstance().isNoteDataPresent()) {
                    BackupLogger.debug(TAG, "fillAllData isRedNotePluginSupportRestore : false, skip");
                    continue;
                }
            }
            PluginInfo pluginInfo = pluginMap.get(dataItem.itemId);
            // Items without a permitted plugin are dropped.
            if (null == pluginInfo) {
                BackupLogger.debug(TAG, "fillAllData , pluginMap not contains :" + dataItem.itemId + ", skip");
                continue;
            }
            // If the old version info is missing or its int is 0, or the plugin has no limits (min
            // 0, max Integer.MAX_VALUE), only the downgrade allowlist applies. Otherwise
            // PluginInfo.isPluginSupport decides by the old phone's OS version, whether or not
            // this is a downgrade. Example: an old version int of 0 with a range-limited plugin
            // still takes the first branch.
            if (null == mOldVersionInfo || mOldVersionInfo.getOsVersionInt() == 0 || (pluginInfo.getMinSupportOsVersion() == 0 && pluginInfo.getMaxSupportOsVersion() == Integer.MAX_VALUE)) {
                //旧机OsVersion无效或插件无版本限制时，只做降级判断
                if (mIsDowngrade) {
                    if (!RomUpdateListManager.isDowngradeAllowType(dataItem.itemId)) {
                        BackupLogger.debug(TAG, "fillAllData, downgrade not allow plugin : " + dataItem.itemId);
                        continue;
                    }
                }
            } else if (null != mOldVersionInfo) {
                int oldPhoneOsVersion = mOldVersionInfo.getOsVersionInt();
                if (!PluginInfo.isPluginSupport(pluginInfo, oldPhoneOsVersion)) {
                    BackupLogger.debug(TAG, "fillAllData ,dataSource not support for plugin :" + dataItem.itemId + " at oldPhoneOsVersion:" + oldPhoneOsVersion + ",because current plugin minSupport:" + pluginInfo.getMinSupportOsVersion() + ", maxSupport:" + pluginInfo.getMaxSupportOsVersion());
                    continue;
                }
            }

            // The item's package is replaced by the plugin's package, which the title lookup and
            // install check below then use.
            dataItem.packageName = pluginInfo.getPackageName();
            //数据处理
            if (String.valueOf(352).equals(dataItem.itemId)) {
                // Item 352 gets the fixed launcher title and subtitle when plugin 930 exists, and
                // the plugin's app name otherwise.
                if (launcherHasSubtitle) {
                    dataItem.title = mContext.getString(R.string.launcher_title_when_has_subtitle);
                    dataItem.summary = mContext.getString(R.string.launcher_subtitle);
                } else {
                    dataItem.title = ModuleTypeHelper.getAppName(mContext, pluginInfo);
                }
            } else {
                dataItem.title = ModuleTypeHelper.getAppName(mContext, pluginInfo);
                // An empty title drops the item only if its package is also not installed. An
                // installed package keeps the item, with an empty title.
                if (TextUtils.isEmpty(dataItem.title)) {
                    if (!PackageManagerCompat.getInstance().isAnyPackageInstalled(dataItem.packageName)) {
                        BackupLogger.debug(TAG, "fillAllData, the plugin app is uninstall");
                        continue;
                    }
                }
                if (ModuleTypeHelper.isAppOrSettingId(dataItem.itemId)) {
                    int resId = ModuleTypeHelper.getSubtitleResIdFromString(dataItem.itemId);
                    dataItem.summary = mContext.getString(resId);
                }
            }

            // One item can land in both a type group and mSystemGroupItem. Types 4 and 2 share the
            // contact group, and unlisted types go to no type group.
            int type = Integer.parseInt(dataItem.itemId);
            // Id 1 goes to mContactGroupItem, and ids 4 and 2 both go to mMessageGroupItem.
            // parseInt above throws NumberFormatException on a non-numeric id.
            switch (type) {
                case 1:
                    mContactGroupItem.items.add(dataItem);
                    break;
                case 4:
                case 2:
                    mMessageGroupItem.items.add(dataItem);
                    break;
                case 32:
                    mImageGroupItem.items.add(dataItem);
                    break;
                case 96:
                    mVideoGroupItem.items.add(dataItem);
                    break;
                case 64:
                    mAudioGroupItem.items.add(dataItem);
                    break;
                case 128:
                    mDocumentGroupItem.items.add(dataItem);
                    break;
                case 272:
                    mCallRecordGroupItem.items.add(dataItem);
                    break;
                default:
                    break;
            }
            // An item is added to mSystemGroupItem at most once, on its first matching selected
            // type.
            for (String selectedType : selectedTypes) {
                if (selectedType.equals(dataItem.itemId)) {
                    mSystemGroupItem.items.add(dataItem);
                    break;
                }
            }
            // Sorting after each item keeps mSystemGroupItem in title order throughout the loop.
            Collections.sort(mSystemGroupItem.items, DataItem.TITLE_COMPARATOR);
        }
    }

    public final void loadArchiveData(boolean flag) {
        String filePath = mBackupFile.getAbsolutePath();
        // A folder exactly equal to the App directory under the internal backup dir, or under the
        // external backup path when an SD card is available, holds only APKs. All of its APKs
        // replace the app group, but an empty result leaves the group as it was.
        if (filePath.equals(PathConstants.INSTANCE.getInternalBackupDir() + File.separator + "App")
                || (SDCardUtils.isExternalSdCardAvailable()
                && filePath.equals(PathConstants.INSTANCE.getExternalBackupPath() + File.separator + "App"))) {
            ArrayList<DataItem> appDataLists = getApkList(null);
            if (!appDataLists.isEmpty()) {
                mAppGroupItem.items.clear();
                mAppGroupItem.items.addAll(appDataLists);
            }
        } else {
            // The new database name is tried first, then the old one. These checks only choose the
            // branch; the reads below go through BackupDbCompat after the data path is set.
            String dbPath = mBackupFile.getAbsolutePath() + File.separator + "backup_config_new.db";
            File dbFile = new File(dbPath);
            if (!dbFile.exists()) {
                dbPath = mBackupFile.getAbsolutePath() + File.separator + "backup_config.db";
                BackupLogger.debug(TAG, "new db file not exist");
                dbFile = new File(dbPath);
                if (!dbFile.exists()) {
                    BackupLogger.debug(TAG, "old db file not exist");
                    // Without either database, the folder is scanned only when flag is true, and
                    // the encryption key is never read.
                    if (flag) {
                        getFromDataFolder();
                    }
                    return;
                }
            }
            // Must run before fillAllData, which reads the mOldVersionInfo and mIsDowngrade values
            // set here.
            getDataListFromDb();
            getEncryptKeyFromDb();
        }
    }

    public final void getDataListFromDb() {
        ((BackupRestoreApplication) mContext.getApplicationContext()).setDataPath(mBackupFile.getAbsolutePath());
        BackupLogger.debugObject(TAG, "getDataListFromDb: " + mBackupFile);
        List<DataItem> dataItems = new ArrayList<>();
        List<DataInfo> dataList = BackupDbCompat.getInstance().getDataInfoList();
        boolean isAppData = false;
        for (DataInfo dataInfo : dataList) {
            // Entries with mime type 16 are not listed as data items. They only signal that an APK
            // list for this backup should be read below.
            if (dataInfo.getMimeType() == 16) {
                isAppData = true;
                continue;
            }
            DataItem item = new DataItem();
            item.itemId = String.valueOf(dataInfo.getMimeType());
            item.isChecked = true;
            // type holds the entry's count.
            item.type = dataInfo.getCount();
            int titlelId = ModuleTypeHelper.getModuleTitleResId(dataInfo.getMimeType());
            String title = null;
            // A title resource id of 0 leaves the title null; fillAllData later sets titles from
            // the plugin.
            if (titlelId != 0) {
                title = mContext.getString(titlelId);
            }
            item.title = title;
            dataItems.add(item);
        }

        mOldVersionInfo = BackupDbCompat.getInstance().getVersionInfo();
        BackupLogger.debug(TAG, "getDataListFromDb, db versionInfo:" + mOldVersionInfo);
        // isVersionDowngrade treats null version info as a downgrade.
        mIsDowngrade = isVersionDowngrade(mOldVersionInfo);

        if (!dataItems.isEmpty()) {
            // Items are appended here, whereas getFromDataFolder clears the list first.
            mDataGroup.items.addAll(dataItems);
            BackupLogger.debugObject(TAG, "getDataListFromDb, data list: " + mDataGroup.items);
        } else {
            BackupLogger.warn(TAG, "getDataListFromDb, data list is empty");
        }
        if (isAppData) {
            String appConfFileName = mBackupFile.getName() + ".conf";
            // The conf file sits in an App directory two levels above the backup folder and is
            // named after the folder. Example: the backup folder /b/Data/set1 gives
            // /b/App/set1.conf.
            String appConfFilePath = mBackupFile.getParentFile().getParent() + File.separator + "App" + File.separator + appConfFileName;
            BackupLogger.debugObject(TAG, "getDataListFromDb, appConfFilePath = " + appConfFilePath);
            File confFile = new File(appConfFilePath);
            if (!confFile.exists()) {
                // Without the conf file the app group is emptied, so no APKs are offered.
                mAppGroupItem.items.clear();
            } else {
                BackupLogger.debugObject(TAG, "getDataListFromDb, appConfFilePath = " + appConfFilePath + "---exist");
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(confFile);
                } catch (FileNotFoundException e) {
                    BackupLogger.debug(TAG, "FileNotFoundException");
                }
                if (null != inputStream) {
                    ArrayList<String> apkNames = new ArrayList<>();
                    try (
                            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                            BufferedReader br = new BufferedReader(inputStreamReader);
                    ) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            // Each line is trimmed and gets ".apk" appended to match file names in
                            // getApkList, so " foo " becomes "foo.apk". An empty line becomes
                            // ".apk".
                            String apkName = line.trim();
                            apkName += ".apk";
                            apkNames.add(apkName);
                        }
                    } catch (IOException e) {
                        BackupLogger.debug(TAG, "IOException");
                    }
                    // The app group is replaced only when both the name list and the resulting
                    // item list are non-empty. Otherwise it keeps its earlier contents.
                    if (!apkNames.isEmpty()) {
                        ArrayList<DataItem> appDataLists = getApkList(apkNames);
                        if (!appDataLists.isEmpty()) {
                            mAppGroupItem.items.clear();
                            mAppGroupItem.items.addAll(appDataLists);
                        }
                    }
                }
            }
        }
    }

    public final void getEncryptKeyFromDb() {
        ((BackupRestoreApplication) mContext.getApplicationContext()).setDataPath(mBackupFile.getAbsolutePath());
        BackupLogger.debugObject(TAG, "getEncryptKeyFromDb: " + mBackupFile);
        HashMap<String, String> pairs = BackupDbCompat.getInstance().getEncryptInfoMap();
        // The "random" and "iv" entries are passed to CryptoUtils; a missing entry is passed as
        // null.
        CryptoUtils.setRandomKeyIv(pairs.get("random"), pairs.get("iv"));
    }

    /**
     * Reads the module types from the backup folder when no config db exists
     */
    public void getFromDataFolder() {
        BackupFilePreview preview = new BackupFilePreview(mBackupFile);
        ArrayList<Integer> moduleTypes = preview.getModuleTypes(mContext);
        ArrayList<DataItem> dataItems = new ArrayList<>();
        for (Integer moduleType : moduleTypes) {
            BackupLogger.verbose(TAG, "getFromDataFolder, moduleType =  " + moduleType);
            // Types that ModuleTypeHelper does not support get their count set to 1 before the
            // count is read below.
            if (!ModuleTypeHelper.isSupportedType(moduleType)) {
                preview.setItemCount(moduleType, 1);
            }
            DataItem dataItem = new DataItem();
            dataItem.itemId = String.valueOf(moduleType);
            dataItem.isChecked = true;
            dataItem.type = preview.getItemCount(moduleType);
            dataItems.add(dataItem);
            BackupLogger.debugObject(TAG, "getFromDataFolder, dataItem = " + dataItem.toString());
        }
        // Replaces any earlier items. On this path mOldVersionInfo stays null and mIsDowngrade is
        // not set.
        mDataGroup.items.clear();
        mDataGroup.items.addAll(dataItems);
    }

    public boolean shouldSkipItem(Context context, DataItem dataItem, GroupItem pictureGroupItem, GroupItem videoGroupItem, GroupItem audioGroupItem) {
        return false;
    }

    /**
     * 注册列表
     */
    public void registerGroups() {
        // The order of these calls is the order in which groups are passed to onLoadEnd.
        mAllDataList.add(mContactGroupItem);
        mAllDataList.add(mMessageGroupItem);
        mAllDataList.add(mCallRecordGroupItem);
        mAllDataList.add(mImageGroupItem);
        mAllDataList.add(mVideoGroupItem);
        mAllDataList.add(mAudioGroupItem);
        mAllDataList.add(mDocumentGroupItem);
        mAllDataList.add(mSystemGroupItem);
        mAllDataList.add(mAppGroupItem);
    }

    @VisibleForTesting
    public boolean isVersionDowngrade(VersionInfo dbVersionInfo) {
        boolean result;
        // Missing version info is treated as a downgrade.
        if (dbVersionInfo == null) {
            return true;
        } else {
            Version old = new Version();
            old.setOsVersionString(dbVersionInfo.getOsVersion());
            old.setAndroidVersion(dbVersionInfo.getAndroidVersion());
            old.setOsVersionInt(dbVersionInfo.getOsVersionInt());

            Version current = new Version();
            current.setAndroidVersion(VersionUtils.getAndroidReleaseName());
            current.setOsVersionString(VersionUtils.getOsVersionName());
            current.setOsVersionInt(OSVersionCompat.getInstance().getOsVersion());

            // The old version is the receiver and the device's current version is the argument;
            // the boolean this call returns is the downgrade result.
            result = old.isCurrVersionHigherThanPaired(current);
        }
        BackupLogger.debug(TAG, "isVersionDowngrade: " + result);
        return result;
    }

    public final void notifyLoadCompleted() {
        BackupLogger.debug(TAG, "notifyLoadCompleted");
        ArrayList<GroupItem> validGroups = new ArrayList<>();
        for (GroupItem group : mAllDataList) {
            // Empty groups are left out of the completion callback. onVersionDowngrade fires only
            // after onLoadEnd.
            if (null != group.items && group.items.size() > 0) {
                validGroups.add(group);
            }
        }
        // Groups keep their mAllDataList order. With no callback set, nothing is reported.
        if (null != mLoadCallback) {
            mLoadCallback.onLoadEnd(validGroups);
        }
        if (null != mLoadCallback && mIsDowngrade) {
            mLoadCallback.onVersionDowngrade();
        }
    }
}
