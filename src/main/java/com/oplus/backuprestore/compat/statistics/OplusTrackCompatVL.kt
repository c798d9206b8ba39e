package com.oplus.backuprestore.compat.statistics

/**
 * Open base whose event logging records nothing and always returns true.
 */
open class OplusTrackCompatVL : IOplusTrackCompat {
    override fun init() = Unit

    override fun logCommonEvent(logTag: String, eventId: String, logMap: Map<String, String>?): Boolean {
        return true
    }

    companion object {
        const val TAG = "OplusTrackCompatVL"

        const val APP_TRACKER_CLASS = "net.oneplus.odm.insight.tracker.AppTracker"
    }
}
