/*
 * Keeps at most one cloud processor per brType in a lock-guarded SparseArray. Type 0 maps to a
 * backup processor and 1 to a restore processor, each built on first request and reused until
 * removeProcessor drops it.
 */
package cloud.syvovel

import android.content.Context
import android.util.SparseArray
import app.plugin.AbsPluginProcessor
import kotlin.jvm.JvmStatic

object CloudProcessorPool {

    private val processors: SparseArray<AbsPluginProcessor> = SparseArray<AbsPluginProcessor>()



    @JvmStatic
    fun getProcessor(context: Context, brType: Int): AbsPluginProcessor {
        // Any other brType throws IllegalArgumentException before the lock is taken.
        require(brType == 0 || brType == 1)
        synchronized(processors) {
            return processors.get(brType) ?: run {
                // The cached processor holds the application context, so it does not keep the
                // caller's short-lived context alive.
                val applicationContext = context.applicationContext
                val processor = if (brType == 0) {
                    BackupCloudProcessor(applicationContext, brType)
                } else {
                    RestoreCloudProcessor(applicationContext, brType)
                }
                processors.put(brType, processor)
                processor
            }
        }
    }

    /**
     * After removal, the next getProcessor call for that brType builds a fresh processor. Removing
     * an absent key does nothing.
     */
    fun removeProcessor(brType: Int) {
        synchronized(processors) {
            processors.remove(brType)
        }
    }
}
