/*
 * Runs a phone-side restore of data sent from a PC. startRestore turns the RestoreParamBean file
 * list into a TransferData (selected plugin IDs, per-type sizes and counts, app packages) and a
 * FileReceiveRecords queue that reports back through the listener methods. When every file has
 * arrived, onAllFilesReceived appends a PcRestoreFilter to the restore processor's filter chain,
 * picks the plugins and starts the restore. Completed plugin IDs and received package names stay
 * queued until plugin 560 or an app plugin reports init; then they are drained into command events
 * for the processor. checkRestoreFinished is called from several places and moves the state on
 * only when the unzip is done, the PC has reported its sending, and either files were left unsent
 * or all plugins ended.
 */
package app.pc.receive;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import app.backup.BackupConfig;
import app.backup.BaseBackupCallback;
import app.backup.ProcessorFactory;
import app.chain.FilterChain;
import app.json2.JsonUtils;
import app.plugin.AbsPluginProcessor;
import app.pc.transfer.TransferData;

import backup.pc.LazyValue;
import backup.pc.PcFileUtils;

import app.clone.stats.StorageSizeUtils;

import app.dorvavik.ProgressCalculator;

import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.event.MessageReceivedEvent;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.FormatUtils;
import com.oplus.backuprestore.compat.media.MediaFileScanCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.pc.PcStatesManager;
import com.oplus.pc.transfer.message.MessageManager;
import com.oplus.pc.transfer.message.bean.FileMessageBean;
import com.oplus.pc.transfer.message.bean.FileTypeCountBean;
import com.oplus.pc.transfer.message.bean.RestoreParamBean;
import com.oplus.pc.transfer.message.entity.BackupDataItem;
import com.oplus.melsaren.filter.ProgressData;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PcRestoreProcessHelper implements FileReceiveRecords.FileReceiveListener {
    private static final String TAG = "PcRestoreProcessHelper";
    /**
     * Lazily built singleton; with the private constructor, getInstance is the only way in, so
     * every caller shares the flags and the queue below.
     */
    private static LazyValue<PcRestoreProcessHelper> instanceFactory = new LazyValue<PcRestoreProcessHelper>() {
        @Override
        public PcRestoreProcessHelper create() {
            return new PcRestoreProcessHelper();
        }
    };
    /**
     * Set once plugin 560 reports init; until then completed plugin IDs wait in mFileQueue.
     */
    private boolean mMediaPluginPrepared = false;
    /**
     * Set once any app plugin reports init; until then received package names wait in mFileQueue.
     */
    private boolean mAppPluginPrepared = false;
    /**
     * Set only by onDataSent. It lets checkRestoreFinished proceed when the PC reported no unsent
     * files.
     */
    private boolean mPluginAllEnd = false;
    /**
     * Starts true so a restore with no unzip task is not held back; refreshed from MessageManager
     * by updateSendState and onDataSent.
     */
    private boolean mUnZipFinished = true;
    /**
     * Changed only through updateSendState; startRestore and stopRestore both reset it to false.
     */
    private boolean mPcSendFinished = false;
    /**
     * Per-type counts the PC reported as not sent; null is treated as zero unsent files.
     */
    List<FileTypeCountBean> mUnsendFiles = null;
    private RestoreParamBean mRestoreParams;
    private FileReceiveRecords mFileQueue;
    private TransferData mTransferData;
    private Context mContext = BackupRestoreApplication.getAppContext();
    private PcRestoreFilter mRestoreFilter;
    /**
     * Obtained once with argument 1; its filter chain, events and restore calls are used for every
     * restore run by the singleton.
     */
    private AbsPluginProcessor mRestoreProcessor = ProcessorFactory.getProcessor(mContext, 1);

    public static PcRestoreProcessHelper getInstance() {
        return instanceFactory.get();
    }

    private PcRestoreProcessHelper() {

    }

    /**
     * Called both when plugin 560 inits and when a media type finishes receiving, so whichever
     * comes last flushes the queue. For example, two types completed before init are both sent in
     * one loop after init.
     */
    private void trySendMediaTypeCompletedEvent() {
        BackupLogger.debug(TAG, "trySendMediaTypeCompletedEvent mMediaPluginPrepared = " + mMediaPluginPrepared);
        if (!mMediaPluginPrepared) {
            return;
        }
        String pluginId;
        while ((pluginId = mFileQueue.pollCompletedPluginId()) != null) {
            // Falls back to 0 when the type was not in the file list given to startRestore.
            int count = getFileCount(pluginId);
            BackupLogger.debug(TAG, "send FILE_COMPLETED msg: count = " + count + "; type = " + pluginId);
            CommandMessage message = MessageFactory.INSTANCE.createCommandWithArgs(
                    3, new String[]{count + "", pluginId + ""});
            Event event = new MessageReceivedEvent(message);
            event.setReceivePluginID(String.valueOf(560));
            mRestoreProcessor.sendEvent(event);
        }
    }

    @Override
    public void onAllFilesReceived() {
        // The chain is started before the new filter is appended. mRestoreFilter is replaced each
        // time, so stopRestore acts on the latest filter.
        FilterChain controller = mRestoreProcessor.getFilterChain();
        controller.start();
        mRestoreFilter = new PcRestoreFilter(mContext);
        controller.appendFilter(mRestoreFilter.getFilterName(), mRestoreFilter);
        mRestoreFilter.processData(mTransferData, mRestoreProcessor);
    }

    private class PcRestoreFilter extends BaseBackupCallback {
        public PcRestoreFilter(Context context) {
            super(context);
        }

        @Override
        public String getFilterName() {
            return "PcRestoreFilter";
        }

        @Override
        public String getTag() {
            return "PcRestoreFilter";
        }

        @Override
        public void processData(TransferData data, AbsPluginProcessor processor) {
            // The plugin map is built before selectPackage, updatePlugins and restore, so the
            // restore runs only the plugins chosen here.
            super.processData(data, processor);
            this.processor = processor;
            controller = processor.getFilterChain();
            pluginInfos = selectPluginsForRestore(data);
            processor.selectPackage(data.folderPath);
            processor.updatePlugins(true, pluginInfos);
            processor.restore();
        }

        /**
         * A parent plugin is kept when its ID is in selectTypes, and app IDs also get app params.
         * Plugin 560 is kept whenever buildSelectFilesBundle returns a bundle, whether or not its
         * ID was selected. A child plugin is kept only when selectPaths is null and its parent ID
         * is selected. startRestore always sets selectPaths to null, so children of selected
         * parents are kept.
         */
        private HashMap<String, PluginInfo> selectPluginsForRestore(TransferData transferData) {
            BackupLogger.debugObject(tag, "startSelectedPlugin transferData = " + transferData);
            List<PluginInfo> list = processor.getPlugins();
            ArrayList<String> pluginIds = transferData.selectTypes;
            ArrayList<String> selectPaths = transferData.selectPaths;
            HashMap<String, PluginInfo> result = new HashMap<>();
            List<PluginInfo> parent = new ArrayList<>();
            for (PluginInfo pluginInfo : list) {
                String id = pluginInfo.getUniqueID();
                if (pluginInfo.isParent()) {
                    if (pluginIds != null && pluginIds.contains(id)) {
                        if (ModuleTypeHelper.isAppId(id)) {
                            pluginInfo.setParams(buildAppParams(transferData));
                        }
                        result.put(id, pluginInfo);
                    }
                    if (String.valueOf(560).equals(id)) {
                        Bundle bundle = buildSelectFilesBundle(transferData);
                        if (bundle != null) {
                            pluginInfo.setParams(bundle);
                            result.put(id, pluginInfo);
                            parent.add(pluginInfo);
                        }
                    }
                } else {
                    if (selectPaths == null && pluginIds != null && pluginIds.contains(pluginInfo.getParentID())) {
                        result.put(id, pluginInfo);
                    }
                }
            }
            // Removing from selectTypes changes the list held by the TransferData itself. IDs 800
            // and 850 then stay listed only when a plugin with that ID was actually chosen.
            if (pluginIds != null) {
                String mediaPluginId = String.valueOf(800);
                String mediaLitePluginId = String.valueOf(850);
                if (!result.containsKey(mediaPluginId)) {
                    pluginIds.remove(mediaPluginId);
                }
                if (!result.containsKey(mediaLitePluginId)) {
                    pluginIds.remove(mediaLitePluginId);
                }
            }
            return result;
        }

        /**
         * Returns null when selectTypes is null or holds no media type. For example, with selected
         * types P and Q where only P is a media type with 12 files, the bundle holds ["P"] and the
         * JSON of {P: ProgressData(0, 12)}.
         */
        private Bundle buildSelectFilesBundle(TransferData transferData) {
            if (transferData.selectTypes != null) {
                ArrayList<String> filterPlugins = new ArrayList<>();
                HashMap<String, ProgressData> filePluginsCount = new HashMap<>();
                for (int i = 0; i < transferData.selectTypes.size(); i++) {
                    String pluginId = transferData.selectTypes.get(i);
                    if (ModuleTypeHelper.isMediaType(pluginId)) {
                        filterPlugins.add(pluginId);
                        filePluginsCount.put(pluginId, new ProgressData(0, transferData.countByType.get(pluginId)));
                    }
                }
                if (filterPlugins.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("select_file_types",
                            filterPlugins.toArray(new String[filterPlugins.size()]));
                    bundle.putString("select_file_count", JsonUtils.toJson(filePluginsCount));
                    return bundle;
                }
            }
            return null;
        }

        /**
         * A key is left out when its list is null. In startRestore, selectedApps holds APK paths
         * from BackupConfig.getApkPath, and dataItems holds titles filled in the same order.
         */
        public Bundle buildAppParams(TransferData transferData) {
            Bundle bundle = new Bundle();
            if (transferData.selectedApps != null) {
                String[] packages = new String[transferData.selectedApps.size()];
                for (int i = 0; i < transferData.selectedApps.size(); i++) {
                    packages[i] = transferData.selectedApps.get(i);
                }
                bundle.putStringArray("app_packages", packages);
            }
            if (transferData.dataItems != null) {
                String[] labelArray = new String[transferData.dataItems.size()];
                for (int i = 0; i < transferData.dataItems.size(); i++) {
                    labelArray[i] = transferData.dataItems.get(i);
                }
                bundle.putStringArray("app_name", labelArray);
            }
            return bundle;
        }

        @Override
        public void onPluginInit(FilterChain.NextFilter next, final PluginInfo plugin, Bundle bundle, Context context)
                throws Exception {
            super.onPluginInit(next, plugin, bundle, context);
            // The flag is set before flushing so the flush does not return early. Events queued
            // before init are sent here.
            if (plugin.getUniqueID().equals(String.valueOf(560))) {
                mMediaPluginPrepared = true;
                trySendMediaTypeCompletedEvent();
            } else if (ModuleTypeHelper.isAppId(plugin.getUniqueID())) {
                mAppPluginPrepared = true;
                trySendAppReceivedEvent();
            }
        }

        @Override
        public void onPluginStart(FilterChain.NextFilter next, final PluginInfo plugin, Bundle bundle, Context context)
                throws Exception {
            super.onPluginStart(next, plugin, bundle, context);
            if (ModuleTypeHelper.isAppId(plugin.getUniqueID())) {
                // Each new app plugin starts without a current package in ProgressCalculator;
                // onFinish then names the package.
                ProgressCalculator.getInstance().clearCurrentPackage();
            }
        }

        @Override
        public void onFinish(FilterChain.NextFilter next, Bundle bundle, Context context) throws Exception {
            super.onFinish(next, bundle, context);
            // Progress is started for the package named in the bundle; a missing key passes null.
            String packageName = bundle.getString("package_name");
            ProgressCalculator.getInstance().startPackage(packageName);
        }

        @Override
        public void onDataSent(FilterChain.NextFilter next, Bundle bundle, Context context) throws Exception {
            super.onDataSent(next, bundle, context);
            // The unzip state is re-read first so the finish check sees the current value. The
            // backup folder is deleted whatever the check decides.
            mPluginAllEnd = true;
            mUnZipFinished = MessageManager.getInstance().isTaskFinished();
            checkRestoreFinished();
            deletePluginFiles();
        }
    }

    @Override
    public void onPackageReceived(String packageName) {
        trySendAppReceivedEvent();
    }

    /**
     * Drains every received package into command 11 with the arguments "16", the package name and
     * its label, sent to plugin 16. The label is null when the package is not in appPackages.
     */
    private void trySendAppReceivedEvent() {
        BackupLogger.debug(TAG, "trySendAppReceivedEvent mAppPluginPrepared = " + mAppPluginPrepared);
        if (!mAppPluginPrepared) {
            return;
        }
        String packageName;
        while ((packageName = mFileQueue.pollPackageName()) != null) {
            String label = getAppLabel(packageName);
            BackupLogger.debugObject(TAG, "send APP_START_NEXT msg: pkgName = " + packageName + "; label = " + label);
            CommandMessage message = MessageFactory.INSTANCE.createCommandWithArgs(
                    11, new String[]{String.valueOf(16), packageName, label});
            Event event = new MessageReceivedEvent(message);
            event.setReceivePluginID(String.valueOf(16));
            mRestoreProcessor.sendEvent(event);
        }
    }

    @Override
    public void onPluginReceived(String pluginId) {
        BackupLogger.debug(TAG, "onTypeFilesReceived: pluginId = " + pluginId + "; mMediaPluginPrepared = "
                + mMediaPluginPrepared);
        // Only media types trigger a flush here; other completed types do nothing in this method.
        if (ModuleTypeHelper.isMediaType(pluginId)) {
            trySendMediaTypeCompletedEvent();
        }
    }

    /**
     * For example, if the unzip and the PC send are done with no unsent files, it returns until
     * onDataSent sets mPluginAllEnd. If the PC left 5 files unsent, it proceeds without waiting
     * for the plugins.
     */
    private void checkRestoreFinished() {
        BackupLogger.debug(TAG, "checkRestoreFinished..."
                + "mUnZipFinished = " + mUnZipFinished
                + "; mPluginAllEnd = " + mPluginAllEnd
                + "; mPcSendFinished = " + mPcSendFinished);
        if (!mUnZipFinished || !mPcSendFinished) {
            return;
        }
        if (!hasPcUnsendFiles() && !mPluginAllEnd) {
            return;
        }
        // The state guard makes the scan and the RESTORE_FINISHED transition (RESTORE_FAILED when
        // a received zip could not be unpacked) happen at most once per started restore, even
        // though several callbacks call this method.
        if (PcStatesManager.getInstance().getState() == PcStatesManager.PcBRState.RESTORE_STARTED) {
            // The scan runs before the state change, in both the failed and the finished case.
            MediaFileScanCompat.getInstance().scanByType(5);
            if (MessageManager.getInstance().isUnzipFailed()) {
                PcStatesManager.getInstance().setState(PcStatesManager.PcBRState.RESTORE_FAILED, "解压失败");
            } else {
                PcStatesManager.getInstance().setState(PcStatesManager.PcBRState.RESTORE_FINISHED, null);
            }
        }
    }

    private String getAppLabel(String packageName) {
        // Relies on appPackages and dataItems being appended together in startRestore, so the same
        // index gives the title for that package.
        int index = mTransferData.appPackages.indexOf(packageName);
        if (index >= 0) {
            return mTransferData.dataItems.get(index);
        }
        return null;
    }

    public boolean isOverTimeLimit() {
        // True when no restore data exists yet, or when free external space is greater than
        // totalSize. For example, 10 GB free and 8 GB total gives true; equal sizes give false.
        return mTransferData == null || StorageSizeUtils.getExternalAvailableSize() > mTransferData.totalSize;
    }

    private int getFileCount(String pluginId) {
        Integer count = mTransferData.countByType.get(pluginId);
        return count == null ? 0 : count.intValue();
    }

    /**
     * Deletes on a separate thread that is never joined, so onDataSent returns without waiting for
     * the delete.
     */
    private void deletePluginFiles() {
        final String path = mTransferData.folderPath;
        BackupLogger.debugObject(TAG, "deletePluginFiles path = " + path);
        Thread delThread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(new File(path));
            }
        });
        delThread.start();
    }

    private int getPcUnsendFileCount() {
        int unSendCount = 0;
        if (null != mUnsendFiles) {
            for (FileTypeCountBean fileTypeCountBean : mUnsendFiles) {
                unSendCount += fileTypeCountBean.getCount();
            }
        }
        BackupLogger.debug(TAG, "getPcUnsendFileCount count = " + unSendCount);
        return unSendCount;
    }

    /**
     * The queue's total minus the PC's unsent count; for example, 100 expected and 5 unsent gives
     * 95.
     */
    public int getLocalUnsentCount() {
        return mFileQueue.getTransferTotalCount() - getPcUnsendFileCount();
    }

    public void addFileMessage(FileMessageBean message) {
        // The queue may call back onPluginReceived, onPackageReceived or onAllFilesReceived as a
        // result.
        mFileQueue.onFileReceived(message);
    }

    public boolean hasPcUnsendFiles() {
        boolean ret = getPcUnsendFileCount() > 0;
        BackupLogger.debug(TAG, "pcHasUnsendFiles ret = " + ret);
        return ret;
    }

    /**
     * Replaces the unsent list outright rather than merging, then re-reads the unzip state before
     * checking completion.
     */
    public void updateSendState(boolean send, List<FileTypeCountBean> mUnsend) {
        mPcSendFinished = send;
        mUnsendFiles = mUnsend;
        mUnZipFinished = MessageManager.getInstance().isTaskFinished();
        checkRestoreFinished();
    }

    public void onUnzipFinished(boolean finished) {
        mUnZipFinished = finished;
        checkRestoreFinished();
    }

    public void startRestore(RestoreParamBean paramBean) {
        BackupLogger.debugObject(TAG, "startRestore...params = " + paramBean);
        // Flags are reset before the null check, so even a null param clears the previous run's
        // state. updateSendState(false, null) leaves mPcSendFinished false, so the check inside it
        // cannot finish.
        mMediaPluginPrepared = false;
        mAppPluginPrepared = false;
        mPluginAllEnd = false;
        mUnZipFinished = true;
        updateSendState(false, null);
        if (paramBean == null) {
            return;
        }
        mRestoreParams = paramBean;
        ArrayList<BackupDataItem> list = mRestoreParams.getFileList();
        // Only a non-empty file list builds a new queue and TransferData; otherwise the previous
        // ones remain.
        if (list != null && !list.isEmpty()) {
            mFileQueue = new FileReceiveRecords();
            mFileQueue.setFileReceiveListener(this);

            ArrayList<FileTypeCountBean> cList = mRestoreParams.getFileCount();
            mFileQueue.setPluginFileCountInfo(cList);
            long startTime = SystemClock.elapsedRealtime();
            ArrayList<String> selectedTypes = new ArrayList<>();
            HashMap<String, Long> sizeMap = new HashMap<>();
            HashMap<String, Integer> countMap = new HashMap<>();
            ArrayList<String> pkgArray = new ArrayList<>();
            ArrayList<String> nameArray = new ArrayList<>();
            ArrayList<String> pathArray = new ArrayList<>();
            long totalSize = 0;
            long appTotalSize = 0;
            boolean addMimep = false;
            // totalSize adds up every sub-item, and selectedTypes keeps each ID once. countMap and
            // non-app sizeMap entries add up per ID. For example, two sub-items with ID P, sizes
            // 300 and 400 and counts 2 and 5, give size 700 and count 7.
            for (BackupDataItem item : mRestoreParams.getFileList()) {
                for (BackupDataItem.SubItem subItem : item.subItems) {
                    totalSize += subItem.size;
                    if (!selectedTypes.contains(subItem.id)) {
                        selectedTypes.add(subItem.id);
                    }
                    if (ModuleTypeHelper.isMediaType(subItem.id)) {
                        addMimep = true;
                    }
                    int fileCount = 0;
                    if (!countMap.containsKey(subItem.id)) {
                        fileCount = subItem.totalCount;
                    } else {
                        fileCount = countMap.get(subItem.id) + subItem.totalCount;
                    }
                    countMap.put(subItem.id, fileCount);
                    // Items with fileType 9 are keyed in sizeMap by package name, so a repeated
                    // package overwrites its size; appTotalSize still adds up every one.
                    if (9 == item.fileType) {
                        appTotalSize += subItem.size;
                        sizeMap.put(subItem.packageName, subItem.size);
                    } else if (!sizeMap.containsKey(subItem.id)) {
                        sizeMap.put(subItem.id, subItem.size);
                    } else {
                        long size = sizeMap.get(subItem.id) + subItem.size;
                        sizeMap.put(subItem.id, size);
                    }
                    // The three arrays grow together, keeping index i aligned across package,
                    // title and APK path.
                    if (9 == item.fileType) {
                        pkgArray.add(subItem.packageName);
                        nameArray.add(subItem.title);
                        pathArray.add(BackupConfig.getApkPath(subItem.packageName));
                    }
                }
            }
            // Media restore also selects the extra plugins that have files queued
            if (addMimep) {
                String mediaPluginId = String.valueOf(800);
                String mediaLitePluginId = String.valueOf(850);
                if (mFileQueue.hasPluginFile(mediaPluginId)) {
                    selectedTypes.add(mediaPluginId);
                }
                if (mFileQueue.hasPluginFile(mediaLitePluginId)) {
                    selectedTypes.add(mediaLitePluginId);
                }
            }
            TransferData oldTransferData = new TransferData();
            String rawPath = mRestoreParams.getBackupPath();
            // The migrated path becomes folderPath, which selectPackage uses and deletePluginFiles
            // later removes.
            oldTransferData.folderPath = PcFileUtils.migrateFilePathForPC(rawPath, 0);
            BackupLogger.debugObject(TAG, rawPath + " startRestore " + oldTransferData.folderPath);
            oldTransferData.selectTypes = selectedTypes;
            // Null here makes child plugins of selected parents eligible in
            // selectPluginsForRestore.
            oldTransferData.selectPaths = null;
            oldTransferData.dataItems = nameArray;
            oldTransferData.appPackages = pkgArray;
            oldTransferData.selectedApps = pathArray;
            oldTransferData.sizeByType = sizeMap;
            oldTransferData.countByType = countMap;
            oldTransferData.completed = false;
            oldTransferData.totalSize = totalSize;
            long costTime = SystemClock.elapsedRealtime() - startTime;
            BackupLogger.debug(TAG, "getTransferData cost time = " + costTime + "; "
                    + FormatUtils.formatFileSize(mRestoreProcessor.getContext(), totalSize));
            mTransferData = oldTransferData;
            // Progress is set up with the per-key sizes and total, then each PC count bean's size
            // is pushed as a per-ID update.
            ProgressCalculator.getInstance().initData(mTransferData.sizeByType, mTransferData.totalSize);
            ProgressCalculator.getInstance().setAppTotalSize(appTotalSize);
            for (FileTypeCountBean cBean : cList) {
                ProgressCalculator.getInstance().updateSize(cBean.getId(), null, cBean.getSize());
            }
            // The queue receives the TransferData only after it is fully built.
            mFileQueue.initTransferData(mTransferData);
        }
    }

    public void stopRestore() {
        BackupLogger.debug(TAG, "stopRestore...");
        // Null until onAllFilesReceived has run, so stopping before then only resets the send
        // state and stops the transfer.
        if (mRestoreFilter != null) {
            mRestoreFilter.stopProcessor();
        }
        // Leaves mPcSendFinished false, so later checkRestoreFinished calls return early until
        // updateSendState reports the send as finished.
        updateSendState(false, null);
        MessageManager.getInstance().stopTransfer();
    }
}
