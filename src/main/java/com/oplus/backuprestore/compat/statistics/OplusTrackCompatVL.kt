/*
 * Implements IOplusTrackCompat as a no-op: trackEvent drops the appID and delegates to
 * trackEventSimple, which ignores the event and map and returns true; open for subclasses.
 */
package com.oplus.backuprestore.compat.statistics

open class OplusTrackCompatVL : IOplusTrackCompat {
    override fun init() = Unit

    override fun trackEvent(logTag: String, appID: String, eventId: String, data: MutableMap<String, String>?) =
        trackEventSimple(logTag, eventId, data)

    override fun trackEventSimple(logTag: String, eventId: String, logMap: MutableMap<String, String>?): Boolean {
        return true
    }

    companion object {
        const val TAG = "OplusTrackCompatVL"

        const val APP_TRACKER_CLASS = "net.oneplus.odm.insight.tracker.AppTracker"
    }
}
