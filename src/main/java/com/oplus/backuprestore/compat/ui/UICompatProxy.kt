/*
 * Marks an activity's window so that the system skips its hot-spot animation. It sets a flag bit
 * in the decor view's system UI visibility and then broadcasts an OS-specific action under a
 * permission. Both steps run on the UI thread through runOnUiThread. The null checks and the
 * logging run on the caller's thread.
 */
package com.oplus.backuprestore.compat.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.oplus.backuprestore.common.utils.ActivityUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * UI兼容层处理实例
 */
class UICompatProxy : IUICompat {

    override fun setIgnoreHotSpotAnimation(activity: Activity?) {
        if (activity == null) {
            BackupLogger.w(TAG, "setSystemUIIgnoreHotSpotAnimation activity  = null")
            return
        }

        val window = activity.window
        if (window == null) {
            BackupLogger.w(TAG, "setSystemUIIgnoreHotSpotAnimation window  = null")
            return
        }

        val decorView = window.decorView
        // The decor view is read now, and the flag work is posted to the UI thread because view
        // state must change there. As a result, the log line below may print before that work
        // runs.
        activity.runOnUiThread { applyIgnoreHotSpotFlags(decorView, activity) }
        BackupLogger.i(
            TAG,
            "setSystemUIIgnoreHotSpotAnimation activity = $activity"
        )
    }

    companion object {
        const val TAG = "UICompatProxy"

        /**
         * 忽略热区动画的系统UI标识位
         */
        private const val IGNORE_HOTSPOT_FLAG = 128

        /**
         * Clearing and then setting IGNORE_HOTSPOT_FLAG leaves the bit set whatever its prior
         * state was, and other bits are kept. For example, a visibility of 0x4 becomes 0x84.
         */
        private fun applyIgnoreHotSpotFlags(decorView: View, activity: Activity) {
            //系统UI标识静默生效
            decorView.systemUiVisibility =
                decorView.systemUiVisibility and IGNORE_HOTSPOT_FLAG.inv()
            decorView.systemUiVisibility = decorView.systemUiVisibility or IGNORE_HOTSPOT_FLAG

            // The action prefix depends on isOplusOs, and only receivers holding the permission
            // from getSafePermission get the broadcast.
            val action =
                if (OSVersionCompat.getInstance().isOplusOs()) "oplus.intent.action.IGNORE_HOTSPOT_ANIMATION" else "coloros.intent.action.IGNORE_HOTSPOT_ANIMATION"
            val intent = Intent(action)

            ActivityUtils.sendBroadcastWithPermission(
                activity,
                intent,
                OSCompatBase.getInstance().getSafePermission(),
                true
            )
        }
    }

}
