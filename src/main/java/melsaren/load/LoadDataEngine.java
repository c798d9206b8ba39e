/*
 * Builds the backup preview list and filters the backup plugins by comparing the local device with
 * the paired device it sends to. The constructor captures the paired device's plugin list and OS
 * version and collects local plugin ids. filterBackupPlugin marks plugins excluded in several
 * passes and then rebuilds mPluginInfoList. registerGroupItems loads hidden and cloned package
 * info and assembles mAllDataList, and addPreviewAppItem reads that info to sort each previewed
 * app into groups and privacy containers. PreviewFilter, appended to the filter chain by loadData,
 * records plugin start times and builds the combined privacy item; onPluginEnd completes each
 * group as its plugins finish.
 */
package melsaren.load;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.dataload.BackupLoadDataEngine;
import app.dataload.DataLoadUtil;
import app.json2.JsonUtils;
import app.plugin.AbsPluginProcessor;
import app.stats.AppStorageStats;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.SimplePluginInfo;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat;
import com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompat;
import com.oplus.backuprestore.compat.app.usage.AppStorageStatsCompat;
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat;
import com.oplus.backuprestore.compat.brplugin.WeatherAppCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat;
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.os.UserHandleCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.app.SimpleAppInfo;
import com.oplus.foundation.model.DataItem;
import com.oplus.foundation.model.GroupItem;
import com.oplus.foundation.utils.AcquireHelper;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.foundation.utils.PluginFilter;
import com.oplus.foundation.utils.PluginTypeUtils;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.msg.TimeRule;
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.statistics.PluginErrorStatisticsUtils;
import com.oplus.melsaren.statistics.UploadPluginEvent;
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsBackupManager;
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsRestoreManager;
import com.oplus.melsaren.utils.PrivacyDataContainer;
import com.oplus.melsaren.utils.RiskyAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works on the base class's state (mPluginInfoList, mAllDataList, the group items, mLoadCallback,
 * mPluginProcessor). The public lists below are shared between the preview callbacks and the
 * PreviewFilter inner class.
 */
public class LoadDataEngine extends BackupLoadDataEngine {
    /**
     * Besides logging, TAG is the key under which PreviewFilter is added to and removed from the
     * filter chain, so loadData and onDataSent refer to the same entry.
     */
    public static final String TAG = "MelsaRenLoadDataEngine";

    /**
     * Taken once in the constructor. onDataFiltered and isWeatherSupported check it for null
     * before iterating.
     */
    public List<SimplePluginInfo> newPhonePlugins;

    //包含应用和应用数据的列表
    public final List<DataItem> appItems = new ArrayList<>();
    /**
     * Holds copies made by addPreviewAppItem for hidden apps whose data size is positive and whose
     * package is not blocked by the APK installer. Their sizes are added into the combined privacy
     * item in onPluginPrepare.
     */
    public final List<DataItem> apkItems = new ArrayList<>();

    //旧手机中的所有插件Id
    public List<String> pluginIds = new ArrayList<>();
    //记录插件开始预览的时间
    public HashMap<String, Long> startTimes = new HashMap<>();
    /**
     * Packages AppEncryptCompat reports with the flag false. registerGroupItems replaces this list
     * only when privacy data is supported; otherwise it stays as it was, which is empty on a new
     * engine.
     */
    public List<String> mHideAppList = new ArrayList<>();
    /**
     * Packages reported with the flag true. Membership makes addCloneInfoToPrivacyContainer mark a
     * package as synced, and it puts a messaging app into the excluded set in addPreviewAppItem.
     */
    public List<String> mHideCloneAppList = new ArrayList<>();
    /**
     * Maps a user id string to the package names listed for that user. computePackageSize parses
     * the key back into an int, so a non-numeric key is logged and skipped there.
     */
    public HashMap<String, List<String>> mHideCloneAppMap = new HashMap<>();

    //被克隆的隐藏空间应用的列表，无论数据还是 apk 本身是否被克隆均记录下来，再其他用于判断
    public final List<DataItem> hideCloneItems = new ArrayList<>();
    /**
     * OS version int of the paired device, or -1 when there is no paired version.
     * isWeatherSupported compares it with 11, so -1 falls on the "<= 11" side.
     */
    public int newPhoneOsVersion = -1;

    /**
     * Captures the paired plugin list and OS version once, so a later change to the paired version
     * is not reflected in newPhoneOsVersion. loadPluginIds then fills pluginIds, which
     * addValidGroup depends on.
     */
    public LoadDataEngine(AbsPluginProcessor absPluginProcessor) {
        super(absPluginProcessor);
        newPhonePlugins = absPluginProcessor.getSimplePluginInfoList();
        Version newPhoneVersion = VersionUtils.getPairedVersion();
        // Example: a paired version whose OS int is 13 gives 13; no paired version gives -1.
        newPhoneOsVersion = newPhoneVersion != null ? newPhoneVersion.getOsVersionInt() : -1;
        loadPluginIds(absPluginProcessor);
    }

    /**
     * 把克隆对应的包和相关的隐私空间信息添加到隐私数据容器中
     * 同时把被克隆的应用添加到合并应用 item 中
     */
    public final void addCloneInfoToPrivacyContainer(DataItem item, String packageName) {
        // 隐藏空间黑名单的判读
        if (MelsaRenFeatureConfig.isPackageInBlackList(packageName)) {
            // A blacklisted package gets no privacy bookkeeping at all, not even the synced mark,
            // so the loops below never see it.
            BackupLogger.d(TAG, "addCloneInfoToPrivacyDataContainer: package " + packageName
                    + " is in black list, filtered");
            return;
        }
        //应用隐藏空间克隆（没被隐藏）
        if (mHideCloneAppList != null && mHideCloneAppList.contains(packageName)) {
            // This synced mark is what addPreviewAppItem checks afterwards to pull the item into
            // hideCloneItems.
            PrivacyDataContainer.getSyncedPackages().add(packageName);
        }

        //应用克隆到隐藏空间
        if (mHideCloneAppMap == null || mHideCloneAppMap.isEmpty()) {
            // Without a per-user clone map there is nothing more to record.
            return;
        }
        // A package listed for several users is visited once per user. The item joins
        // hideCloneItems only once because of the contains check, while each user id gets its own
        // package entry.
        for (Map.Entry<String, List<String>> entry : mHideCloneAppMap.entrySet()) {
            String userId = entry.getKey();
            List<String> cloneList = entry.getValue();
            if ((cloneList != null) && (cloneList.contains(packageName))) {
                //把被克隆的应用添加到合并应用 item 中
                if (!hideCloneItems.contains(item) && Objects.equals(packageName, item.packageName)) {
                    hideCloneItems.add(item);
                    // 非隐藏应用需要特殊添加
                    if ((mHideAppList == null) || (!mHideAppList.contains(packageName))) {
                        PrivacyDataContainer.getPendingPackages().add(packageName);
                        PrivacyDataContainer.getFailedPackages().add(packageName);
                        BackupLogger.d(TAG, "addCloneInfoToPrivacyDataContainer, add to privacyOnlyCloneAppSet: "
                                + packageName);
                    }
                }

                //隐藏空间克隆有差异，包名设置
                //获取对应 key 存储的 map 里的值
                List<String> apps = PrivacyDataContainer.getPackageDataTypes().get(userId);
                if (apps != null) {
                    if (!apps.contains(packageName)) { // 避免重复添加
                        apps.add(packageName);
                    }
                } else {
                    apps = new ArrayList<>();
                    apps.add(packageName);
                    PrivacyDataContainer.getPackageDataTypes().put(userId, apps);
                }
            }
        }
    }

    /**
     * Adds a contact, message or call-record group to mAllDataList only when at least one id of
     * its module group is in pluginIds. itemId 1, 2 and 3 select the group, and any other number
     * checks an empty array. A non-numeric itemId is logged and the group is not added.
     */
    public final void addValidGroup(GroupItem groupItem) {
        try {
            int id = Integer.parseInt(groupItem.itemId);
            int[] moduleGroup = new int[0];
            switch (id) {
                case 1:
                    moduleGroup = ModuleTypeHelper.CONTACT_GROUP;
                    break;
                case 2:
                    moduleGroup = ModuleTypeHelper.SMS_MMS_GROUP;
                    break;
                case 3:
                    moduleGroup = ModuleTypeHelper.CALL_RECORD_GROUP;
                    break;
                default:
            }
            // Example: itemId "2" with pluginIds containing any id of SMS_MMS_GROUP adds the
            // message group; with none of them, the group is left out of mAllDataList.
            boolean isValid = PluginTypeUtils.containsAnyItemId(moduleGroup, pluginIds);
            BackupLogger.d(TAG, "GroupItem:" + id + " isValid:" + isValid);
            if (isValid) {
                mAllDataList.add(groupItem);
            }
        } catch (NumberFormatException e) {
            BackupLogger.w(TAG, "get NumberFormatException:"+groupItem.itemId);
        }
    }


    /**
     * 判断新旧手机账号相关插件的版本是否一致
     *
     * @param oldPhonePlugins          旧版本插件集合
     * @param newPhonePluginInfoList   新设备插件集合
     */
    @VisibleForTesting
    public boolean isPluginVersionSame(List<PluginInfo> oldPhonePlugins, List<SimplePluginInfo> newPhonePluginInfoList) {
        // Both versions start at 1, so a side without an account module compares as version 1. If
        // several account modules appear, the last one in list order wins. Example: old account
        // plugin version 3 against a new list with no account module gives 3 vs 1, so the result
        // is false.
        int pluginVersionOld = 1;
        int pluginVersionNew = 1;
        boolean isSame = true;
        //设置旧账号备份插件版本
        for (PluginInfo pluginInfo : oldPhonePlugins) {
            String id = pluginInfo.getUniqueID();
            if (ModuleTypeHelper.isAccountModule(id)) {
                pluginVersionOld = pluginInfo.getVersion();
            }
        }

        //设置新账号版本
        for (SimplePluginInfo simplePluginInfo : newPhonePluginInfoList) {
            String id = simplePluginInfo.getUniqueID();
            if (ModuleTypeHelper.isAccountModule(id)) {
                pluginVersionNew = simplePluginInfo.getVersion();
            }
        }
        if (pluginVersionOld != pluginVersionNew) {
            isSame = false;
        }
        return isSame;
    }

    /**
     * 过滤备份插件
     *
     * filterType,
     *         1: 是否支持海内外版本之间的备份恢复
     *         2: 是否是黑名单
     *         3: 不支持 Fd 时是否是黑名单
     *         4: 是否支持新手机 OS 版本号
     *         5: 系统分身时是否是允许的插件
     *         0: 是否支持跨版本恢复
     */
    @VisibleForTesting
    public void filterBackupPlugins(ArrayList<PluginInfo> pluginList, int filterType) {
        // Each pass only clears isIncluded and never sets it back, so the passes compound: a
        // plugin rejected by any pass stays excluded. The list itself keeps its size here;
        // filterBackupPlugin removes entries later.
        for (PluginInfo info : pluginList) {
            String pluginId = info.getUniqueID();
            // A plugin with a null id is skipped and keeps whatever inclusion state it already
            // had.
            if (pluginId == null) {
                continue;
            }
            // Starts as allowed, so an unknown filterType leaves plugins untouched apart from the
            // 1860 rule below.
            boolean isAllow = true;
            switch (filterType) {
                case 1:
                    //是否支持海内外版本之间的备份恢复
                    isAllow =
                            RomUpdateListManager.isBetweenLocalOverseaAllowType(pluginId);
                    //放开
                    if (!isAllow && String.valueOf(352).equals(pluginId)) {
                        // Plugin 352 is let back in when the local isOsVersion15 check passes and
                        // the paired OS int is at least 34. Otherwise it stays excluded if the
                        // oversea list rejected it.
                        if (OSVersionCompat.getInstance().isOsVersion15() && VersionUtils.getPairedVersion().getOsVersionInt() >= 34) {
                            isAllow = true;
                            BackupLogger.d(TAG, "352 is allowed above OS15");
                        }
                    }
                    break;
                case 2:
                    // Rejects plugins that RomUpdateListManager lists as blacklisted for all
                    // versions.
                    boolean isBlackPlugin = RomUpdateListManager.isAllVersionBlackPlugin(pluginId);
                    isAllow = !isBlackPlugin;
                    break;
                case 3:
                    boolean isMiuiBlackPlugin = RomUpdateListManager
                            .isBlackPluginWhenNotSupportFd(pluginId);
                    isAllow = !isMiuiBlackPlugin;
                    break;
                case 4:
                    // Compares the paired OS int with the plugin's declared minimum and maximum
                    // supported OS versions; a rejection is logged with all three values.
                    Version version = VersionUtils.getPairedVersion();
                    int newPhoneOsVersionInt = version.getOsVersionInt();
                    boolean isSupport = PluginInfo.isPluginSupport(info, newPhoneOsVersionInt);
                    if (!isSupport) {
                        BackupLogger.d(TAG, "filterBackupPlugin not support for plugin :"
                                + pluginId + ", newPhoneOsVersionInt:" + newPhoneOsVersionInt
                                + ", minSupport:" + info.getMinSupportOsVersion() + ", maxSupport:"
                                + info.getMaxSupportOsVersion());
                    }
                    isAllow = isSupport;
                    break;
                case 5:
                    // On systems where UserHandleCompat is not supported, this pass leaves isAllow
                    // true, so only cloner-capable systems restrict plugins to the allowed list.
                    if (UserHandleCompat.isSupported()) {
                        boolean isInWhitePlugin = RomUpdateListManager
                                .isClonerSystemAllowPlugin(pluginId);
                        isAllow = isInWhitePlugin;
                    }
                    break;
                case 0:
                    // Only plugins with the default range 0..Integer.MAX_VALUE get the
                    // cross-version check. A plugin that declares its own range keeps isAllow true
                    // here and is judged by pass 4 instead.
                    boolean isDefaultOsRange = (info.getMinSupportOsVersion()
                            == 0) && (info
                            .getMaxSupportOsVersion() == Integer.MAX_VALUE);
                    if (isDefaultOsRange) {
                        Version newPhoneFactoryVersion = VersionUtils.getPairedVersion();
                        Version oldPhoneVersion = VersionUtils.getLocalVersion();
                        // Allowed when PluginTypeUtils accepts the plugin between the local and
                        // paired versions, or when it is listed as downgrade-allowed.
                        isAllow = PluginTypeUtils
                                .isPluginSupportedAcrossVersion(pluginId, oldPhoneVersion, newPhoneFactoryVersion)
                                || RomUpdateListManager.isDowngradeAllowType(pluginId);
                    }
                    break;
                default:
            }
            // Id 1860 is rejected in every pass, whatever the filterType, which matches
            // isSupportedPlugin.
            if (String.valueOf(1860).equals(pluginId)) {
                isAllow = false;
            }
            BackupLogger.d(TAG, "filterBackupPlugin type pluginId : " + pluginId
                    + ", isAllow: " + isAllow + " by filterType:" + filterType);
            if (!isAllow) {
                info.setIncluded(false);
            }
        }
    }

    /**
     * Sums the data size that AppStorageStatsCompat reports for pkgName under each user id whose
     * clone list contains it. It returns 0 for an empty map, and a null stats result adds 0.
     * Example: pkgA listed for users "10" and "11" with 2 MB and 3 MB of data gives 5 MB.
     */
    public final Long computePackageSize(String pkgName) {
        long totalHideCloneDataSize = 0;
        if ((mHideCloneAppMap == null) || (mHideCloneAppMap.isEmpty())) {
            return totalHideCloneDataSize;
        }
        for (Map.Entry<String, List<String>> entry : mHideCloneAppMap.entrySet()) {
            List<String> list = entry.getValue();
            if ((list != null) && (list.contains(pkgName))) {
                //查询克隆的应用的大小
                try {
                    AppStorageStats appStorageStats = AppStorageStatsCompat.getInstance()
                            .queryAppStats(pkgName, Integer.parseInt(entry.getKey()), null);
                    totalHideCloneDataSize += (appStorageStats != null) ? appStorageStats.getDataSize() : 0;
                } catch (NumberFormatException e) {
                    BackupLogger.w(TAG, "addToAppGroupList, parse userId error: " + entry.getKey());
                }
            }
        }
        return totalHideCloneDataSize;
    }

    /**
     * 在新手机应用列表中查找笔记应用
     */
    @VisibleForTesting
    public SimpleAppInfo findNoteAppInfo(List<SimpleAppInfo> listNewPhoneInfo) {
        // Returns the first app in list order for which NoteAppCompat resolves a note activity. It
        // returns null for a null or empty list or when nothing matches.
        SimpleAppInfo thirdNoteAppInfo = null;
        if (listNewPhoneInfo == null || listNewPhoneInfo.size() <= 0) {
            return null;
        }

        for (SimpleAppInfo appInfo : listNewPhoneInfo) {
            String packageName = appInfo.getPkgName();
            if (NoteAppCompat.getInstance().getNoteActivity(packageName) != null) {
                thirdNoteAppInfo = appInfo;
                break;
            }
        }
        return thirdNoteAppInfo;
    }

    /**
     * 获取新手机三方笔记插件版本号
     */
    @VisibleForTesting
    public int getNewPhoneThirdNotePluginVersion(List<SimplePluginInfo> listNewPhoneInfo) {
        // Defaults to 1 for a null or empty list or when id 1720 is missing, and the first entry
        // with that id wins. filterBackupPlugin passes the result to PluginFilter.isSupportedType.
        int thirdNotePluginVersion = 1;
        if (listNewPhoneInfo == null || listNewPhoneInfo.isEmpty()) {
            return thirdNotePluginVersion;
        }
        for (SimplePluginInfo simplePluginInfo : listNewPhoneInfo) {
            String pluginId = simplePluginInfo.getUniqueID();
            if (String.valueOf(1720).equals(pluginId)) {
                thirdNotePluginVersion = simplePluginInfo.getVersion();
                BackupLogger.d(TAG, "getNewPhoneThirdNotePluginVersion simplePluginInfo.getVersion()="
                        + simplePluginInfo.getVersion());
                break;
            }
        }
        return thirdNotePluginVersion;
    }

    /**
     * 在新手机应用列表中查找天气应用包名
     */
    @VisibleForTesting
    public String findWeatherAppPackage(List<SimpleAppInfo> listNewPhoneInfo) {
        // Returns the first non-null package WeatherAppCompat resolves from the paired device's
        // app list. It returns null for an empty list or when nothing resolves, which
        // isWeatherSupported treats as "no weather package".
        String weatherPackage = null;
        if (listNewPhoneInfo == null || listNewPhoneInfo.size() <= 0) {
            return null;
        }
        for (SimpleAppInfo info : listNewPhoneInfo) {
            String packageName = info.getPkgName();
            weatherPackage = WeatherAppCompat.getInstance().resolveWeatherPackage(packageName);
            if (weatherPackage != null) {
                return weatherPackage;
            }
        }
        return weatherPackage;
    }

    public final void loadPluginIds(AbsPluginProcessor plugProcessor) {
        List<PluginInfo> pluginList = plugProcessor.getPlugins();
        // Ids are appended without clearing, so pluginIds reflects every call. On a tablet,
        // plugins packaged in this app itself are left out, which can keep their groups out of
        // addValidGroup.
        for (PluginInfo pluginInfo : pluginList) {
            if (DeviceUtilCompat.isTablet() && (TextUtils.equals(mContext.getPackageName(),
                    pluginInfo.getPackageName()))) {
                continue;
            }
            pluginIds.add(pluginInfo.getUniqueID());
        }
    }

    /**
     * isNoteAppSupport true:支持
     */
    @VisibleForTesting
    public boolean isNoteAppSupported(String pkg) {
        // An encrypted device returns false first. If the note package is reported uninstalled,
        // support needs a note app on the paired device whose package and version code
        // NoteAppCompat allows for restore. Otherwise, if NoteAppCompat's second package test
        // matches, the paired version's package name and app version code must match. Any other
        // package gives false.
        boolean determinNoteAppSupportRes = false;
        boolean isThirdPhone = DeviceUtilCompat.getInstance().isDeviceEncrypted();
        if (isThirdPhone) {
            BackupLogger.w(TAG, "isNoteAppSupport false, in third phone!");
            return false;
        }
        if (NoteAppCompat.getInstance().isNoteUninstalled(pkg)) {
            SimpleAppInfo noteAppInfo = findNoteAppInfo(
                    mPluginProcessor.getSimpleAppInfoList());
            if ((noteAppInfo != null) && (NoteAppCompat.getInstance()
                    .isRestoreAllowed(true, noteAppInfo.getPkgName(),
                            noteAppInfo.getVersionCode()))) {
                determinNoteAppSupportRes = true;
            }
        } else if (NoteAppCompat.getInstance().isOnePlusNotePackage(pkg)) {
            if ((NoteAppCompat.getInstance().isVersionMatch(VersionUtils.getPairedVersion().getPackageName(), VersionUtils.getPairedVersion().getAppVersionCode()))) {
                determinNoteAppSupportRes = true;
            }
        }
        return determinNoteAppSupportRes;
    }

    public void reportPluginProgress(PluginInfo pluginInfo, Context context, Bundle bundle, int state) {
        String pluginId = pluginInfo.getUniqueID();
        Long startTime = startTimes.get(pluginId);
        // The duration is elapsed-realtime milliseconds since PreviewFilter.onPluginUpdate stored
        // a start for this id, cast to int, or 0 when none was stored. Example: a start at 10000
        // and now 12500 gives 2500.
        int duration = (startTime != null) ? ((int) (SystemClock.elapsedRealtime() - startTime)) : 0;
        if (mLoadCallback != null) {
            mLoadCallback.onPluginEvent(new UploadPluginEvent(pluginId,
                    2,
                    1,
                    ProgressHelper.getCompleteCount(bundle, 1),
                    ProgressHelper.getMaxCount(bundle, 1), duration, pluginInfo.getVersionCode(),
                    ProgressHelper.getErrorMsg(bundle)));
        }
        // The event is only sent when a callback is set, but the error statistics report always
        // runs with the given state and bundle.
        PluginErrorStatisticsUtils.reportPluginError(context, pluginInfo, state, bundle);
    }

    @Override
    public void loadData() {
        // Removing by TAG before appending keeps a single PreviewFilter in the chain when loadData
        // runs more than once. The filter also removes itself in onDataSent.
        mPluginProcessor.getFilterChain().remove(TAG);
        mPluginProcessor.getFilterChain().appendFilter(TAG, new PreviewFilter());
        // The filter is appended before super.loadData(), so it is in the chain for the plugin
        // callbacks of this run.
        super.loadData();
    }

    @Override
    public void addPreviewAppItem(Bundle msg, String pkgName, DataItem item) {
        // On an encrypted device without confirmed acquisition, even messaging apps go through the
        // normal path. Otherwise messaging apps are routed to mSuperAppGroupItem.
        final boolean isSupportNotBackup = DeviceUtilCompat.getInstance().isDeviceEncrypted() && !AcquireHelper.INSTANCE.isAcquireConfirmed();
        final boolean isSms = ModuleTypeHelper.isMessagingApp(pkgName);
        if (isSupportNotBackup || !isSms) {
            // The copy carries the data size in size and dataSize and the APK size in cachedSize,
            // read from the preview bundle keys. The original item keeps its own sizes. If copy
            // returns null, only the original item is added.
            DataItem dataItem = (DataItem) copy(item);
            if (dataItem != null) {
                dataItem.size = msg.getLong("preview_app_data_size");
                dataItem.cachedSize = msg.getLong("preview_apk_size");
                dataItem.dataSize = msg.getLong("preview_app_data_size");
            }
            // A hidden app under privacy support bypasses the normal app groups and goes into the
            // privacy lists instead.
            if (PrivacyDataContainer.isSupportPrivacyData() && (mHideAppList != null) && mHideAppList.contains(item.packageName)) {
                // If RiskyAppUtil flags the package and the paired device runs Android 14 (API 34)
                // or later, only its name and extraInfo are recorded. The early return also skips
                // the clone bookkeeping below.
                boolean is34NotSupport = RiskyAppUtil.isPackageNotSupportOnU(item.packageName) && VersionUtils.getPairedVersion().getAndroidSdk() >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
                if (is34NotSupport) {
                    PrivacyDataContainer.getPackageNames().put(item.packageName, item.extraInfo);
                    return;
                } else {
                    appItems.add(item);
                    // 记录需要同步应用数据的包信息
                    PrivacyDataContainer.getPendingPackages().add(pkgName);
                    // 判断是否处理APK
                    boolean isProcessApk = (dataItem != null)
                            && (dataItem.dataSize > 0)
                            && !ApkInstallerCompat.getInstance().getBlockedPackages().contains(item.packageName);
                    if (isProcessApk) {
                        apkItems.add(dataItem);
                        // 记录有应用数据将被同步的应用包名
                        PrivacyDataContainer.getSupportedPackages().add(item.packageName);
                    }
                }
            } else {
                // A normal app: the original item goes to the app group and its data copy to the
                // app data group.
                mAppGroupItem.items.add(item);
                if (dataItem != null) {
                    mAppDataGroupItem.items.add(dataItem);
                }
            }
        } else {
            // A messaging app's size is recomputed as cached plus data size before it goes into
            // mSuperAppGroupItem.
            item.size = item.cachedSize + item.dataSize;
            // Example: cachedSize 40 MB plus dataSize 60 MB gives an item size of 100 MB in this
            // group.
            mSuperAppGroupItem.items.add(item);
            // A messaging app that is also a cloned package is recorded as excluded from privacy
            // data.
            if ((mHideCloneAppList != null) && (mHideCloneAppList.contains(pkgName))) {
                PrivacyDataContainer.getExcludedPackages().add(pkgName);
            }
        }
        //添加数据到隐私数据容器和隐藏空间处理
        if (PrivacyDataContainer.isSupportPrivacyData()) {
            // Runs for every branch that did not return early, including messaging apps and normal
            // apps.
            this.addCloneInfoToPrivacyContainer(item, pkgName);
        }

        BackupLogger.d(TAG, "addToAppGroupList, mHideCloneAppList: " + mHideCloneAppList
                + ", mHideCloneAppMap: " + mHideCloneAppMap);
        //只有克隆信息的应用添加到隐藏克隆列表
        if (PrivacyDataContainer.getSyncedPackages().contains(item.packageName)) {
            BackupLogger.d(TAG, "addToAppGroupList, add to hide app list, only clone app: " + pkgName);
            if (!hideCloneItems.contains(item)) {
                BackupLogger.d(TAG, "addToAppGroupList, add to hide app list, only clone app, added: "
                        + pkgName);
                hideCloneItems.add(item);
            }
        }
    }

    @Override
    public void onDataFiltered() {
        // Drops apps whose plugin exists on both sides, matched by unique id between
        // mPluginInfoList and newPhonePlugins, from the app groups. For matched ids 950, 960 and
        // 1320, the input-method package that InputMethodBRCompat returns for that id is also
        // removed.
        if ((mPluginInfoList != null) && !mPluginInfoList.isEmpty()) {
            if ((newPhonePlugins != null) && !newPhonePlugins.isEmpty()) {
                BackupLogger.d(TAG, "filterAppIfSupportBackupPluginService");
                List<DataItem> removeList = new ArrayList<>();
                for (PluginInfo pluginInfo : mPluginInfoList) {
                    for (SimplePluginInfo simplePluginInfo : newPhonePlugins) {
                        // Each match scans the whole mAppGroupItem. The removals are collected first
                        // and applied afterwards, because removing while iterating would throw.
                        if (pluginInfo.getUniqueID().equals(simplePluginInfo.getUniqueID())) {
                            for (DataItem dataItem : mAppGroupItem.items) {
                                if (dataItem.packageName.equals(simplePluginInfo.getPackageName())) {
                                    removeList.add(dataItem);
                                    BackupLogger.i(TAG,
                                            "filterAppIfSupportBackupPluginService, the app already has " +
                                                    "integrated backup SDK, remove app from application list: "
                                                    + dataItem.packageName + ", id:" + simplePluginInfo.getUniqueID());
                                }

                                // 输入法插件需要特殊处理，默认不显示在应用主列表中
                                if (String.valueOf(950)
                                    .equals(pluginInfo.getUniqueID())
                                        && InputMethodBRCompat.getInstance().getSogouPackage()
                                       .equals(dataItem.packageName)) {
                                    removeList.add(dataItem);
                                } else if (String.valueOf(960)
                                    .equals(pluginInfo.getUniqueID())
                                        && InputMethodBRCompat.getInstance().getBaiduPackage()
                                       .equals(dataItem.packageName)) {
                                    removeList.add(dataItem);
                                } else if (String.valueOf(1320)
                                        .equals(pluginInfo.getUniqueID())
                                        && InputMethodBRCompat.getInstance().getIflytekPackage()
                                        .equals(dataItem.packageName)) {
                                    removeList.add(dataItem);
                                }
                            }
                        }
                    }
                }
                // The list is built only from mAppGroupItem entries but is applied to all three
                // groups. removeAll leaves a group unchanged when none of its elements equal a
                // listed item.
                mAppGroupItem.items.removeAll(removeList);
                mAppDataGroupItem.items.removeAll(removeList);
                mSuperAppGroupItem.items.removeAll(removeList);
            }
        }
    }

    @Override
    public void filterBackupPlugin() {
        // Runs the passes in a fixed order, then rebuilds the list. Passes 1–6 only clear
        // isIncluded; step 7 is where excluded plugins actually leave mPluginInfoList.
        if (!mPluginInfoList.isEmpty()) {
            // 1 新旧手机海内外版本不一致时，过滤不支持跨海内外版本的插件
            Version localVersion = VersionUtils.getLocalVersion();
            // Example: a paired oversea version with a null local version compares true against
            // false, so the plugins are filtered as a mismatch.
            boolean isMobileNotSame = VersionUtils.getPairedVersion().isOverseaVersion() != (localVersion != null && localVersion.isOverseaVersion());
            if (isMobileNotSame) {
                filterBackupPlugins(mPluginInfoList, 1);
            }

            // 2 版本兼容时，过滤不支持跨版本恢复的插件
            boolean isCompatible = VersionUtils.isPairedVersionCompatible();
            if (isCompatible) {
                filterBackupPlugins(mPluginInfoList, 0);
            }

            // 3 过滤黑名单插件
            filterBackupPlugins(mPluginInfoList, 2);
            // 4 不支持 Fd 时过滤对应的黑名单插件
            if (!AppDataServiceCompat.getInstance().isSupportNativeBinder()) {
                filterBackupPlugins(mPluginInfoList, 3);
            }
            // 5 过滤新手机 OS 版本不支持的插件
            filterBackupPlugins(mPluginInfoList, 4);

            // 6 系统分身时只保留允许的插件
            filterBackupPlugins(mPluginInfoList, 5);

            // 7 只保留新手机支持且未隐藏的插件
            ArrayList<String> newPhoneSupportPlugins = VersionUtils.getPairedVersion().getSupportPluginList();
            if ((newPhoneSupportPlugins == null) || (newPhoneSupportPlugins.size() == 0)) {
                BackupLogger.e(TAG, "filterBackupPlugin, new phone not support any plugins, return show the default plugins");
            } else {
                ArrayList<PluginInfo> filteredPluginInfos = new ArrayList<>();
                for (PluginInfo pluginInfo : mPluginInfoList) {
                    //设置项插件需要判断新旧手机的设置项配置是否支持
                    if (String.valueOf(1290).equals(pluginInfo.getUniqueID())) {
                        if (VersionUtils.isPhoneTypeNew()) {
                            if (!SettingItemsRestoreManager.getInstance().isDeviceSupported(true, false)) {
                                BackupLogger.w(TAG, "filterBackupPlugin, not support setting item config");
                                continue;
                            }
                        } else if (VersionUtils.isPhoneTypeOld()
                                && !SettingItemsBackupManager.getInstance().isBrandSupport(true)) {
                            BackupLogger.w(TAG, "filterBackupPlugin, third setting config is disable");
                            continue;
                        }
                    }
                    // A plugin is kept only if it is still included, is listed by the paired
                    // device, is not in mNeedHideIds and is not rejected by PluginFilter's OS
                    // check. Id 1720 is also dropped when isSupportedType accepts the paired
                    // version from getNewPhoneThirdNotePluginVersion.
                    if (pluginInfo.isIncluded()
                            && newPhoneSupportPlugins.contains(pluginInfo.getUniqueID())) {
                        if (!mNeedHideIds.isEmpty() && mNeedHideIds.contains(pluginInfo.getUniqueID())) {
                            continue;
                        }
                        if (PluginFilter.filterBackupPluginForOSCompat(pluginInfo, newPhonePlugins)) {
                            BackupLogger.w(TAG, "filterBackupPlugin, filterBackupPluginForOSCompat, id: "
                                    + pluginInfo.getUniqueID());
                        } else if (String.valueOf(1720).equals(pluginInfo.getUniqueID())
                                && PluginFilter.isSupportedType(
                                        getNewPhoneThirdNotePluginVersion(newPhonePlugins))) {
                            BackupLogger.w(TAG, "filterBackupPlugin, filterThirdNotePlugin true");
                        } else {
                            filteredPluginInfos.add(pluginInfo);
                        }
                    }
                }
                // The list is rebuilt in place so that holders of the mPluginInfoList reference see
                // the result. When the new phone reports no supported plugins, this step is
                // skipped and the list keeps whatever the earlier passes left.
                mPluginInfoList.clear();
                mPluginInfoList.addAll(filteredPluginInfos);
            }
        }
    }

    @Override
    public void registerGroupItems() {
        // The hidden lists and the clone map are reloaded only with privacy support; otherwise
        // they keep their earlier contents.
        if (PrivacyDataContainer.isSupportPrivacyData()) {
            //如果支持了隐藏空间的模糊备份处理
            //所以在这里我们需要判断是否存在隐藏空间，有的话需要根据 key 获取存储应用包名信息的 map
            mHideAppList = AppEncryptCompat.getInstance().
                    getHidePackages(BackupRestoreApplication.getAppContext(), false);

            //获取用户 user id
            List<Integer> userIdList = MultiAppManagerCompat.getInstance().getUserIds();
            if (userIdList != null && !userIdList.isEmpty()) {
                for (Integer userId : userIdList) {
                    if (userId != null) {
                        //根据 userId 获取对应的被克隆信息的应用包名信息
                        HashMap<String, List<String>> packageMap = AppEncryptCompat.getInstance()
                                .getHidePackagesByUserId(BackupRestoreApplication.getAppContext(),
                                        String.valueOf(userId));
                        if (packageMap != null && !packageMap.isEmpty()) {
                            // putAll merges the per-user maps into one. A key returned for two
                            // users keeps the value from the later user in getUserIds order.
                            mHideCloneAppMap.putAll(packageMap);
                        }
                    }
                }
            }
            //被克隆的应用包名 list
            mHideCloneAppList = AppEncryptCompat.getInstance().getHidePackages(
                    BackupRestoreApplication.getAppContext(), true);
        }
        BackupLogger.i(TAG, "initDataList mHideAppList=" + mHideAppList + ", "
                + mHideCloneAppList);
        // appItems and apkItems are emptied here before addPreviewAppItem fills them again.
        appItems.clear();
        apkItems.clear();
        // Same condition as in addPreviewAppItem: an encrypted device without confirmed
        // acquisition leaves out the app data group and the messaging app group.
        boolean isSupportNotBackup = DeviceUtilCompat.getInstance().isDeviceEncrypted()
                && !AcquireHelper.INSTANCE.isAcquireConfirmed();
        // The order of the add calls is the order of mAllDataList. The three conditional groups
        // depend on pluginIds through addValidGroup.
        addValidGroup(mContactGroupItem);
        addValidGroup(mMessageGroupItem);
        addValidGroup(mCallRecordGroupItem);
        mAllDataList.add(mImageGroupItem);
        mAllDataList.add(mVideoGroupItem);
        mAllDataList.add(mAudioGroupItem);
        mAllDataList.add(mDocumentGroupItem);
        mAllDataList.add(mSystemGroupItem);
        mAllDataList.add(mAppGroupItem);
        if (!isSupportNotBackup) {
            mAllDataList.add(mAppDataGroupItem);
        }

        if (!isSupportNotBackup) {
            mAllDataList.add(mSuperAppGroupItem);
        }
        //如果当前系统版本支持用户分身，则不需要展示应用,应用数据/隐藏空间克隆应用数据界面
        if (UserHandleCompat.isInSupportedClonerSystem()) {
            mAllDataList.remove(mAppGroupItem);
            mAllDataList.remove(mAppDataGroupItem);
            mAllDataList.remove(mSuperAppGroupItem);
        }

        //添加隐私分类
        if (PrivacyDataContainer.isSupportPrivacyData()) {
            mAllDataList.add(mPrivacyDataGroupItem);
        }
    }

    @Override
    public boolean isNotSupportPackage(String pkg) {
        // Returns true in three cases. First, the oversea editions differ and the package is
        // blacklisted between them. Second, the paired version is compatible and the package is on
        // the downgrade blacklist. Third, it is a note backup package for which isNoteAppSupported
        // is false.
        boolean isBlackPackage = false;
        boolean isMobileNotSame = false;
        Version version = VersionUtils.getLocalVersion();
        // 判断新旧手机是否同为海内外版本
        isMobileNotSame = VersionUtils.getPairedVersion().isOverseaVersion() != (version != null && version.isOverseaVersion());
        if (isMobileNotSame) {
            isBlackPackage = RomUpdateListManager.isBetweenLocalOverseaBlackPackage(pkg);
            if (isBlackPackage) {
                return true;
            }
        }

        if (VersionUtils.isPairedVersionCompatible()
                && RomUpdateListManager.isDowngradeBlackPackage(pkg)) {
            return true;
        }
        if ((NoteAppCompat.getInstance().isNoteBackupPackage(pkg))
                && !isNoteAppSupported(pkg)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isSupportedPlugin(String id) {
        // Only id 1860 is unsupported. The call in onPluginEnd with 560 therefore always passes.
        return !String.valueOf(1860).equals(id);
    }

    @Override
    public boolean isWeatherSupported(Context context, PluginInfo pluginInfo) {
        boolean isWeatherSupport = false;

        // At least one of the two weather apps must be installed locally; otherwise the result is
        // false at once.
        boolean isWeatherInstalled = WeatherAppCompat.getInstance().isWeatherInstalled();
        boolean isWeather2Installed = WeatherAppCompat.getInstance().isWeather2Installed();
        if (isWeatherInstalled || isWeather2Installed) {
            isWeatherSupport = true;
        }
        if (!isWeatherSupport) {
            return false;
        }

        //国外版不用判断包
        Version newPhoneFactoryVersion = mPluginProcessor.getDefaultVersion();
        // A null default version counts as not oversea, so the package check below runs.
        boolean isOversea = (newPhoneFactoryVersion != null) && newPhoneFactoryVersion.isOverseaVersion();
        if (!isOversea) {
            //新手机没有对应的天气包名时，判断本机天气应用与新手机 OS 版本是否匹配
            String packageName = findWeatherAppPackage(mPluginProcessor.getSimpleAppInfoList());
            // With no weather package found on the paired device, the result is false in two
            // cases: weather2 is installed and the paired OS is 11 or lower, or weather is
            // installed and the paired OS is above 11. Example: paired OS 13, weather installed
            // and no package found gives false.
            if (TextUtils.isEmpty(packageName)
                    && ((isWeather2Installed
                    && (newPhoneOsVersion <= 11))
                    || (isWeatherInstalled
                    && newPhoneOsVersion > 11))) {
                return false;
            }
        }

        //判断新旧手机天气插件的 upgrade id 是否一致
        if (pluginInfo != null && newPhonePlugins != null) {
            for (SimplePluginInfo simplePluginInfo : newPhonePlugins) {
                String pluginId = simplePluginInfo.getUniqueID();
                if (String.valueOf(320).equals(pluginId) &&
                        !TextUtils.equals(pluginInfo.getUpgradeID(),
                                simplePluginInfo.getUpgradeID())) {
                    isWeatherSupport = false;
                    BackupLogger.d(TAG, "isWeatherSupport, false, old phone weather upgrade id ="
                            + pluginInfo.getUpgradeID()
                            + ", new phone weather upgrade id =" + simplePluginInfo.getUpgradeID()
                            );
                    break;
                }
            }
        } else if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.getUpgradeID()) && !"0".equals(pluginInfo.getUpgradeID())) {
            isWeatherSupport = false;
            BackupLogger.d(TAG, "isWeatherSupport, false, weather upgrade id =" + pluginInfo
                    .getUpgradeID());
        }
        return isWeatherSupport;
    }

    @Override
    public void onPluginStart(@NotNull PluginInfo pluginInfo, @NotNull Context context,
                                 @Nullable Bundle msg) {
        // Uses the same state value as onPluginEnd; the reported duration runs from the stored
        // start, or is 0 if none was stored.
        reportPluginProgress(pluginInfo, context, msg, 2);
    }

    /**
     * An inner class, so it reads and writes the engine's lists, processor and callback directly.
     * Each override runs super first and then adds its own step.
     */
    public class PreviewFilter extends DefaultFilter {
        @Override
        public void onPluginUpdate(FilterChain.NextFilter next, PluginInfo pluginInfo,
                                   Bundle msg, Context context) throws Exception {
            super.onPluginUpdate(next, pluginInfo, msg, context);
            // The start time is overwritten on each update of the same id, so reportPluginProgress
            // measures from the latest update.
            startTimes.put(pluginInfo.getUniqueID(), SystemClock.elapsedRealtime());
            if (mLoadCallback != null) {
                mLoadCallback.onPluginEvent(new UploadPluginEvent(pluginInfo.getUniqueID(), 1));
            }
        }

        @Override
        public void onPluginPrepare(FilterChain.NextFilter next, PluginInfo pluginInfo,
                                    Bundle msg, Context context) throws Exception {
            super.onPluginPrepare(next, pluginInfo, msg, context);
            // Only the prepare of plugin 16 builds the combined privacy item. It sums whatever
            // appItems, apkItems and hideCloneItems hold at that moment.
            if (String.valueOf(16).equals(pluginInfo.getUniqueID())) {
                BackupLogger.d(TAG, "pluginPreview mHideAppItems.size = " + appItems.size() +
                        ", " + apkItems.size() + ", " + hideCloneItems.size() + ", " + mHideCloneAppMap.size());
                // appItems takes precedence; hideCloneItems is only used when no hidden app was
                // collected. Example: appItems sizes 10 and 20 plus an apkItems size of 5 gives
                // 35.
                if (!appItems.isEmpty()) {
                    // 统计应用和数据大小
                    long size = 0;
                    // 增加应用和应用数据恢复完整节点，为封装的虚拟的 item，无实际包名和数据
                    for (DataItem item : appItems) {
                        size += item.size;
                    }
                    if (!apkItems.isEmpty()) {
                        for (DataItem item : apkItems) {
                            size += item.size;
                        }
                    }
                    // A synthetic item with id 60001, checked by default, with type 1 and an empty
                    // package name, so it matches no real app.
                    DataItem dataItem = new DataItem(String.valueOf(60001));
                    dataItem.isChecked = true;
                    dataItem.title = context.getString(R.string.privacy_combine_apps_and_data);
                    dataItem.mode = ModuleTypeHelper.getIconResIdByType(60001);
                    dataItem.type = 1;
                    dataItem.size = size;
                    dataItem.packageName = "";
                    mPrivacyDataGroupItem.items.add(dataItem);
                } else if (!hideCloneItems.isEmpty()) {
                    long totalHideCloneDataSize = 0;
                    long totalHideCloneApkSize = 0;
                    long totalComputeSize = 0;
                    // For each item, size goes to the APK total and cachedSize to the data total,
                    // and computePackageSize adds each user's clone data.
                    for (DataItem item : hideCloneItems) {
                        totalHideCloneApkSize += item.size;
                        totalHideCloneDataSize += item.cachedSize;
                        //计算克隆应用的大小
                        totalComputeSize += computePackageSize(item.packageName);
                    }
                    DataItem dataItem = new DataItem(String.valueOf(60001));
                    dataItem.isChecked = true;
                    dataItem.title = context.getString(R.string.privacy_combine_apps_and_data);
                    dataItem.mode =
                            ModuleTypeHelper.getIconResIdByType(60001);
                    dataItem.type = 1;
                    // When both totals are non-negative, the item size is the cachedSize total
                    // plus the per-user clone data; otherwise it is the summed sizes. Example:
                    // cachedSize totals 8 and clone data 12 gives 20.
                    if ((totalHideCloneDataSize >= 0) && (totalComputeSize >= 0)) {
                        dataItem.size = totalHideCloneDataSize + totalComputeSize;
                    } else {
                        dataItem.size = totalHideCloneApkSize;
                    }
                    dataItem.packageName = "";
                    mPrivacyDataGroupItem.items.add(dataItem);
                    BackupLogger.d(TAG, "pluginPreview totalHideCloneDataSize "
                            + totalComputeSize);
                }
            }
        }

        @Override
        public void onDataSent(FilterChain.NextFilter next, Bundle bundle, Context context) throws Exception {
            super.onDataSent(next, bundle, context);
            // Only when both sides support bit 4000 and the paired model is known is a time rule
            // looked up for that model and sent as command 1059.
            if (VersionUtils.isBothSupportBit4000()) {
                Version version = VersionUtils.getPairedVersion();
                if ((version != null) && version.getModel() != null) {
                    TimeRule mTimeRule = MelsaRenFeatureConfig.getTimeRule(version.getModel());
                    if (mTimeRule != null) {
                        // A serialization failure leaves the string empty, so the empty check
                        // below sends nothing.
                        String timeRule = "";
                        try {
                            timeRule = JsonUtils.toExposedJson(mTimeRule);
                            BackupLogger.d(TAG, "PreviewFilter allEnd , send MSG_ESTIMATE_TIME_RULE "
                                    + timeRule
                                    );
                        } catch (Exception e) {
                            BackupLogger.w(TAG, "PreviewFilter allEnd ,jsonSerializerOnlyExposedFields exception :" + e.getMessage());
                        }
                        if (!TextUtils.isEmpty(timeRule)) {
                            // With bit 20 supported on both sides, the command carries the rule
                            // together with "NCS" as arguments; otherwise the rule alone is sent.
                            if (VersionUtils.isBothSupportBit20()) {
                                mPluginProcessor.onMessage(MessageFactory.INSTANCE.createCommandWithArgs(1059,
                                        new String[]{timeRule, "NCS"}));
                            } else {
                                mPluginProcessor.onMessage(MessageFactory
                                        .INSTANCE.createCommand(1059, timeRule));
                            }
                        }
                    } else {
                        BackupLogger.w(TAG, "PreviewFilter allEnd , getTimeRule is null! check!");
                    }
                }
            }
            // The filter removes itself after the data send, so a later run needs loadData to
            // append it again.
            mPluginProcessor.getFilterChain().remove(TAG);
        }

        @Override
        public void onPluginRestore(FilterChain.NextFilter next, PluginInfo pluginInfo, Bundle msg, Context context) throws Exception {
            super.onPluginRestore(next, pluginInfo, msg, context);
            // Restore messages get the paired version, serialized as a JSON map, under
            // paired_phone_version; a null bundle is skipped.
            if (msg != null) {
                msg.putString("paired_phone_version",
                        JsonUtils.toJson(VersionUtils.getPairedVersion().toMap()));
            }
        }
    }

    @Override
    public void onPluginEnd(PluginInfo pluginInfo, Context context, Bundle msg) {
        String id = pluginInfo.getUniqueID();
        BackupLogger.d(TAG, "onPluginEnd, pluginId = " + id);
        // The end of plugin 560 completes the four media groups at once. Because
        // isSupportedPlugin(560) is always true, their lists are always filled and the callback
        // notified.
        if (String.valueOf(560).equals(id)) {
            mImageGroupItem.count = 1;
            mVideoGroupItem.count = 1;
            mAudioGroupItem.count = 1;
            mDocumentGroupItem.count = 1;
            if (isSupportedPlugin(String.valueOf(560))) {
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.PICTURE_GROUP), mImageGroupItem, mPluginInfoList);
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.MUSIC_GROUP), mAudioGroupItem, mPluginInfoList);
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.VIDEO_GROUP), mVideoGroupItem, mPluginInfoList);
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.DOCUMENT_GROUP), mDocumentGroupItem, mPluginInfoList);
                if (mLoadCallback != null) {
                    mLoadCallback.onDataUpdate(mAllDataList);
                }
            }
        } else if (String.valueOf(16).equals(id)) {
            // Plugin 16 only marks the three app groups as done; their items come from
            // addPreviewAppItem.
            mAppGroupItem.count = 1;
            mAppDataGroupItem.count = 1;
            mSuperAppGroupItem.count = 1;
            if (mLoadCallback != null) {
                mLoadCallback.onDataUpdate(mAllDataList);
            }
        } else if (ModuleTypeHelper.containsType(ModuleTypeHelper.CONTACT_GROUP, id)) {
            // mContactGroupItem.position counts finished contact plugins; the group is filled and
            // announced once, when the count reaches the group size. If fewer plugins end, for
            // example because some were filtered out, the group never completes here.
            if (++mContactGroupItem.position == ModuleTypeHelper.CONTACT_GROUP.length) {
                mContactGroupItem.count = 1;
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.CONTACT_GROUP), mContactGroupItem, mPluginInfoList);
                if (mLoadCallback != null) {
                    mLoadCallback.onDataUpdate(mAllDataList);
                }
            }
        } else if (ModuleTypeHelper.containsType(ModuleTypeHelper.SMS_MMS_GROUP, id)) {
            // Messages compare against getPreviewPluginCount() rather than the length of the group
            // array.
            if (++mMessageGroupItem.position == getPreviewPluginCount()) {
                mMessageGroupItem.count = 1;
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.SMS_MMS_GROUP), mMessageGroupItem, mPluginInfoList);
                if (mLoadCallback != null) {
                    mLoadCallback.onDataUpdate(mAllDataList);
                }
            }
        } else if (ModuleTypeHelper.containsType(ModuleTypeHelper.CALL_RECORD_GROUP, id)) {
            if (++mCallRecordGroupItem.position == ModuleTypeHelper.CALL_RECORD_GROUP.length) {
                mCallRecordGroupItem.count = 1;
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.CALL_RECORD_GROUP), mCallRecordGroupItem, mPluginInfoList);
                if (mLoadCallback != null) {
                    mLoadCallback.onDataUpdate(mAllDataList);
                }
            }
        } else if (ModuleTypeHelper.containsType(ModuleTypeHelper.getSelectableTypes(), id)) {
            // The target depends on debuggability: DEFAULT_TYPES on debuggable devices,
            // getSelectableTypes otherwise. Only ids in getSelectableTypes increment the position,
            // and the group completes only when it equals the target exactly. Example: with 5
            // types, the fifth matching end sets count to 1.
            mSystemGroupItem.position += 1;
            String[] otherTypes = DeviceUtilCompat.getInstance().isDeviceDebuggable() ?
                    DataLoadUtil.toStringArray(ModuleTypeHelper.DEFAULT_TYPES) :
                    DataLoadUtil.toStringArray(ModuleTypeHelper.getSelectableTypes());
            if (mSystemGroupItem.position == otherTypes.length) {
                mSystemGroupItem.count = 1;
                if (mLoadCallback != null) {
                    mLoadCallback.onDataUpdate(mAllDataList);
                }
            }
        }
        // Every end, matched or not, reports progress and errors with state 2.
        reportPluginProgress(pluginInfo, context, msg, 2);
    }

}
