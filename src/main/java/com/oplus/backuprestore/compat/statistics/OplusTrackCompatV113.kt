/*
 * Implements IOplusTrackCompat by only logging: trackEvent drops the appID and forwards to
 * trackEventSimple, which writes a debug line with the event id and reports success without
 * sending data.
 */
package com.oplus.backuprestore.compat.statistics

import com.oplus.backuprestore.common.utils.BackupLogger

class OplusTrackCompatV113 : IOplusTrackCompat {
    override fun init() {

    }

    override fun trackEvent(logTag: String, appID: String, eventId: String, data: MutableMap<String, String>?) =
        trackEventSimple(logTag, eventId, data)

    override fun trackEventSimple(logTag: String, eventId: String, logMap: MutableMap<String, String>?): Boolean {
        BackupLogger.d(TAG, "onCommon$eventId")
        return true
    }

    companion object {
        const val TAG = "OplusTrackCompatV113"
    }
}
