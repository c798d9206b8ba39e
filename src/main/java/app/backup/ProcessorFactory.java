package app.backup;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import app.pc.receive.PcRestorePluginProcessor;
import app.dorvavik.DorvaVikPluginProcessor;
import app.plugin.AbsPluginProcessor;
import app.json2.JsonUtils;
import app.pc.transfer.TransferData;
import app.ui.filter.BackupUiFilter;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.plugins.file.MediaFilePluginService;
import com.oplus.melsaren.filter.ProgressData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps one cached processor per mode, so repeated calls share an instance until it is removed.
 */
public class ProcessorFactory {
    public static SparseArray<AbsPluginProcessor> processors = new SparseArray<>();

    public static AbsPluginProcessor getProcessor(Context context, int mode) {
        // Only mode 0 (backup) and mode 1 (restore) are accepted.
        if (mode != 0 && mode != 1) {
            throw new IllegalArgumentException();
        }
        AbsPluginProcessor processor;
        synchronized (processors) {
            processor = processors.get(mode);
            if (processor == null) {
                // The application context is stored so a cached processor does not hold on to an
                // activity.
                Context ctx = context.getApplicationContext();
                processor = mode == 0 ? new DorvaVikPluginProcessor(ctx, mode) : new PcRestorePluginProcessor(ctx, mode);
                processors.put(mode, processor);
            }
        }
        return processor;
    }

    /**
     * Params of a parent plugin that the selection picks by data type rather than by its own id:
     * the file plugin (560) backs media types up when they are selected, the media file plugin
     * (818020) restores them from a backup folder, and gets those types and their expected file
     * counts (as PcRestoreProcessHelper builds them). Null for any other plugin.
     */
    public static Bundle getPluginParams(PluginInfo plugin, TransferData transferData, int brType) {
        String mediaPluginId = brType == 0 ? String.valueOf(560) : MediaFilePluginService.PLUGIN_UNIQUE_ID;
        if (!mediaPluginId.equals(plugin.getUniqueID()) || transferData.selectTypes == null) {
            return null;
        }
        ArrayList<String> fileTypes = new ArrayList<>();
        HashMap<String, ProgressData> fileCounts = new HashMap<>();
        for (String type : transferData.selectTypes) {
            if (ModuleTypeHelper.isMediaType(type)) {
                fileTypes.add(type);
                fileCounts.put(type, new ProgressData(0, transferData.countByType.get(type)));
            }
        }
        if (fileTypes.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray("select_file_types", fileTypes.toArray(new String[0]));
        bundle.putString("select_file_count", JsonUtils.toJson(fileCounts));
        return bundle;
    }

    /**
     * The media plugins (560, 818020) report progress per media type (their "file_type"), so their
     * progress is shown, and kept for the plugin's end, under that type instead of the plugin id.
     * Returns true when it was handled here.
     */
    public static boolean interceptProgress(BackupUiFilter filter, PluginInfo plugin, Bundle data, Bundle result) {
        if (!isMediaPlugin(plugin.getUniqueID())) {
            return false;
        }
        data.putString("type", result.getString("file_type"));
        filter.mediaProgress.put(result.getString("file_type"), data);
        data.putInt("state", filter.getDefaultState());
        filter.handler.updateResultView(data);
        return true;
    }

    public static boolean isMediaPlugin(String id) {
        return String.valueOf(560).equals(id) || MediaFilePluginService.PLUGIN_UNIQUE_ID.equals(id);
    }

    public static void removeProcessor(int mode) {
        synchronized (processors) {
            processors.remove(mode);
        }
    }
}
