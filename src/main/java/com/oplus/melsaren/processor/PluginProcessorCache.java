package com.oplus.melsaren.processor;

import android.content.Context;

import java.util.HashMap;

/**
 * Process-wide cache holding one processor per backup type, with the key "MelsaRen" plus the
 * type.
 */
public class PluginProcessorCache {
    public static HashMap<String, AbsMelsaRenPluginProcessor> processorCache = new HashMap<>();

    /**
     * Only types 0 (send) and 1 (restore) are accepted; any other type throws
     * IllegalArgumentException.
     */
    public static AbsMelsaRenPluginProcessor getProcessor(Context context, int backupType) {
        AbsMelsaRenPluginProcessor absMelsaRenPluginProcessor;
        if (backupType == 0 || backupType == 1) {
            // Lookup and creation happen under one lock, so concurrent callers get the same
            // instance.
            synchronized (processorCache) {
                String cacheKey = "MelsaRen" + backupType;
                absMelsaRenPluginProcessor = processorCache.get(cacheKey);
                if (absMelsaRenPluginProcessor == null) {
                    // The application context is kept, so the cached processor does not hold on to
                    // the caller's context.
                    Context applicationContext = context.getApplicationContext();
                    if (backupType == 0) {
                        absMelsaRenPluginProcessor = new MelsaRenSendProcessor(applicationContext, backupType);
                    } else if (backupType == 1) {
                        absMelsaRenPluginProcessor = new RestorePluginProcessor(applicationContext, backupType);
                    }
                    processorCache.put(cacheKey, absMelsaRenPluginProcessor);
                }
            }
            return absMelsaRenPluginProcessor;
        }
        throw new IllegalArgumentException();
    }

    /**
     * The key is built as keyPrefix + backupType; passing "MelsaRen" and the type removes the entry that
     * getProcessor created.
     */
    public static void removeProcessor(String keyPrefix, int backupType) {
        synchronized (processorCache) {
            processorCache.remove(keyPrefix + backupType);
        }
    }
}
