package com.oplus.melsaren.rest

/**
 * Listener of the rest screen state: [type] is RestScreenManager.STATE_*, [restInfo] the items
 * that changed (sent with STATE_RUNNING).
 */
interface RestListener {
    /**
     * Any entry can be null, so a receiver has to check each one before using it.
     */
    fun onRestStatusChanged(type: Int, vararg restInfo: RestInfo?)
}
