package localbackup;

import android.content.Context;
import android.util.SparseArray;

import app.plugin.AbsPluginProcessor;

/**
 * One cached processor per mode (0 backup, 1 restore) for a backup or restore on this phone,
 * as app.backup.ProcessorFactory keeps them for the PC tool.
 */
public class LocalProcessorFactory {
    public static final SparseArray<AbsPluginProcessor> processors = new SparseArray<>();

    public static AbsPluginProcessor getProcessor(Context context, int mode) {
        if (mode != 0 && mode != 1) {
            throw new IllegalArgumentException();
        }
        // Lookup and insert happen under one lock, so concurrent callers of the same mode share
        // one processor.
        synchronized (processors) {
            AbsPluginProcessor processor = processors.get(mode);
            if (processor == null) {
                // The application context is kept, because the processor stays cached in a static
                // array after the caller is gone.
                processor = new LocalPluginProcessor(context.getApplicationContext(), mode);
                processors.put(mode, processor);
            }
            return processor;
        }
    }

    public static void removeProcessor(int mode) {
        synchronized (processors) {
            processors.remove(mode);
        }
    }
}
