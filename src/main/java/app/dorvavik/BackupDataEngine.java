package app.dorvavik;

import app.plugin.AbsPluginProcessor;

import com.oplus.pc.transfer.message.entity.BackupDataItem;

import java.util.ArrayList;

/**
 * Base of the PC tool's data engines: one BackupDataItem per data group (type 1 contacts ... 9
 * apps, as ModuleTypeHelper numbers them), the groups of this load in selectedData, and the
 * listener the load reports to.
 */
public abstract class BackupDataEngine {
    public final AbsPluginProcessor mProcessor;
    public DataLoadListener mLoadDataListener;
    /**
     * Holds the same objects as dataItemType1 to dataItemType9; loadData empties their sub items
     * before clearing the list.
     */
    public final ArrayList<BackupDataItem> selectedData = new ArrayList<>();
    /**
     * Type 9 is the group DorvaVikProcessHelper treats as apps.
     */
    public final BackupDataItem dataItemType1 = new BackupDataItem(1);
    public final BackupDataItem dataItemType2 = new BackupDataItem(2);
    public final BackupDataItem dataItemType3 = new BackupDataItem(3);
    public final BackupDataItem dataItemType4 = new BackupDataItem(4);
    public final BackupDataItem dataItemType5 = new BackupDataItem(5);
    public final BackupDataItem dataItemType6 = new BackupDataItem(6);
    public final BackupDataItem dataItemType7 = new BackupDataItem(7);
    public final BackupDataItem dataItemType8 = new BackupDataItem(8);
    public final BackupDataItem dataItemType9 = new BackupDataItem(9);

    public BackupDataEngine(AbsPluginProcessor processor) {
        mProcessor = processor;
    }

    /** Starts a load: the groups and items of the previous load are dropped. */
    public void loadData() {
        // Items not in selectedData keep their sub items from the previous load.
        for (BackupDataItem item : selectedData) {
            item.subItems.clear();
        }
        selectedData.clear();
    }

    public void setLoadDataListener(DataLoadListener listener) {
        mLoadDataListener = listener;
    }

    /**
     * Reports the end of loading to the listener; no data is cleared.
     */
    public void destroy() {
        if (mLoadDataListener != null) {
            mLoadDataListener.onLoadEnd();
        }
    }
}
