package app.dorvavik;

import android.content.Context;
import android.os.Bundle;

import app.backup.BaseBackupCallback;
import app.backup.ProcessorFactory;
import app.chain.FilterChain;
import app.chain.FilterMessage;
import app.chain.TransferFilter;
import app.pc.transfer.TransferData;
import app.plugin.AbsPluginProcessor;

import backup.pc.LazyValue;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.pc.transfer.message.MessageManager;
import com.oplus.pc.transfer.message.entity.BackupDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs a backup the PC asked for through the backup plugins (mode 0 of ProcessorFactory): the
 * files the plugins send go to the PC as file messages, the files a plugin leaves in its backup
 * folder are listed to the PC when the plugin ends, and the file groups the PC confirmed go back to
 * the plugins. The backup counterpart of PcRestoreProcessHelper.
 */
public class DorvaVikProcessHelper {
    public static final String TAG = "DorvaVikProcessHelper";
    /**
     * getInstance returns the value FACTORY holds, built through create on first use.
     */
    public static final LazyValue<DorvaVikProcessHelper> FACTORY = new LazyValue<DorvaVikProcessHelper>() {
        @Override
        public DorvaVikProcessHelper create() {
            return new DorvaVikProcessHelper();
        }
    };
    /**
     * Both fields are set when the helper is built, so the application context must exist before
     * the first getInstance.
     */
    public final Context mContext = BackupRestoreApplication.getAppContext();
    /**
     * Mode 0 gives the PC backup processor; its filter chain and engine name are used throughout.
     */
    public final AbsPluginProcessor mBackupProcessor = ProcessorFactory.getProcessor(mContext, 0);
    public PcBackupFilter mBackupFilter;
    public TransferData mTransferData;

    public static DorvaVikProcessHelper getInstance() {
        return FACTORY.get();
    }

    public void startBackup(ArrayList<BackupDataItem> selectedList, ArrayList<BackupDataItem> allList) {
        BackupLogger.debugObject(TAG, "startBackup selected = " + selectedList + "; loaded = " + allList);
        TransferData data = new TransferData();
        data.selectTypes = new ArrayList<>();
        data.appPackages = new ArrayList<>();
        data.dataItems = new ArrayList<>();
        data.sizeByType = new HashMap<>();
        data.countByType = new HashMap<>();
        // App sizes are also summed on their own, so progress can weigh app data apart from the
        // rest.
        long appTotalSize = 0;
        for (BackupDataItem item : selectedList) {
            for (BackupDataItem.SubItem subItem : item.subItems) {
                // Every selected sub item counts toward the total, apps included.
                data.totalSize += subItem.size;
                // Each type id is kept once, in first-seen order.
                if (!data.selectTypes.contains(subItem.id)) {
                    data.selectTypes.add(subItem.id);
                }
                Integer count = data.countByType.get(subItem.id);
                // Counts add up per id: two sub items with the same id and counts 3 and 5 give 8.
                data.countByType.put(subItem.id, (count == null ? 0 : count) + subItem.totalCount);
                // For apps, sizes are keyed by package instead of id; a package listed twice keeps
                // the last size but appears twice in appPackages.
                if (9 == item.fileType) {
                    appTotalSize += subItem.size;
                    data.sizeByType.put(subItem.packageName, subItem.size);
                    data.appPackages.add(subItem.packageName);
                    data.dataItems.add(subItem.title);
                } else {
                    Long size = data.sizeByType.get(subItem.id);
                    // Other sizes add up per id: 100 and 250 give 350.
                    data.sizeByType.put(subItem.id, (size == null ? 0 : size) + subItem.size);
                }
            }
        }
        // The same list object as appPackages, not a copy.
        data.selectedApps = data.appPackages;
        mTransferData = data;
        ProgressCalculator.getInstance().initData(data.sizeByType, data.totalSize);
        ProgressCalculator.getInstance().setAppTotalSize(appTotalSize);
        FilterChain controller = mBackupProcessor.getFilterChain();
        controller.start();
        // The previous run's filter leaves the chain and drops its SD card listener first, so only
        // one PcBackupFilter is in the chain.
        if (mBackupFilter != null) {
            controller.remove(mBackupFilter.getFilterName());
            mBackupFilter.unregisterSdCardListener();
        }
        mBackupFilter = new PcBackupFilter(mContext);
        controller.appendFilter(mBackupFilter.getFilterName(), mBackupFilter);
        // Runs last: processData starts the plugins' backup, and the filter must already be in the
        // chain to get their messages.
        mBackupFilter.processData(data, mBackupProcessor);
    }

    public void stopBackup() {
        BackupLogger.debug(TAG, "stopBackup...");
        if (mBackupFilter != null) {
            // Stops the plugins through the filter, then ends the transfer to the PC.
            mBackupFilter.stopProcessor();
        }
        // Runs even when no backup was started.
        MessageManager.getInstance().stopTransfer();
    }

    /**
     * The files of these groups reached the PC: the plugins that sent them are told so.
     */
    public void sendFileList(HashMap<String, TransferFilter.FileGroup> groups) {
        try {
            // Errors are logged and not passed to the caller.
            mBackupProcessor.getFilterChain().dispatchCountsReady(groups, mContext);
        } catch (Exception e) {
            BackupLogger.w(TAG, "sendFileList: " + e);
        }
    }

    public String getBackupPath() {
        // The engine name serves as the backup folder path.
        return mBackupProcessor.getEngineName();
    }

    public void deletePluginFiles() {
        final String path = getBackupPath();
        BackupLogger.debugObject(TAG, "deletePluginFiles path = " + path);
        if (path == null) {
            return;
        }
        // Deleted on a new thread, so the method returns before the files are gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(new File(path));
            }
        }).start();
    }

    public class PcBackupFilter extends BaseBackupCallback {
        public PcBackupFilter(Context context) {
            super(context);
        }

        @Override
        public String getTag() {
            return "PcBackupFilter";
        }

        @Override
        public String getFilterName() {
            return "PcBackupFilter";
        }

        @Override
        public void processData(TransferData data, AbsPluginProcessor processor) {
            super.processData(data, processor);
            // Set again after super.processData, so these fields hold this processor and a fresh
            // plugin map.
            this.processor = processor;
            controller = processor.getFilterChain();
            pluginInfos = new HashMap<>();
            for (PluginInfo pluginInfo : processor.getPlugins()) {
                String id = pluginInfo.getUniqueID();
                String parentId = pluginInfo.getParentID();
                // A plugin is picked when its own id was selected, or when it is a child whose
                // parent id was selected; a parent is never picked through its parent.
                if (data.selectTypes.contains(id) || (!pluginInfo.isParent() && data.selectTypes.contains(parentId))) {
                    // App plugins get the full package list of this run.
                    if (ModuleTypeHelper.isAppId(id)) {
                        Bundle params = new Bundle();
                        // new String[0] lets toArray size the array to the list, an empty list
                        // included.
                        params.putStringArray("app_packages", data.appPackages.toArray(new String[0]));
                        pluginInfo.setParams(params);
                    }
                    pluginInfos.put(id, pluginInfo);
                }
            }
            processor.getEngineConfig();
            processor.updatePlugins(true, pluginInfos);
            processor.backup();
        }

        @Override
        public void onMessage(FilterChain.NextFilter next, FilterMessage message, Context context) throws Exception {
            // The base class sees every message first, whatever its type.
            super.onMessage(next, message, context);
            if (message instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) message;
                // Files tagged with a package go to that app's group; the rest count as phone
                // data.
                String pkg = fileMessage.getExtra("package_name");
                if (pkg != null) {
                    MessageManager.getInstance().addAppFileMessage(pkg, fileMessage);
                } else {
                    MessageManager.getInstance().addPhoneFileMessage(fileMessage);
                }
            }
        }

        @Override
        public void onPluginStart(FilterChain.NextFilter next, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
            super.onPluginStart(next, pluginInfo, bundle, context);
            // A plugin without a backup path, or whose folder is missing, sends no file list.
            String path = pluginInfo.getBackupPath();
            if (path != null && new File(path).exists()) {
                MessageManager.getInstance().sendPluginFileList(pluginInfo.getUniqueID(), path);
            }
        }
    }
}
