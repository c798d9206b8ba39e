package app.backup;

import android.content.Context;
import android.util.SparseArray;

import app.pc.receive.PcRestorePluginProcessor;
import app.dorvavik.DorvaVikPluginProcessor;
import app.plugin.AbsPluginProcessor;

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

    public static void removeProcessor(int mode) {
        synchronized (processors) {
            processors.remove(mode);
        }
    }
}
