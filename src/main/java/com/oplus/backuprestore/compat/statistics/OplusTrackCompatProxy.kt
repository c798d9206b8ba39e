/*
 * Reports events through TrackSdkHelper with the application context; init sets the helper up with
 * a default OTrackConfig, and both track methods return the helper's result unchanged.
 */
package com.oplus.backuprestore.compat.statistics

import android.content.Context
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.statistics.OTrackConfig
import com.oplus.statistics.TrackSdkHelper

/**
 * 通过数据上报Sdk提交事件
 */
class OplusTrackCompatProxy : IOplusTrackCompat {
    /**
     * Read eagerly at construction, so a context must already be available when the proxy is
     * created.
     */
    private val appContext: Context = SdkCompatColorOSApplication.getAppContext()

    override fun trackEvent(
        logTag: String,
        appID: String,
        eventId: String,
        data: MutableMap<String, String>?
    ): Boolean {
        // appID is passed before logTag here, the reverse of this method's parameter order.
        return TrackSdkHelper.trackEvent(appContext, appID, logTag, eventId, data)
    }

    override fun init() {
        TrackSdkHelper.init(
            appContext, OTrackConfig.Builder().build()
        )
    }

    override fun trackEventSimple(
        logTag: String,
        eventId: String,
        data: MutableMap<String, String>?
    ): Boolean {
        return TrackSdkHelper.trackEventSimple(appContext, logTag, eventId, data)
    }
}
