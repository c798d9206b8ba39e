/*
 * Tracks how many files are still expected for each plugin or module id while a PC transfer is
 * restored, and tells a listener as groups finish. The call order matters: setPluginFileCountInfo
 * seeds the plugin counts and the plugin total first, because initTransferData skips ids already
 * in the plugin map and starts its overall total from the plugin total. onFileReceived then
 * decrements whichever map holds the id, trying plugin first, then media, then other. Completed
 * media ids and received package names are queued under the object lock and drained with the poll
 * methods.
 */
package app.pc.receive;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.pc.transfer.message.bean.FileMessageBean;
import com.oplus.pc.transfer.message.bean.FileTypeCountBean;
import com.oplus.pc.transfer.message.bean.ZipInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import app.pc.transfer.TransferData;

public class FileReceiveRecords {

    public static final String TAG = "FileReceiveRecords";
    public int pluginFileTotalCount;
    public int totalFileCount;
    public int transferTotalCount;
    public HashMap<String, Integer> pluginFileCounts = new HashMap<>();
    public HashMap<String, Integer> otherFileCounts = new HashMap<>();
    public HashMap<String, Integer> mediaFileCounts = new HashMap<>();

    public LinkedList<String> completedPluginIds = new LinkedList<>();
    public LinkedList<String> receivedPackageNames = new LinkedList<>();

    public FileReceiveListener fileReceiveListener;

    public synchronized String pollPackageName() {
        return receivedPackageNames.poll();
    }

    public synchronized String pollCompletedPluginId() {
        return completedPluginIds.poll();
    }

    public synchronized int getTransferTotalCount() {
        return transferTotalCount;
    }

    public void initTransferData(TransferData transferData) {
        // Starts from the plugin total so totalFileCount covers plugin files plus non-plugin ids;
        // e.g. plugin total 10 and countByType {a:3 (plugin), b:4} give transferTotalCount 7 and
        // totalFileCount 14.
        int temp = pluginFileTotalCount;
        HashMap<String, Integer> countByType = transferData.countByType;
        transferTotalCount = 0;
        for (String id : countByType.keySet()) {
            Integer count = countByType.get(id);
            transferTotalCount += count;
            if (!pluginFileCounts.containsKey(id)) {
                temp += count;
                if (ModuleTypeHelper.isMediaType(id)) {
                    BackupLogger.d(TAG, "initTransferData addMediaFile pluginId = " + id + "; count = " + count);
                    mediaFileCounts.put(id, count);
                } else {
                    BackupLogger.d(TAG, "initTransferData addOtherFile 2 pluginId = " + id + "; count = " + count);
                    otherFileCounts.put(id, count);
                }
            }
        }
        totalFileCount = temp;
        BackupLogger.d(TAG, "initTransferData end mPluginFileTotalCount = " + pluginFileTotalCount + "; mTotalFileCount = " + totalFileCount);
        // onFileReceived fires the all-files callback only when the plugin total drops to zero, so
        // with no plugin files expected it has to be fired here straight away.
        if (pluginFileTotalCount == 0) {
            notifyAllFilesReceived();
        }
    }

    public final void notifyAllFilesReceived() {
        BackupLogger.d(TAG, "onAllPluginFileReceived  ");
        if (fileReceiveListener != null) {
            fileReceiveListener.onAllFilesReceived();
        }
    }

    public synchronized void onFileReceived(FileMessageBean bean) {
        boolean isHandled = false;
        // Every app-id file queues its package name before any count is checked, so a package name
        // is queued once for each such file, even when it repeats.
        if (ModuleTypeHelper.isAppId(bean.getId())) {
            receivedPackageNames.add(bean.getPackageName());
            if (fileReceiveListener != null) {
                fileReceiveListener.onPackageReceived(bean.getPackageName());
            }
        }
        isHandled = handleFileReceived(pluginFileCounts, bean);
        if (isHandled) {
            ZipInfoBean zipInfoBean = bean.getZipInfo();
            // A zipped message stands for several files, so the plugin total drops by the zip's
            // file count; a zip of 5 takes a total of 12 down to 7.
            pluginFileTotalCount = pluginFileTotalCount - (zipInfoBean == null ? 1 : zipInfoBean.getZipFileCount());
            if (pluginFileTotalCount == 0) {
                notifyAllFilesReceived();
            }
        } else {
            isHandled = handleFileReceived(mediaFileCounts, bean);
        }
        // Fall back to the other-file records when neither plugin nor media records matched
        if (!isHandled ? !(isHandled = handleFileReceived(otherFileCounts, bean)) : !isHandled) {
            // Reached only when none of the three maps holds the id; the file is logged and
            // otherwise ignored.
            BackupLogger.w(TAG, "onFileReceived  bean = " + bean + " is not in record");
        }

    }


    /**
     * Returns true whenever the map holds the id, whatever the count; a count of 3 with a zip of 2
     * files becomes 1, and a plain file then brings it to 0.
     */
    public final synchronized boolean handleFileReceived(HashMap<String, Integer> map, FileMessageBean bean) {
        boolean isHandled = false;
        String pluginId = bean.getId();
        Integer count = map.get(pluginId);
        if (count != null) {
            isHandled = true;
            ZipInfoBean zipInfoBean = bean.getZipInfo();
            BackupLogger.d(TAG, "onHandleFileReceived  key = " + pluginId + "; count = " + count + "; path = " + bean.getPath());
            int newCount = 0;
            if (zipInfoBean == null) {
                newCount = count - 1;
            } else {
                newCount = count - zipInfoBean.getZipFileCount();
            }
            map.put(pluginId, newCount);
            // Only an exact zero triggers completion, so a count that jumps past zero never
            // reports the id as finished.
            if (newCount == 0) {
                onPluginFileAllReceived(pluginId);
            }
        }
        return isHandled;
    }

    /**
     * Only media ids are queued for pollCompletedPluginId, but the listener is told about every id
     * that reaches zero.
     */
    public final synchronized void onPluginFileAllReceived(String key) {
        BackupLogger.d(TAG, "onPluginFileAllReceived  pluginId = " + key);
        if (ModuleTypeHelper.isMediaType(key)) {
            completedPluginIds.add(key);
        }
        if (fileReceiveListener != null) {
            fileReceiveListener.onPluginReceived(key);
        }
    }

    public void setFileReceiveListener(FileReceiveListener fileReceiveListener) {
        this.fileReceiveListener = fileReceiveListener;
    }

    public void setPluginFileCountInfo(ArrayList<FileTypeCountBean> fileCount) {
        // Only the plugin map is reset here; the media and other maps keep their entries until
        // initTransferData overwrites them id by id.
        pluginFileCounts.clear();
        int count = 0;
        for (FileTypeCountBean info : fileCount) {
            count += info.getCount();
            BackupLogger.d(TAG, "setPluginFileCountInfo addPluginFile 1 pluginId = " + info.getId() + "; count = " + info.getCount());
            pluginFileCounts.put(info.getId(), info.getCount());
        }
        pluginFileTotalCount = count;
    }

    public boolean hasPluginFile(String type) {
        return pluginFileCounts.containsKey(type);
    }

    /**
     * onPluginReceived and onPackageReceived are called while the records' lock is held, and so is
     * onAllFilesReceived when it comes from onFileReceived.
     */
    public interface FileReceiveListener {

        void onPluginReceived(String pluginId);

        void onAllFilesReceived();

        void onPackageReceived(String packageName);
    }
}
