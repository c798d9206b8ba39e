/*
 * Builds the list of backup data groups offered to the user. loadData copies each supported plugin
 * into mPluginInfoList, keeping only its id and package, and keeps the original in mPluginInfoMap.
 * It then installs a PreviewFilter on the processor's filter chain, starts the scan and blocks on
 * mLoadEndLock. As plugins report previews, the filter writes counts and sizes onto those copies
 * and collects per-app entries into dataItemType9. When data is sent, onDataSent runs
 * filterAllData to fill the group items in selectedData, wakes loadData and hands selectedData to
 * the listener.
 */
package app.dorvavik;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.dataload.DataLoadUtil;
import app.plugin.AbsPluginProcessor;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.brplugin.WeatherAppCompat;
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.pc.transfer.message.entity.BackupDataItem;
import com.oplus.melsaren.file.scan.FileScannerManager;
import com.oplus.melsaren.file.scan.entity.MediaCacheRecord;
import com.oplus.melsaren.file.scan.fileloader.MediaFileScanResult;
import com.oplus.melsaren.romupdate.RomUpdateListManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class BackupLoadDataEngine extends BackupDataEngine {
    public static final String TAG = "DorvaVikLoadDataEngine";
    /**
     * Set to false just before scanData and to true by PreviewFilter.onDataSent under
     * mLoadEndLock; volatile so the unlocked check in loadData sees that write.
     */
    public volatile boolean mLoadEnd;
    /**
     * Monitor that loadData waits on and PreviewFilter.onDataSent notifies once the groups are
     * built.
     */
    public final Object mLoadEndLock = new Object();
    /**
     * Holds copies that carry only the package, the id and the included flag. PreviewFilter stores
     * count and size on these copies, and addGroupItemDataListExcept reads them back and marks
     * them added.
     */
    public final ArrayList<PluginInfo> mPluginInfoList = new ArrayList();
    /**
     * Maps a unique id to the processor's original PluginInfo and is the set passed to
     * updatePlugins. It stays null until the first loadData, which is why
     * addGroupItemDataListExcept checks it for null.
     */
    public HashMap<String, PluginInfo> mPluginInfoMap;
    public BackupLoadDataEngine(AbsPluginProcessor absPluginProcessor) {
        super(absPluginProcessor);
    }

    /**
     * Blocks the calling thread until the filter chain reports onDataSent, so when it returns,
     * selectedData already holds the filtered groups (unless the wait is interrupted).
     */
    @Override
    public void loadData() {
        BackupLogger.d(TAG, "loadData, begin");
        super.loadData();
        // All nine groups are registered up front; filterAllData and addGroupItemDataListExcept
        // later remove the ones that end up empty.
        addAllGroupItems();

        List<PluginInfo> plugins = this.mProcessor.getPlugins();
        // The map is replaced and the list cleared on every call, so a repeated load does not keep
        // plugins from the previous one.
        mPluginInfoMap = new HashMap<>();
        this.mPluginInfoList.clear();
        for (PluginInfo plugin : plugins) {
            String packageName = plugin.getPackageName();
            String id = plugin.getUniqueID();
            // A fresh copy rather than the processor's object, so preview counts and sizes land on
            // this engine's own records.
            PluginInfo addInfo = new PluginInfo();
            addInfo.setIncluded(true);
            addInfo.setPackageName(packageName);
            addInfo.setUniqueID(id);
            if (isSupportedPlugin(id)) {
                String parentId = plugin.getParentID();
                // if parent id is not supported plugin, not add to mPluginInfoList
                if (parentId != null && !isSupportedPlugin(parentId)) {
                    BackupLogger.v(TAG, "Not Supported Plugin: " + packageName + ", id:" + id + "; parentId = " + parentId);
                    continue;
                }
                this.mPluginInfoList.add(addInfo);
                mPluginInfoMap.put(id, plugin);
                BackupLogger.v(TAG, "Add Plugin: " + packageName + ", id:" + id);
            } else {
                BackupLogger.v(TAG, "Not Supported Plugin: " + packageName + ", id:" + id);
            }
        }

        FilterChain filterChain = this.mProcessor.getFilterChain();
        // The filter's starting count is the number of mapped plugins. Removing by name before
        // appending keeps at most one PreviewFilter in the chain across repeated loads.
        PreviewFilter previewFilter = new PreviewFilter(mPluginInfoMap.size());
        filterChain.remove(PreviewFilter.FILTER_NAME);
        filterChain.appendFilter(PreviewFilter.FILTER_NAME,  previewFilter);

        this.mProcessor.updatePlugins(false, mPluginInfoMap);
        // Reset before scanData, not after: if the scan finishes during scanData, onDataSent sets
        // true and this line must not overwrite it.
        mLoadEnd = false;
        this.mProcessor.scanData();
        // Skips locking when the scan already finished. The while loop re-checks the flag after
        // every wake, so only onDataSent setting it ends the wait. An interrupt also ends the
        // wait, and loadData then returns.
        if (!this.mLoadEnd) {
            synchronized (this.mLoadEndLock) {
                try {
                    BackupLogger.d(TAG, "loadData, mLoadEndLock wait scan end");
                    while (!this.mLoadEnd) {
                        this.mLoadEndLock.wait();
                    }
                } catch (InterruptedException e) {
                    //do Nothing
                }
            }
        }
        BackupLogger.d(TAG, "loadData, end");
    }

    /**
     * Removes the filter too, so a chain reused after this engine is destroyed no longer calls
     * back into it; the chain may be null here.
     */
    @Override
    public void destroy() {
        super.destroy();
        this.mPluginInfoList.clear();
        FilterChain filterChain = this.mProcessor.getFilterChain();
        if (filterChain != null) {
            filterChain.remove(PreviewFilter.FILTER_NAME);
        }
    }

    /**
     * Same as addGroupItemDataListExcept with no id excluded.
     */
    public final void addGroupItemDataList(Context context, String[] types, BackupDataItem groupItem, ArrayList<PluginInfo> pluginInfoList) {
        addGroupItemDataListExcept(context, types, groupItem, pluginInfoList, null);
    }

    /**
     * Adds sub items to groupItem for each id in types. An id with a plugin copy becomes one sub
     * item built from that copy. An id without one that is a media type expands into one sub item
     * per scanned directory. If nothing is added, groupItem is removed from selectedData. Plugin
     * ids must be numeric, since Integer.parseInt here is not guarded.
     */
    public final void addGroupItemDataListExcept(Context context, String[] types, BackupDataItem groupItem, ArrayList<PluginInfo> pluginInfoList, String exceptTypes) {
        String packageName;
        int addCount = 0;

        for (String id : types) {
            // Only one id can be excluded, matched as an exact string.
            if (exceptTypes != null && exceptTypes.equals(id)) {
                continue;
            }
            PluginInfo info = findPluginInfo(pluginInfoList, id);
            if (info != null) {
                packageName = info.getPackageName();

                BackupLogger.d(TAG, "addGroupItemDataList pluginInfo: " + info);
                // The weather check runs only once the map exists, and isWeatherPluginEnabled in
                // this class ignores the plugin passed to it.
                if (String.valueOf(320).equals(id) && mPluginInfoMap != null && !isWeatherPluginEnabled(context, mPluginInfoMap.get(id))) {
                    continue;
                }

                // Each of these three ids is skipped when InputMethodBRCompat reports that its
                // matching input method is absent.
                if ((String.valueOf(950).equals(id) && !InputMethodBRCompat.getInstance().hasSogouInputMethod())
                    || (String.valueOf(960).equals(id) && !InputMethodBRCompat.getInstance().hasBaiduInputMethod())
                    || (String.valueOf(1320).equals(id) && !InputMethodBRCompat.getInstance().hasIflytekInputMethod())) {
                    continue;
                }

                // A copy without a package name is found but yields no sub item and does not count
                // toward addCount.
                if (packageName != null) {
                    BackupDataItem.SubItem subItem = new BackupDataItem.SubItem(id);
                    subItem.isChecked = true;
                    // Id 352 gets fixed title and subtitle strings when id 930 is also mapped;
                    // otherwise it gets the app name like any other id.
                    if (String.valueOf(352).equals(id)) {
                        if (mPluginInfoMap != null && mPluginInfoMap.containsKey(String.valueOf(930))) {
                            subItem.title = context.getString(R.string.launcher_title_when_has_subtitle);
                            subItem.subTitle = context.getString(R.string.launcher_subtitle);
                        } else {
                            subItem.title = ModuleTypeHelper.getAppName(context, info);
                        }
                    } else {
                        subItem.title = ModuleTypeHelper.getAppName(context, info);
                        if (ModuleTypeHelper.isAppOrSettingId(subItem.id)) {
                            subItem.subTitle = context.getString(ModuleTypeHelper.getSubtitleResIdFromString(subItem.id));
                        }
                    }
                    // Assigns the icon only when the lookup gives a positive id that is not the
                    // default; otherwise the sub item keeps whatever icon it was created with.
                    int iconId = ModuleTypeHelper.getIconResIdByType(Integer.parseInt(id));
                    if (iconId != ModuleTypeHelper.getDefaultIcon() && iconId > 0) {
                        subItem.iconResourceId = ModuleTypeHelper.getIconResIdByType(Integer.parseInt(id));
                    }
                    // Count and size are the values PreviewFilter.onPluginPrepare stored on this
                    // copy, already clamped to zero or more.
                    subItem.totalCount = info.getCount();
                    subItem.size = info.getSize();
                    subItem.packageName = packageName;
                    groupItem.subItems.add(subItem);
                    // Marks the copy so it is known to be placed in a group.
                    info.setIsAdded(true);
                    addCount++;
                    BackupLogger.v(TAG, "addGroupItemDataList, id = " + id + ", title = " + subItem.title + ", size = " + subItem.size + ", packageName = " + packageName);
                }
            } else if (ModuleTypeHelper.isMediaType(id)) {
                if (!RomUpdateListManager.isAllVersionBlackPlugin(id)) {
                    addFileDataItem(context, groupItem, id);
                    // Counted once per media id even when the scan adds no directories, so such a
                    // group is kept.
                    addCount++;
                } else {
                    BackupLogger.i(TAG, "addGroupItemDataList not add type: " + id + ", isAllVersionBlackPlugin is true!");
                }
            } else {
                BackupLogger.d(TAG, "addGroupItemDataList type: " + id + ", pluginInfo is null!");
            }
        }
        BackupLogger.i(TAG, "addGroupItemDataList, pluginCount = " + addCount);
        // For example, if every id was excluded, skipped or unknown, the group is dropped from
        // selectedData.
        if (addCount == 0) {
            BackupLogger.i(TAG, "addGroupItemDataList, remove groupItem.id:" + groupItem.fileType);
            this.selectedData.remove(groupItem);
        }
    }

    /**
     * Adds file sub items for the two user ids listed, skipping a user whose scan map for this
     * type is null. The catch covers Integer.parseInt in addUserFileDataItems: a non-numeric id
     * aborts at the first user, so the second user is never processed.
     */
    public static void addFileDataItem(Context context, BackupDataItem groupItem, String id) {
        int[] userIds = new int[]{0, 999};
        try {
            MediaFileScanResult mediaFileScanResult = FileScannerManager.getInstance().awaitMediaScanResult();
            for (int i = 0; i < 2; i++) {
                int userId = userIds[i];
                Map<String, MediaCacheRecord> map = mediaFileScanResult.getMediaCacheByType(id, userId);
                BackupLogger.v(TAG, "addFileDataItem, userID :" + userId + "; id = " + id + "; map = " + map);
                if (map == null) {
                    continue;
                }
                addUserFileDataItems(context, groupItem, id, userId, map);
            }
        } catch (NumberFormatException e) {
            BackupLogger.w(TAG, "addFileDataItem NumberFormatException :" + e.getMessage());
        }
    }

    /**
     * Builds one sub item per directory key in map. Title, icon and package name are computed once
     * and shared by all items, while path, name, size and count come from each entry.
     */
    public static void addUserFileDataItems(Context context, BackupDataItem groupItem, String id, int userId,
            Map<String, MediaCacheRecord> map) {
        String title = context.getString(ModuleTypeHelper.getTitleResIdFromString(id));
        int iconId = ModuleTypeHelper.getIconResIdByType(Integer.parseInt(id));
        if (iconId != ModuleTypeHelper.getDefaultIcon() && iconId > 0) {
            iconId = ModuleTypeHelper.getIconResIdByType(Integer.parseInt(id));
        }
        // File items carry this app's own package name rather than a plugin's.
        String packageName = context.getPackageName();
        Set<String> keys = map.keySet();
        BackupLogger.v(TAG, "addFileDataItem, title :" + title + "; size = " + keys.size());
        for (String dir : keys) {
            File fileDir = new File(dir);
            BackupDataItem.SubItem subItem = new BackupDataItem.SubItem(id);
            subItem.userId = userId;
            subItem.isChecked = true;
            subItem.title = title;
            subItem.iconResourceId = iconId;
            subItem.packageName = packageName;
            MediaCacheRecord mediaCacheRecord = map.get(dir);
            subItem.path = dir;
            subItem.fileName = fileDir.getName();
            // Checked against the filesystem now, so a path that no longer exists yields false.
            subItem.isDir = fileDir.isDirectory();
            subItem.size = mediaCacheRecord.getSize();
            subItem.totalCount = mediaCacheRecord.getCount();
            groupItem.subItems.add(subItem);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("addFileDataItem, id = ").append(id)
                    .append(", title = ").append(subItem.title)
                    .append(", dir = ").append(dir)
                    .append(", size = ").append(subItem.size)
                    .append(", count = ").append(subItem.totalCount);
            BackupLogger.v(TAG, stringBuilder.toString());
        }
    }

    /**
     * Linear search returning the first entry whose unique id equals id; null inputs or no match
     * give null.
     */
    public static PluginInfo findPluginInfo(ArrayList<PluginInfo> pluginInfoList, String id) {
        if (pluginInfoList == null || id == null) {
            return null;
        }
        for (PluginInfo info : pluginInfoList) {
            if (id.equals(info.getUniqueID())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Called from PreviewFilter.onDataSent after the scan, with prepareFilter as a hook first.
     * With no supported plugins it does nothing, so all nine groups stay in selectedData.
     */
    public final void filterAllData() {
        prepareFilter();
        if (!this.mPluginInfoList.isEmpty()) {
            BackupLogger.d(TAG, "filterAllData, mPluginInfoList.size() = " + this.mPluginInfoList.size());
            Context context = this.mProcessor.getContext();
            addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.CONTACT_GROUP), dataItemType1, this.mPluginInfoList);
            addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.SMS_MMS_GROUP), dataItemType2, this.mPluginInfoList);
            addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.CALL_RECORD_GROUP), dataItemType3, this.mPluginInfoList);
            // The four media groups are built only when id 560 passes isSupportedPlugin.
            if (isSupportedPlugin(String.valueOf(560))) {
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.PICTURE_GROUP), dataItemType4, this.mPluginInfoList);
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.MUSIC_GROUP), dataItemType6, this.mPluginInfoList);
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.VIDEO_GROUP), dataItemType5, this.mPluginInfoList);
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.DOCUMENT_GROUP), dataItemType7, this.mPluginInfoList);
            }
            // The dataItemType8 source depends on device state: a debuggable device uses
            // DEFAULT_TYPES; otherwise an unsecured device uses the selectable types minus id 400,
            // and a secured one uses EMPTY_GROUP. Because isSupportedPlugin rejects selectable ids
            // other than 8, those ids have no plugin copy and reach the group only through the
            // media path.
            if (!DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                if (!DeviceUtilCompat.getInstance().isDeviceSecure()) {
                    addGroupItemDataListExcept(context, DataLoadUtil.toStringArray(ModuleTypeHelper.getSelectableTypes()), dataItemType8, this.mPluginInfoList, String.valueOf(400));
                } else {
                    addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.EMPTY_GROUP), dataItemType8, this.mPluginInfoList);
                }
            } else {
                addGroupItemDataList(context, DataLoadUtil.toStringArray(ModuleTypeHelper.DEFAULT_TYPES), dataItemType8, this.mPluginInfoList);
            }
            // Sorted by name only after every source has added its items.
            if (dataItemType8.subItems.size() > 0) {
                Collections.sort(dataItemType8.subItems, BackupDataItem.SubItem.NAME_COMPARATOR);
            }
            // dataItemType9 is filled only by PreviewFilter's per-app entries, so it is checked
            // here rather than inside addGroupItemDataListExcept.
            if (dataItemType9.subItems.size() == 0) {
                this.selectedData.remove(dataItemType9);
                BackupLogger.d(TAG, "filterAllData, mAppGroupItem have not item, remove it.");
            }
        }
    }

    /**
     * Hook run before any group is built; empty in this class.
     */
    public void prepareFilter() {
        /* do nothing */
    }

    /**
     * Inner, non-static class, so it reads and writes the engine's fields directly; loadData
     * creates one per load.
     */
    public class PreviewFilter extends DefaultFilter {
        public static final String FILTER_NAME = "PreviewFilter";
        public static final String KEY_ITEM_COUNT = "preview_list_item_count";
        public static final String KEY_ITEM_PACKAGE = "preview_list_item_package";
        public static final String KEY_ITEM_TITLE = "preview_list_item_title";
        public static final String KEY_ITEM_DATA_SIZE = "preview_list_item_data_size";
        public static final String KEY_ITEM_CACHE_SIZE = "preview_list_item_cache_size";
        public static final String KEY_ITEM_ICON = "preview_list_item_icon";
        public static final String KEY_MAX_COUNT = "max_count";
        public static final String KEY_PREVIEW_DATA_SIZE = "preview_data_size";

        /**
         * Starts at the mapped plugin count and is decremented once per onPluginPrepare; here it
         * is only logged.
         */
        public final AtomicInteger remainCount;

        @Override
        public String getFilterName() {
            return FILTER_NAME;
        }

        @Override
        public void onPluginStart(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle previewInfo, Context context) throws Exception {
            super.onPluginStart(nextFilter, pluginInfo, previewInfo, context);
            BackupLogger.d(TAG, "pluginEnd, pluginId = " + pluginInfo.getUniqueID() + "; bundle = " + previewInfo);
        }

        @Override
        public void onPluginPrepare(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle previewInfo, Context context) throws Exception {
            // The next filter handles the preview first; only then does this one record it and
            // decrement the count, including for a null bundle.
            nextFilter.handlePluginPrepare(pluginInfo, previewInfo, context);
            String pluginId = pluginInfo.getUniqueID();
            int value = this.remainCount.decrementAndGet();
            BackupLogger.d(TAG, "pluginPreview, pluginId = " + pluginId + ", mRemainCount = " + value + "; bundle = " + previewInfo);
            if (previewInfo == null) {
                BackupLogger.d(TAG, "pluginPreview" + pluginInfo + "bundle == null return ");
                return;
            }

            // Two bundle shapes are handled: with preview_list, one entry per app; without it, an
            // aggregate count and size for the plugin.
            List<Bundle> itemList = previewInfo.getParcelableArrayList("preview_list");
            if (itemList != null) {
                for (Bundle bundle : itemList) {
                    BackupLogger.v(TAG, "pluginPreview, previewList bundle = " + bundle);
                    // Entries arriving under a non-app plugin id are ignored.
                    if (ModuleTypeHelper.isAppId(pluginId)) {
                        String packageName = bundle.getString(KEY_ITEM_PACKAGE);
                        if (isNotSupportPackage(packageName)) {
                            BackupLogger.e(TAG, "pluginPreview, isNotSupportPackage packageName: " + packageName);
                        } else {
                            String title = bundle.getString(KEY_ITEM_TITLE);
                            long dataSize = bundle.getLong(KEY_ITEM_DATA_SIZE);
                            int iconResourceId = bundle.getInt(KEY_ITEM_ICON);
                            long cacheSize = bundle.getLong(KEY_ITEM_CACHE_SIZE);
                            BackupDataItem.SubItem subItem = new BackupDataItem.SubItem();
                            subItem.id = pluginId;
                            subItem.title = title;
                            subItem.size = dataSize;
                            subItem.cacheSize = cacheSize;
                            subItem.packageName = packageName;
                            subItem.iconResourceId = iconResourceId;
                            subItem.isChecked = true;
                            subItem.sourceBundle = bundle;
                            // Each app counts as one item; its size and cache size come from the
                            // entry.
                            subItem.totalCount = 1;
                            // Empty when the package is not installed, per getPackageLabel.
                            subItem.applicationName = getPackageLabel(context, packageName);
                            dataItemType9.subItems.add(subItem);
                        }
                    }
                }
                // Re-run after every app plugin's list: the whole group is sorted by name, then
                // packages from the priority list are moved to the front.
                if (ModuleTypeHelper.isAppId(pluginId)) {
                    ArrayList<String> priorityAppList = RomUpdateListManager.getPriorityAppTransferList(context);
                    Collections.sort(dataItemType9.subItems, BackupDataItem.SubItem.NAME_COMPARATOR);
                    if (priorityAppList != null && dataItemType9.subItems != null) {
                        // Walking the priority list backwards leaves its first package at the very
                        // front. For example, priority [A, B] and sorted [B, C, A]: B moves to
                        // front giving [B, C, A], then A gives [A, B, C]. Removing at k and
                        // inserting at 0 leaves later items at their old indices, so the scan
                        // continues correctly and duplicate packages all move.
                        for (int j = priorityAppList.size() - 1; j >= 0; j--) {
                            for (int k = 0; k < dataItemType9.subItems.size(); k++) {
                                if (priorityAppList.get(j).equals(dataItemType9.subItems.get(k).packageName)) {
                                    BackupDataItem.SubItem subItem2 = dataItemType9.subItems.remove(k);
                                    dataItemType9.subItems.add(0, subItem2);
                                }
                            }
                        }
                    }
                }
            } else {
                // Missing keys read as 0 from a Bundle; negative values are clamped to 0, so a
                // reported count of -1 is stored as 0.
                int count = previewInfo.getInt(KEY_MAX_COUNT);
                long size = previewInfo.getLong(KEY_PREVIEW_DATA_SIZE);
                // Values go onto the copy in mPluginInfoList, not the mapped original; a plugin
                // with no copy has its values dropped.
                PluginInfo info = findPluginInfo(mPluginInfoList, pluginId);
                if (info != null) {
                    if (count < 0) {
                        BackupLogger.w(TAG, "pluginPreview, pluginId = " + pluginInfo.getUniqueID() + "; count = " + count + " is < 0 !!!");
                        count = 0;
                    }
                    if (size < 0) {
                        BackupLogger.w(TAG, "pluginPreview, pluginId = " + pluginInfo.getUniqueID() + "; size = " + size + " is < 0 !!!");
                        size = 0;
                    }
                    info.setCount(count);
                    info.setSize(size);
                }
            }
        }

        /**
         * Removes itself first so no further callbacks arrive, then builds the groups before
         * waking loadData, so loadData returns with final data. Only then is the listener given
         * selectedData, and the base handling runs last.
         */
        @Override
        public void onDataSent(FilterChain.NextFilter nextFilter, Bundle extras, Context context) throws Exception {
            FilterChain fc = mProcessor.getFilterChain();
            if (null != fc) {
                fc.remove(PreviewFilter.FILTER_NAME);
            }
            filterAllData();
            synchronized (mLoadEndLock) {
                mLoadEnd = true;
                mLoadEndLock.notifyAll();
                BackupLogger.d(TAG, "allEnd, mLoadEndLock notifyAll ");
            }
            DataLoadListener dataLoadListener = mLoadDataListener;
            if (null != dataLoadListener) {
                dataLoadListener.onLoadCompleted(selectedData);
            }
            super.onDataSent(nextFilter, extras, context);
        }

        /**
         * size is the number of entries in mPluginInfoMap when loadData created the filter.
         */
        public PreviewFilter(int size) {
            BackupLogger.d(TAG, "PreviewFilter pluginCount: " + size);
            this.remainCount = new AtomicInteger(size);
        }
    }

    /**
     * Returns the installed app's label as a String, or an empty string when the package is not
     * found.
     */
    public final String getPackageLabel(Context context, String packageName) {
        ApplicationInfo createPackageContext;
        PackageManager pm = context.getPackageManager();
        try {
            createPackageContext = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // do noting
            return "";
        }
        return String.valueOf(pm.getApplicationLabel(createPackageContext));
    }

    /**
     * The fixed order type1 to type9 sets the group order in selectedData; later removals keep the
     * others in that order.
     */
    public void addAllGroupItems() {
        this.selectedData.add(dataItemType1);
        this.selectedData.add(dataItemType2);
        this.selectedData.add(dataItemType3);
        this.selectedData.add(dataItemType4);
        this.selectedData.add(dataItemType5);
        this.selectedData.add(dataItemType6);
        this.selectedData.add(dataItemType7);
        this.selectedData.add(dataItemType8);
        this.selectedData.add(dataItemType9);
    }

    /**
     * Hook used by PreviewFilter; always false here, so every app entry is accepted.
     */
    public boolean isNotSupportPackage(String packageName) {
        return false;
    }

    /**
     * Id 8 is always supported. Any other id equal to a selectable type is rejected, and every
     * remaining id is accepted, including null, since equals(null) is false.
     */
    public boolean isSupportedPlugin(String id) {
        if (String.valueOf(8).equals(id)) {
            return true;
        }
        int[] selectorTypes = ModuleTypeHelper.getSelectableTypes();
        for (int type : selectorTypes) {
            if (String.valueOf(type).equals(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ignores both arguments and answers from WeatherAppCompat alone.
     */
    public boolean isWeatherPluginEnabled(Context context, PluginInfo plugin) {
        return WeatherAppCompat.getInstance().isWeatherSupported();
    }
}
