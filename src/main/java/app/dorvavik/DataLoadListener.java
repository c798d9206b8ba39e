/*
 * Callbacks for a data load; onLoadCompleted delivers the finished group item list.
 */
package app.dorvavik;

import com.oplus.pc.transfer.message.entity.BackupDataItem;

import java.util.ArrayList;

public interface DataLoadListener {
    void onLoadCompleted(ArrayList<BackupDataItem> allDataList);
    void onLoadEnd();
    void onLoadStart();
}
