/*
 * Implements IOplusTrackCompat as a no-op: init does nothing, and trackEvent discards appID and
 * delegates to trackEventSimple, which ignores its arguments and always returns true.
 */
package com.oplus.backuprestore.compat.statistics

class OplusTrackCompatVQ : IOplusTrackCompat {
    override fun init() = Unit

    override fun trackEvent(logTag: String, appID: String, eventId: String, data: MutableMap<String, String>?) =
        trackEventSimple(logTag, eventId, data)

    override fun trackEventSimple(logTag: String, eventId: String, logMap: MutableMap<String, String>?): Boolean {
        return true
    }

    companion object {
        const val TAG = "OplusTrackCompatVQ"

        const val OP_DEVICE_MANAGER_INJECTOR_CLASS = "net.oneplus.odm.OpDeviceManagerInjector"
    }
}
