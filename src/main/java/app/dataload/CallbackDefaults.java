/*
 * Static no-op versions of three LoadCallback methods; each takes the callback and the event or
 * group list and does nothing with them.
 */
package app.dataload;

import com.oplus.foundation.model.GroupItem;
import com.oplus.melsaren.statistics.UploadPluginEvent;

import java.util.ArrayList;

public final class CallbackDefaults {

    public static void onPluginEvent(LoadCallback callback, UploadPluginEvent event) {
    }

    public static void onDataUpdate(LoadCallback callback, ArrayList<GroupItem> list) {
    }

    public static void onLoadStart(LoadCallback callback, ArrayList<GroupItem> list) {
    }
}
