package com.oplus.mtp

/**
 * cur counts up toward total.
 */
interface ProgressListener {
    /**
     * Callback used to notify progress
     */
    fun onProgress(cur: Int, total: Int)
}
