package app.dataload;

import com.oplus.foundation.model.GroupItem;
import com.oplus.melsaren.statistics.UploadPluginEvent;

import java.util.ArrayList;

/**
 * Receives data-load progress. onLoadStart and onLoadEnd get the same group list that the engine
 * keeps mutating.
 */
public interface LoadCallback {
    void onLoadEnd(ArrayList<GroupItem> groupItems);

    void onCancel();

    void onDestroy();

    void onLoadStart(ArrayList<GroupItem> groupItems);

    void onDataUpdate(ArrayList<GroupItem> groupItems);

    void onPluginEvent(UploadPluginEvent uploadPluginEvent);

    /** The data comes from a newer system than this phone's; only what it supports is listed. */
    void onVersionDowngrade();
}
