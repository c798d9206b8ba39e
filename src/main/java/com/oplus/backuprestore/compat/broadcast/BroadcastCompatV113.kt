/*
 * Sends the restore and processor lifecycle broadcasts. Each is an Intent with a fixed action,
 * handed to ActivityUtils.sendBroadcastWithPermission with the application context and the
 * permission from OSCompatBase. Only the restore-end broadcast carries data, as two bundle extras.
 * The methods share no state besides the context, so they can be called in any order.
 */
package com.oplus.backuprestore.compat.broadcast

import android.content.Intent
import android.os.Bundle
import com.oplus.backuprestore.common.utils.ActivityUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.OSCompatH2O2Application

class BroadcastCompatV113 : IBroadcastCompat {

    /**
     * Read once when the object is built and reused by every broadcast.
     */
    private val mContext = OSCompatH2O2Application.getAppContext()

    override fun sendRestoreAppStartBroadcast() {
        // Every broadcast here goes through ActivityUtils with the permission from OSCompatBase,
        // so only holders of that permission receive it.
        val startRestore = Intent("com.oplus.backuprestore.restore_app_start")
        ActivityUtils.sendBroadcastWithPermission(
            mContext, startRestore,
            OSCompatBase.getInstance().getSafePermission(), true
        )
    }

    override fun sendProcessorStartBroadcast() {
        val i = Intent("oplusos.intent.action.changeover.PROCESSOR_START")
        ActivityUtils.sendBroadcastWithPermission(
            mContext, i,
            OSCompatBase.getInstance().getSafePermission(), true
        )
    }

    /**
     * Logs both bundles, then attaches them under oldPhoneVersion and extra_info, the keys a
     * receiver must use to read them.
     */
    override fun sendRestoreEndBroadcast(bundle: Bundle, extraInfoBundle: Bundle) {
        BackupLogger.d(
            TAG, "sendRestoreEndBroadcast, bundle:$bundle " +
                    ", extraInfoBundle:$extraInfoBundle"
        )
        val intent = Intent("oplus.intent.action.change.over.restore.end")
        intent.putExtra("oldPhoneVersion", bundle)
        intent.putExtra("extra_info", extraInfoBundle)
        ActivityUtils.sendBroadcastWithPermission(
            mContext, intent,
            OSCompatBase.getInstance().getSafePermission(), true
        )
    }

    override fun sendRestoreAppEndBroadcast() {
        val endRestore = Intent("com.oplus.backuprestore.restore_app_end")
        ActivityUtils.sendBroadcastWithPermission(mContext, endRestore, OSCompatBase.getInstance().getSafePermission(), true)
    }

    companion object {
        private const val TAG = "BroadcastCompatV113"
    }

    override fun sendCodeBookBroadcast() {
    }
}
