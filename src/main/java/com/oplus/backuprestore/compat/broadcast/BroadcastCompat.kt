/*
 * Wraps an IBroadcastCompat proxy that is built by reflection from a fixed class name, and
 * forwards each broadcast call to it unchanged. The companion holds the action strings and extra
 * keys that the proxy puts on its intents. The nested Holder creates the proxy and the single
 * instance the first time getInstance touches it, so callers get one shared object.
 */
package com.oplus.backuprestore.compat.broadcast

import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 *  adaptor
 */
class BroadcastCompat(private val proxy: IBroadcastCompat) : IBroadcastCompat {

    companion object {
        /** Broadcast action sent when restore app start. */
        const val ACTION_RESTORE_APP_START = "com.oplus.backuprestore.restore_app_start"

        /** Broadcast Action sent when restore app end. */
        const val ACTION_RESTORE_APP_END = "com.oplus.backuprestore.restore_app_end"
        @Suppress("MaxLineLength", "SpellCheckingInspection")
        const val ACTION_CHANGE_OVER_RESTORE_END = "oplus.intent.action.change.over.restore.end"
        const val KEY_OLD_PHONE_VERSION = "oldPhoneVersion"
        @Suppress("SpellCheckingInspection")
        const val ACTION_PROCESSOR_START = "oplusos.intent.action.changeover.PROCESSOR_START"
        const val KEY_EXTRA_INFO = "extra_info"

        /** key to retrieve scene data. */
        const val KEY_SCENE = "scene"
        const val SCENE_VALUE_1 = 1
        const val SCENE_VALUE_2 = 2
        const val SCENE_VALUE_3 = 3

        @JvmStatic
        fun getInstance() = Holder.getInstance()
    }

    /**
     * Initialised on first access, so the reflective lookup runs only then; the cast throws if the
     * created object does not implement IBroadcastCompat, which fails that first getInstance call.
     */
    private object Holder {
        private val proxy = (ReflectClassNameInstance.createInstance(
            "com.oplus.backuprestore.compat.broadcast.BroadcastCompatProxy"
        ) as IBroadcastCompat)
        private val INSTANCE = BroadcastCompat(proxy)
        fun getInstance() = INSTANCE
        internal fun getProxy() = proxy
    }

    override fun sendRestoreAppEndBroadcast() {
        proxy.sendRestoreAppEndBroadcast()
    }

    override fun sendRestoreAppStartBroadcast() {
        proxy.sendRestoreAppStartBroadcast()
    }

    override fun sendRestoreEndBroadcast(bundle: Bundle, extraInfoBundle: Bundle) {
        proxy.sendRestoreEndBroadcast(bundle, extraInfoBundle)
    }

    override fun sendCodeBookBroadcast() {
        proxy.sendCodeBookBroadcast()
    }

    override fun sendProcessorStartBroadcast() {
        proxy.sendProcessorStartBroadcast()
    }
}
