/*
 * Exposes one shared event-reporting object that forwards init, trackEvent and trackEventSimple
 * unchanged to an IOplusTrackCompat proxy. The proxy is built from the OplusTrackCompatProxy class
 * name via ReflectClassNameInstance.createInstance. Every return value comes straight from the
 * proxy.
 */
package com.oplus.backuprestore.compat.statistics

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class OplusTrackCompat(private val proxy: IOplusTrackCompat) :
    IOplusTrackCompat {
    companion object {
        @JvmStatic
        fun getInstance(): OplusTrackCompat {
            return Holder.instance
        }
    }

    /**
     * Kotlin initializes this object on its first access, so the proxy is created once, when
     * getInstance is first called.
     */
    private object Holder {
        val proxy: IOplusTrackCompat = run {
            ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.statistics.OplusTrackCompatProxy"
            ) as IOplusTrackCompat
        }

        val instance = OplusTrackCompat(proxy)
    }

    override fun init() {
        proxy.init()
    }

    override fun trackEvent(
        logTag: String,
        appID: String,
        eventId: String,
        data: MutableMap<String, String>?
    ): Boolean {
        return proxy.trackEvent(logTag, appID, eventId, data)
    }

    override fun trackEventSimple(
        logTag: String,
        eventId: String,
        data: MutableMap<String, String>?
    ): Boolean {
        return proxy.trackEventSimple(logTag, eventId, data)
    }
}
