/*
 * Builds the backup selection tree. It asks the plugin processor for plugins, keeps those that
 * pass the support, permission and block-list checks, and then waits while the processor scans
 * them. A PreviewFilter added to the processor's filter chain turns each plugin's preview bundle
 * into counts, sizes, app entries and hide flags. It also fills the contact, message and
 * call-record groups once their expected plugins have reported. When the chain reports data sent,
 * filterAllData prunes and fills the remaining groups, the waiting loadData is woken through
 * mLoadEndLock, every group is marked done and the callback gets onLoadEnd. mNeedHideIds and
 * mPluginIdMap are created by loadData, so the filter callbacks and filterAllData need loadData to
 * have run first.
 */
package app.dataload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.OSCompatBase;
import com.oplus.backuprestore.compat.brplugin.WeatherAppCompat;
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.foundation.model.DataItem;
import com.oplus.foundation.model.GroupItem;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.foundation.utils.PluginFilter;
import com.oplus.melsaren.file.scan.FileScannerManager;
import com.oplus.melsaren.file.scan.fileloader.MediaFileScanResult;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.utils.PrivacyDataContainer;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.plugin.AbsPluginProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BackupLoadDataEngine extends BaseDataEngine {

    /**
     * Values stored in a group's state field; the preview filter's onDataSent moves every group
     * listed there to STATE_DONE.
     */
    public static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 1;
    public static final int STATE_IDLE = 0;

    /**
     * 应用程序数据大小
     */
    public static final String PREVIEW_APP_DATA_SIZE_KEY = "preview_app_data_size";

    /**
     * 应用程序APK大小
     */
    public static final String PREVIEW_APK_SIZE_KEY = "preview_apk_size";

    public static final String LOG_TAG = "BackupLoadDataEngine";

    /**
     * Monitor that loadData waits on and the preview filter's onDataSent notifies, always paired
     * with mIsScanDataFinish.
     */
    public final Object mLoadEndLock = new Object();

    /**
     * Plugins accepted by loadData, held as new PluginInfo objects carrying only package, id,
     * parent id and metadata. The preview filter writes count and size into them,
     * filterBackupPlugin removes hidden ones, and group building reads them.
     */
    public final ArrayList<PluginInfo> mPluginInfoList = new ArrayList<PluginInfo>();

    /**
     * Cleared before each scan and set by onDataSent; volatile so that loadData's check before
     * taking the lock sees a scan that already finished during scanData.
     */
    public volatile boolean mIsScanDataFinish;

    /**
     * Ids of plugins whose preview bundle asked not to be shown; created empty by each loadData
     * and filled by the preview filter.
     */
    public List<String> mNeedHideIds;

    /**
     * Accepted plugin ids mapped to the processor's own PluginInfo objects, not the copies in
     * mPluginInfoList; passed to updatePlugins and looked up for ids 320 and 930 while building
     * groups.
     */
    public HashMap<String, PluginInfo> mPluginIdMap;

    public BackupLoadDataEngine(AbsPluginProcessor pluginProcessor) {
        super(pluginProcessor);
    }

    @Override
    public void loadData() {
        BackupLogger.d(LOG_TAG, "loadData, begin");

        // The base load runs first and drops the previous groups, then groups are registered and
        // onLoadStart sees them.
        super.loadData();
        registerGroupItems();
        mLoadCallback.onLoadStart(mAllDataList);
        List<PluginInfo> pluginInfoList = mPluginProcessor.getPlugins();

        // New containers on each load, so hide flags and accepted ids from an earlier load do not
        // carry over.
        mNeedHideIds = new ArrayList<>();
        mPluginIdMap = new HashMap<>();
        mPluginInfoList.clear();
        StringBuilder addPluginLog = new StringBuilder();
        for (PluginInfo pluginInfo : pluginInfoList) {
            String packageName = pluginInfo.getPackageName();
            String pluginId = pluginInfo.getUniqueID();

            // The list gets a new object with included set, so count and size written to it later
            // leave the processor's PluginInfo unchanged; that original goes into mPluginIdMap
            // instead.
            PluginInfo curInfo = new PluginInfo();
            curInfo.setIncluded(true);
            curInfo.setPackageName(packageName);
            curInfo.setUniqueID(pluginId);
            curInfo.setParentID(pluginInfo.getParentID());

            Bundle bundle = pluginInfo.getMetaData();
            curInfo.setMetaData(bundle);

            // A plugin is kept only when all three checks pass: its id is not in the unsupported
            // set, OSCompatBase permits it for its version, and it is not on the all-version block
            // list.
            if (isSupportedPlugin(pluginId)
                    && OSCompatBase.getInstance().isPermitted(pluginId, pluginInfo.getVersion(), false)
                    && (!RomUpdateListManager.isAllVersionBlackPlugin(pluginId))) {
                mPluginInfoList.add(curInfo);
                mPluginIdMap.put(pluginId, pluginInfo);
                addPluginLog.append(packageName).append("-").append(pluginId).append(",");
            } else {
                BackupLogger.dO(LOG_TAG, "Not Support Plugin: " + packageName + ", id:" + pluginId);
                // 不支持
            }
        }
        BackupLogger.dO(LOG_TAG, "Add Plugin: " + addPluginLog.toString());
        FilterChain filterChain = mPluginProcessor.getFilterChain();
        // The filter's remaining counter starts at the number of accepted plugins, e.g. 12
        // accepted plugins give 12, and drops by one on each onPluginPrepare.
        PreviewFilter previewFilter = new PreviewFilter(mPluginIdMap.size());

        // Any PreviewFilter left from an earlier load is removed before appending, so only one
        // instance receives chain events.
        filterChain.remove(PreviewFilter.FILTER_NAME);
        filterChain.appendFilter(PreviewFilter.FILTER_NAME, previewFilter);

        mPluginProcessor.updatePlugins(false, mPluginIdMap);
        // Cleared before scanData because onDataSent may run, and set it true, before scanData
        // returns.
        mIsScanDataFinish = false;
        mPluginProcessor.scanData();
        // When the scan already finished inside scanData the lock is skipped; otherwise the loop
        // waits until onDataSent sets the flag and notifies, re-checking the flag after each wake.
        if (!mIsScanDataFinish) {
            synchronized (mLoadEndLock) {
                try {
                    BackupLogger.d(LOG_TAG, "loadData, mLoadEndLock wait scan end");
                    while (!mIsScanDataFinish) {
                        mLoadEndLock.wait();
                    }
                } catch (InterruptedException e) {
                    //ignore
                }
            }
        }
        BackupLogger.d(LOG_TAG, "loadData, end");
    }

    @SuppressWarnings("unchecked")
    public static <T> T copy(Parcelable input) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(input, 0);
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(input.getClass().getClassLoader());
        } catch (Exception e) {
            BackupLogger.e(LOG_TAG, "copy input: " + input + " , exception:" + e);
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        // After the base teardown, the accepted plugins are dropped and the PreviewFilter is taken
        // out of the chain, so later chain events no longer reach this engine.
        super.destroy();
        mPluginInfoList.clear();
        FilterChain filterChain = mPluginProcessor.getFilterChain();
        if (filterChain != null) {
            filterChain.remove(PreviewFilter.FILTER_NAME);
        }
    }

    /**
     * Linear search that returns the first entry whose unique id equals pluginId; gives null when
     * either argument is null or nothing matches.
     */
    public static PluginInfo findPluginInfoById(ArrayList<PluginInfo> pluginList, String pluginId) {
        if (pluginList == null || pluginId == null) {
            return null;
        }
        for (PluginInfo info : pluginList) {
            if (pluginId.equals(info.getUniqueID())) {
                return info;
            }
        }
        return null;
    }

    @VisibleForTesting
    public boolean containsPlugin(String id) {
        if (!mPluginInfoList.isEmpty()) {
            for (PluginInfo p : mPluginInfoList) {
                if (p.getUniqueID().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the contact, message, call-record, system and app groups in that order; loadData calls
     * it just before onLoadStart, and filterAllData later removes the ones left without plugins or
     * items.
     */
    public void registerGroupItems() {
        mAllDataList.add(mContactGroupItem);
        mAllDataList.add(mMessageGroupItem);
        mAllDataList.add(mCallRecordGroupItem);
        mAllDataList.add(mSystemGroupItem);
        mAllDataList.add(mAppGroupItem);
    }

    /**
     * Builds a checked item for a media type from the result of FileScannerManager's
     * awaitMediaScanResult: type holds the count and size the size reported for idType, and the
     * package is this app's. The icon is set only when it is positive and not the default. A null
     * scan result adds nothing. idType must parse as an int, or parseInt throws.
     */
    public final void addFileDataItem(Context context, GroupItem item, String idType) {
        DataItem dataItem = new DataItem(idType);
        dataItem.isChecked = true;
        dataItem.title = context.getString(ModuleTypeHelper.getTitleResIdFromString(idType));

        int icon = ModuleTypeHelper.getIconResIdByType(Integer.parseInt(idType));
        if (icon != ModuleTypeHelper.getDefaultIcon() && icon > 0) {
            dataItem.mode = ModuleTypeHelper.getIconResIdByType(Integer.parseInt(idType));
        }
        MediaFileScanResult mediaFileScanResult = FileScannerManager.getInstance().awaitMediaScanResult();
        if (mediaFileScanResult != null) {
            dataItem.type = mediaFileScanResult.getMediaCount(idType);
            dataItem.size = mediaFileScanResult.getMediaSize(idType);
            dataItem.packageName = context.getPackageName();
            item.items.add(dataItem);
            BackupLogger.dO(LOG_TAG, "addFileDataItem, id = " + idType + ", title = " + dataItem.title + ", size = " + dataItem.size + ", count = " + dataItem.type);
        }
    }

    /**
     * Same as addGroupItems with no type excluded.
     */
    public void addGroupItemDataList(final Context context, final String[] types, GroupItem item, ArrayList<PluginInfo> list) {
        addGroupItems(context, types, item, list, null);
    }

    /**
     * Turns each id in types, except removeType, into a checked DataItem in item, using the
     * matching plugin from list for title, count and size, and marks that plugin added. Ids
     * without a plugin become media file items when they are media types and not blocked; id 60001
     * is only counted, and other ids are only logged. If nothing was counted, the whole group is
     * removed from mAllDataList.
     */
    public final void addGroupItems(final Context context, final String[] types, GroupItem item, ArrayList<PluginInfo> list, String removeType) {
        int count = 0;
        for (String type : types) {
            if (removeType == null || !removeType.equals(type)) {
                PluginInfo info = findPluginInfoById(list, type);

                if (info != null) {
                    PluginFilter.handlePluginInfo(info);
                    String packageName = info.getPackageName();
                    BackupLogger.dO(LOG_TAG, "addGroupItemDataList pluginInfo: " + info);
                    // Ids 320, 950, 960 and 1320 are skipped without counting when their support
                    // check fails: the weather check for 320 (only when mPluginIdMap exists) and
                    // the matching input-method check for each of the other three.
                    if (String.valueOf(320).equals(type) && mPluginIdMap != null && !isWeatherSupported(context, mPluginIdMap.get(type))) {
                        continue;
                    } else if (String.valueOf(950).equals(type) && !InputMethodBRCompat.getInstance().hasSogouInputMethod()) {
                        continue;
                    } else if (String.valueOf(960).equals(type) && !InputMethodBRCompat.getInstance().hasBaiduInputMethod()) {
                        continue;
                    } else if (String.valueOf(1320).equals(type) && !InputMethodBRCompat.getInstance().hasIflytekInputMethod()) {
                        continue;
                    }
                    if (packageName != null) {
                        DataItem dataItem = new DataItem(type);
                        dataItem.isChecked = true;
                        // For 352, the title and subtitle come from fixed launcher strings when
                        // plugin 930 was accepted; otherwise the app name is used with no
                        // subtitle.
                        if (String.valueOf(352).equals(type)) {
                            if (mPluginIdMap != null && mPluginIdMap.containsKey(String.valueOf(930))) {
                                dataItem.title = context.getString(R.string.launcher_title_when_has_subtitle);
                                dataItem.summary = context.getString(R.string.launcher_subtitle);
                            } else {
                                dataItem.title = ModuleTypeHelper.getAppName(context, info);
                            }
                        } else {
                            dataItem.title = ModuleTypeHelper.getAppName(context, info);
                            // Other ids get the app name, plus a subtitle resource when
                            // ModuleTypeHelper treats the id as an app or setting.
                            if (ModuleTypeHelper.isAppOrSettingId(dataItem.itemId)) {
                                dataItem.summary = context.getString(ModuleTypeHelper.getSubtitleResIdFromString(dataItem.itemId));
                            }
                        }
                        int icon = ModuleTypeHelper.getIconResIdByType(Integer.parseInt(type));
                        if (icon != ModuleTypeHelper.getDefaultIcon() && icon > 0) {
                            dataItem.mode = ModuleTypeHelper.getIconResIdByType(Integer.parseInt(type));
                        }
                        // type carries the plugin's item count and size its size, both as written
                        // by the preview filter.
                        dataItem.type = info.getCount();
                        dataItem.size = info.getSize();
                        // Id 900 with a zero size is dropped at this point, neither counted nor
                        // marked added.
                        if (String.valueOf(900).equals(type) && dataItem.size == 0L) {
                            continue;
                        }
                        // Worked example: a parent plugin of size 100 with two child plugins of
                        // sizes 30 and 20 in the list ends with size 150; children are matched by
                        // parentID against the parent's unique id.
                        if (info.isParent()) {
                            //if item is parent, it's size=total(it's size+all the children app data size)
                            for (PluginInfo pluginInfo : list) {
                                if (pluginInfo != null && !pluginInfo.isParent()
                                        && pluginInfo.getParentID().equals(info.getUniqueID())) {
                                    dataItem.size += pluginInfo.getSize();
                                }
                            }
                        }
                        dataItem.packageName = packageName;
                        item.items.add(dataItem);
                        // Marking the plugin added and counting it keeps the group from being
                        // removed at the end.
                        info.setIsAdded(true);
                        count++;
                        BackupLogger.dO(LOG_TAG, "addGroupItemDataList, id = " + type + ", title = " + dataItem.title + ", size = " + dataItem.size + ", packageName = " + packageName);
                    }
                } else {
                    // Media types with no plugin are counted before addFileDataItem runs, so the
                    // group stays even when that call adds no item.
                    if (ModuleTypeHelper.isMediaType(type)) {
                        if (RomUpdateListManager.isAllVersionBlackPlugin(type)) {
                            BackupLogger.i(LOG_TAG, "addGroupItemDataList not add type: " + type + ", isAllVersionBlackPlugin is true!");
                            continue;
                        }
                        count++;
                        addFileDataItem(context, item, type);
                    } else if (String.valueOf(60001).equals(type)) {
                        // 60001 only counts toward keeping the group; no item is added for it
                        // here.
                        count++;
                        BackupLogger.i(LOG_TAG, "addGroupItemDataList type - TYPE_PRIVACY_APP, pluginInfo use TYPE_APP");
                    } else {
                        BackupLogger.d(LOG_TAG, "addGroupItemDataList type: " + type + ", pluginInfo is null!");
                    }
                }
            }
        }
        BackupLogger.i(LOG_TAG, "addGroupItemDataList, pluginCount = " + count);
        if (count == 0) {
            BackupLogger.i(LOG_TAG, "addGroupItemDataList, remove groupItem.id:" + item.itemId);
            mAllDataList.remove(item);
        }
    }

    /**
     * Adds appItem to the app group, and a Parcel copy of it to the app-data group with size and
     * dataSize set to the preview's app data size and cachedSize set to the APK size. If copying
     * fails, only the app group gets the entry; packageName is not read.
     */
    public void addPreviewAppItem(final Bundle b, final String packageName,
                                  final DataItem appItem) {
        mAppGroupItem.items.add(appItem);
        DataItem dataItem = copy(appItem);
        if (dataItem != null) {
            dataItem.size = b.getLong(PREVIEW_APP_DATA_SIZE_KEY);
            dataItem.cachedSize = b.getLong(PREVIEW_APK_SIZE_KEY);
            dataItem.dataSize = b.getLong(PREVIEW_APP_DATA_SIZE_KEY);
            mAppDataGroupItem.items.add(dataItem);
        }
    }

    @VisibleForTesting
    public String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
            return "";
        }
        return String.valueOf(pm.getApplicationLabel(ai));
    }

    /**
     * Returns false, so no app package is skipped. The preview filter consults it for each entry
     * of plugin 16, and a true result drops that entry.
     */
    public boolean isNotSupportPackage(String packageName) {
        return false;
    }

    public boolean isSupportedPlugin(final String pluginId) {
        // False for each of seventeen fixed ids and true for any other id, null included. loadData
        // drops rejected ids, so they never enter mPluginInfoList or mPluginIdMap.
        return !String.valueOf(560).equals(pluginId) &&
                !String.valueOf(900).equals(pluginId) &&
                !String.valueOf(950).equals(pluginId) &&
                !String.valueOf(960).equals(pluginId) &&
                !String.valueOf(1320).equals(pluginId) &&
                !String.valueOf(1090).equals(pluginId) &&
                !String.valueOf(1310).equals(pluginId) &&
                !String.valueOf(1530).equals(pluginId) &&
                !String.valueOf(1720).equals(pluginId) &&
                !String.valueOf(1541).equals(pluginId) &&
                !String.valueOf(1610).equals(pluginId) &&
                !String.valueOf(1800).equals(pluginId) &&
                !String.valueOf(1801).equals(pluginId) &&
                !String.valueOf(1820).equals(pluginId) &&
                !String.valueOf(1810).equals(pluginId) &&
                !String.valueOf(1811).equals(pluginId) &&
                !String.valueOf(1860).equals(pluginId);
    }

    /**
     * Hook run by filterAllData after the system group is sorted and before empty groups are
     * removed; it does nothing here.
     */
    public void onDataFiltered() {

    }

    /**
     * 是否支持天气
     *
     * @param pluginInfo 插件信息
     * @return true支持，false不支持
     */
    public boolean isWeatherSupported(Context context, PluginInfo pluginInfo) {
        // Ignores both arguments and asks WeatherAppCompat whether weather is supported.
        return WeatherAppCompat.getInstance().isWeatherSupported();
    }

    /**
     * Runs from onDataSent after previews arrive. Hidden plugins are dropped first; if none
     * remain, it returns with every group left as it is. Otherwise it removes groups whose plugins
     * are missing, fills the system group according to device mode, and removes the app, app-data,
     * super-app and privacy groups when they are empty.
     */
    public final void filterAllData() {
        filterBackupPlugin();
        if (mPluginInfoList.isEmpty()) {
            return;
        }
        BackupLogger.d(LOG_TAG, "filterAllData, mPluginInfoList.size() = "
                + mPluginInfoList.size());

        Context context = mPluginProcessor.getContext();
        // contact
        if (!containsPlugin(String.valueOf(1))) {
            BackupLogger.i(LOG_TAG, "not contains contact plugin, remove");
            mAllDataList.remove(mContactGroupItem);
        }
        // sms
        if (!containsPlugin(String.valueOf(4))
                && !containsPlugin(String.valueOf(2))) {
            BackupLogger.i(LOG_TAG, "not contains message plugin, remove");
            mAllDataList.remove(mMessageGroupItem);
        }
        // call record
        if (!containsPlugin(String.valueOf(272))) {
            BackupLogger.i(LOG_TAG, "not contains call record plugin, remove");
            mAllDataList.remove(mCallRecordGroupItem);
        }
        // Without plugin 560, the image, audio, video and document groups are all removed.
        if (!containsPlugin(String.valueOf(560))) {
            BackupLogger.i(LOG_TAG, "not contains file plugin, remove");
            mAllDataList.remove(mImageGroupItem);
            mAllDataList.remove(mAudioGroupItem);
            mAllDataList.remove(mVideoGroupItem);
            mAllDataList.remove(mDocumentGroupItem);
        }
        // A debuggable device lists DEFAULT_TYPES and a secure one EMPTY_GROUP. Any other device
        // lists the selectable types except id 400, plus the special group into the privacy group
        // when privacy data is supported.
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.DEFAULT_TYPES),
                    mSystemGroupItem, mPluginInfoList);
        } else if (DeviceUtilCompat.getInstance().isDeviceSecure()) {
            addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.EMPTY_GROUP),
                    mSystemGroupItem, mPluginInfoList);
        } else {
            addGroupItems(context, DataLoadUtil.toStringArray(ModuleTypeHelper.getSelectableTypes()),
                    mSystemGroupItem, mPluginInfoList, String.valueOf(400));

            if (PrivacyDataContainer.isSupportPrivacyData()) {
                addGroupItems(context, DataLoadUtil.toStringArray(ModuleTypeHelper.SPECIAL_GROUP),
                        mPrivacyDataGroupItem, mPluginInfoList, null);
            }
        }

        // Sorting by title happens after all system items are added, so the final order does not
        // follow the type arrays.
        if (mSystemGroupItem.items.size() > 0) {
            Collections.sort(mSystemGroupItem.items, DataItem.TITLE_COMPARATOR);
        }
        onDataFiltered();
        if (mAppGroupItem.items.size() == 0) {
            mAllDataList.remove(mAppGroupItem);
            BackupLogger.d(LOG_TAG, "filterAllData, mAppGroupItem have not item, remove it.");
        }
        if (mAppDataGroupItem.items.size() == 0) {
            mAllDataList.remove(mAppDataGroupItem);
            BackupLogger.d(LOG_TAG, "filterAllData, mAppDataGroupItem have not item, remove it.");
        }
        if (mSuperAppGroupItem.items.size() == 0) {
            mAllDataList.remove(mSuperAppGroupItem);
            BackupLogger.d(LOG_TAG, "filterAllData, mSuperAppGroupItem have not item, remove it.");
        }
        if(mPrivacyDataGroupItem.items.size() == 0){
            mAllDataList.remove(mPrivacyDataGroupItem);
            BackupLogger.d(LOG_TAG, "filterAllData, mPrivacyDataGroupItem have no item, remove it.");
        }
    }

    /**
     * Removes from mPluginInfoList every plugin whose id was flagged hidden during preview;
     * mNeedHideIds is created in loadData, so this needs loadData to have run.
     */
    public void filterBackupPlugin() {
        if (!mNeedHideIds.isEmpty()) {
            HashSet<PluginInfo> removeBackupPlugin = new HashSet<>();
            for (PluginInfo pluginInfo : mPluginInfoList) {
                if (mNeedHideIds.contains(pluginInfo.getUniqueID())) {
                    removeBackupPlugin.add(pluginInfo);
                }
            }
            BackupLogger.d(LOG_TAG, "filterBackupPlugin remove :" + removeBackupPlugin);
            mPluginInfoList.removeAll(removeBackupPlugin);
        }
    }

    /**
     * Reached through the filter's onPluginCreate; does nothing here.
     */
    public void onPluginStart(final PluginInfo pluginInfo, final Context context,
                              Bundle bundle) {

    }

    /**
     * Reached through the filter's onPluginStart. Each contact, message or call-record plugin
     * raises its group's position by one; when the position equals the group's expected count, the
     * group's items are built from mPluginInfoList. Contact and call-record groups expect their
     * array length, while messages use getPreviewPluginCount. Ids outside these three groups
     * change nothing.
     */
    public void onPluginEnd(final PluginInfo pluginInfo, final Context context,
                            final Bundle b) {
        String pluginId = pluginInfo.getUniqueID();
        BackupLogger.d(LOG_TAG, "onPluginEnd " + pluginId);

        if (ModuleTypeHelper.containsType(ModuleTypeHelper.CONTACT_GROUP, pluginId)) {

            mContactGroupItem.position++;
            if (mContactGroupItem.position == ModuleTypeHelper.CONTACT_GROUP.length) {
                addGroupItemDataList(context,
                        DataLoadUtil.toStringArray(ModuleTypeHelper.CONTACT_GROUP), mContactGroupItem,
                        mPluginInfoList);
            }

        } else if (ModuleTypeHelper.containsType(ModuleTypeHelper.SMS_MMS_GROUP, pluginId)) {

            mMessageGroupItem.position++;
            if (mMessageGroupItem.position == getPreviewPluginCount()) {
                addGroupItemDataList(context,
                        DataLoadUtil.toStringArray(ModuleTypeHelper.SMS_MMS_GROUP), mMessageGroupItem,
                        mPluginInfoList);
            }
        } else if (ModuleTypeHelper.containsType(ModuleTypeHelper.CALL_RECORD_GROUP, pluginId)) {

            mCallRecordGroupItem.position++;
            if (mCallRecordGroupItem.position == ModuleTypeHelper.CALL_RECORD_GROUP.length) {
                addGroupItemDataList(context,
                        DataLoadUtil.toStringArray(ModuleTypeHelper.CALL_RECORD_GROUP), mCallRecordGroupItem,
                        mPluginInfoList);
            }
        }
    }

    /**
     * Expected number of message plugins: the SMS/MMS group length, less one when OSCompatBase
     * does not permit id 4 at version 1, e.g. a two-id group gives 1.
     */
    public int getPreviewPluginCount() {
        int count = ModuleTypeHelper.SMS_MMS_GROUP.length;
        final boolean osSupportMms =
                OSCompatBase.getInstance().isPermitted(String.valueOf(4), 1, false);
        if (!osSupportMms) {
            count--;
        }
        return count;
    }

    /**
     * Chain filter installed for a single load. It passes plugin create and start events on to the
     * engine, turns each plugin's prepare bundle into preview data, and finishes the load when
     * data is sent.
     */
    public class PreviewFilter extends DefaultFilter {
        public static final String FILTER_NAME = "PreviewFilter";

        public static final String PREVIEW_DATA_SIZE_KEY = "preview_data_size";
        public static final String MAX_COUNT_KEY = "max_count";
        public static final String PREVIEW_LIST_ITEM_TITLE_KEY = "preview_list_item_title";
        public static final String PREVIEW_LIST_ITEM_DATA_SIZE_KEY =
                "preview_list_item_data_size";
        public static final String PREVIEW_LIST_ITEM_PACKAGE_KEY = "preview_list_item_package";
        public static final String PREVIEW_LIST_ITEM_COUNT_KEY = "preview_list_item_count";
        public static final String PREVIEW_LIST_ITEM_ICON_KEY = "preview_list_item_icon";
        public static final String PREVIEW_LIST_ITEM_CACHE_SIZE_KEY = "preview_list_item_cache_size";

        /**
         * Starts at the accepted plugin count and drops by one for each prepared plugin; it is
         * only logged.
         */
        public AtomicInteger mRemainCount;

        public PreviewFilter(int count) {
            BackupLogger.dO(LOG_TAG, "PreviewFilter pluginCount: " + count);
            mRemainCount = new AtomicInteger(count);
        }

        @Override
        public String getFilterName() {
            return FILTER_NAME;
        }

        @Override
        public void onPluginCreate(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
            super.onPluginCreate(nextFilter, pluginInfo, bundle, context);
            BackupLoadDataEngine.this.onPluginStart(pluginInfo, context, bundle);
        }

        @Override
        public void onPluginStart(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
            super.onPluginStart(nextFilter, pluginInfo, bundle, context);
            BackupLoadDataEngine.this.onPluginEnd(pluginInfo, context, bundle);
        }

        @Override
        public void onDataSent(FilterChain.NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
            // The filter removes itself first so no further events reach it; filterAllData then
            // finishes the groups before the waiting loadData is released. Group states and
            // onLoadEnd follow, and the base onDataSent passes the event on last.
            FilterChain filterChain = mPluginProcessor.getFilterChain();
            if (filterChain != null) {
                filterChain.remove(PreviewFilter.FILTER_NAME);
            }
            filterAllData();
            // The flag is set and notifyAll is called while holding the lock loadData waits on, so
            // the wake-up cannot be missed between its check and its wait.
            synchronized (mLoadEndLock) {
                mIsScanDataFinish = true;
                mLoadEndLock.notifyAll();
                BackupLogger.d(LOG_TAG, "allEnd, mLoadEndLock notifyAll ");
            }
            mImageGroupItem.state = STATE_DONE;
            mAudioGroupItem.state = STATE_DONE;
            mVideoGroupItem.state = STATE_DONE;
            mDocumentGroupItem.state = STATE_DONE;
            mContactGroupItem.state = STATE_DONE;
            mMessageGroupItem.state = STATE_DONE;
            mCallRecordGroupItem.state = STATE_DONE;
            mSystemGroupItem.state = STATE_DONE;
            mAppGroupItem.state = STATE_DONE;
            mAppDataGroupItem.state = STATE_DONE;
            mSuperAppGroupItem.state = STATE_DONE;
            mPrivacyDataGroupItem.state = STATE_DONE;

            if (mLoadCallback != null) {
                mLoadCallback.onLoadEnd(mAllDataList);
            }
            super.onDataSent(nextFilter, bundle, context);
        }

        @Override
        public void onPluginPrepare(FilterChain.NextFilter nextFilter, PluginInfo plugin, Bundle bundle, Context context) throws Exception {
            // The next filter gets the prepare event before this one reads the bundle; a null
            // bundle stops here and leaves the plugin's count and size unchanged.
            nextFilter.handlePluginPrepare(plugin, bundle, context);
            BackupLogger.dO(LOG_TAG, "pluginPreview Plugin: " + plugin + ",Bundle =" + bundle);
            mRemainCount.decrementAndGet();

            if (bundle == null) {
                BackupLogger.dO(LOG_TAG, "pluginPreview" + plugin + "bundle == null return ");
                return;
            }
            // The value defaults to 2 when absent; only 0 flags the plugin to be hidden, and its
            // data is still read below.
            final int needHide = bundle.getInt("preview_list_show_plugin_item", 2);
            if (needHide == 0) {
                BackupLogger.d(LOG_TAG, "pluginPreview , needHide == 0 , plugin don't want to display ,pluginId:" + plugin.getUniqueID());
                mNeedHideIds.add(plugin.getUniqueID());
            }

            String pluginId = plugin.getUniqueID();

            // A bundle with preview_list holds one bundle per entry, and only plugin 16 turns
            // those entries into app items. Without a list, the bundle's max count and data size
            // go to the plugin's entry in mPluginInfoList instead.
            ArrayList<Bundle> previewList =
                    bundle.getParcelableArrayList("preview_list");
            if (previewList != null) {
                for (Bundle b : previewList) {
                    String title = b.getString(PREVIEW_LIST_ITEM_TITLE_KEY);
                    long size = b.getLong(PREVIEW_LIST_ITEM_DATA_SIZE_KEY);
                    String packageName = b.getString(PREVIEW_LIST_ITEM_PACKAGE_KEY);
                    int icon = b.getInt(PREVIEW_LIST_ITEM_ICON_KEY);
                    long cachedSize = b.getLong(PREVIEW_LIST_ITEM_CACHE_SIZE_KEY);

                    int count = b.getInt(PREVIEW_LIST_ITEM_COUNT_KEY);
                    DataItem dataItem = new DataItem();
                    dataItem.itemId = pluginId;
                    dataItem.title = title;
                    dataItem.size = size;
                    dataItem.timeModified = cachedSize;
                    dataItem.packageName = packageName;
                    dataItem.mode = icon;
                    dataItem.isChecked = true;
                    dataItem.extras = b;
                    dataItem.type = count;
                    BackupLogger.dO(LOG_TAG, "pluginPreview, previewList bundle = " + b);
                    // For plugin 16, each entry is one app: type becomes 1, extraInfo the
                    // installed label, size and cachedSize the APK size, and dataSize the app data
                    // size.
                    if (String.valueOf(16).equals(pluginId)) {
                        if (isNotSupportPackage(packageName)) {
                            BackupLogger.iO(LOG_TAG, "pluginPreview, isNotSupportPackage packageName: " + packageName);
                            continue;
                        }

                        dataItem.type = 1;
                        dataItem.extraInfo = getAppLabel(context, packageName);
                        dataItem.size = b.getLong(PREVIEW_APK_SIZE_KEY);
                        dataItem.cachedSize = b.getLong(PREVIEW_APK_SIZE_KEY);
                        dataItem.dataSize = b.getLong(PREVIEW_APP_DATA_SIZE_KEY);
                        addPreviewAppItem(b, packageName, dataItem);
                    }
                }
                // The app and app-data lists are sorted by title, then priority packages are moved
                // to the front while walking the priority list from last to first, so they end up
                // in priority order. With priorities [A, B] and sorted items [X, B, A], B moves
                // first, giving [B, X, A], then A, giving [A, B, X].
                if (String.valueOf(16).equals(pluginId)) {
                    ArrayList<String> keepApps = RomUpdateListManager.getPriorityAppTransferList(context);
                    Collections.sort(mAppGroupItem.items, DataItem.TITLE_COMPARATOR);
                    if (keepApps != null && mAppGroupItem.items != null) {
                        for (int i = keepApps.size() - 1; i >= 0; i--) {
                            for (int ii = 0; ii < mAppGroupItem.items.size(); ii++) {
                                if (keepApps.get(i).equals(mAppGroupItem.items.get(ii).packageName)) {
                                    DataItem removed = mAppGroupItem.items.remove(ii);
                                    mAppGroupItem.items.add(0, removed);
                                }
                            }
                        }
                    }
                    Collections.sort(mAppDataGroupItem.items, DataItem.TITLE_COMPARATOR);
                    if (keepApps != null && mAppDataGroupItem.items != null) {
                        for (int i = keepApps.size() - 1; i >= 0; i--) {
                            for (int ii = 0; ii < mAppDataGroupItem.items.size(); ii++) {
                                if (keepApps.get(i).equals(mAppDataGroupItem.items.get(ii)
                                        .packageName)) {
                                    DataItem removed = mAppDataGroupItem.items.remove(ii);
                                    mAppDataGroupItem.items.add(0, removed);
                                }
                            }
                        }
                    }
                }
            } else {
                int maxCount = bundle.getInt(MAX_COUNT_KEY);
                long size = bundle.getLong(PREVIEW_DATA_SIZE_KEY);
                // 基础项全选的大小为预估时间间
                if (ModuleTypeHelper.isBasicType(pluginId)
                        && !String.valueOf(8).equals(pluginId)) {
                    size = DataLoadUtil.getEstimatedTime(pluginId, maxCount);

                } else if (ModuleTypeHelper.containsType(ModuleTypeHelper.getSelectableTypes(),
                        pluginId) && size == 0L) {
                    // A selectable type whose bundle reports size 0 is given 10 instead, so its
                    // size is no longer 0.
                    size = 10;
                }
                // The values are written to the list copy; a plugin missing from mPluginInfoList
                // gets nothing.
                PluginInfo info = findPluginInfoById(mPluginInfoList, pluginId);
                if (info != null) {
                    info.setCount(maxCount);
                    info.setSize(size);
                }
            }

            BackupLogger.d(LOG_TAG, "pluginPreview, pluginId = " + pluginId + ", mRemainCount = " + mRemainCount.get());
        }
    }

}
