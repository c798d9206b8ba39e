/*
 * Sends restore-lifecycle broadcasts through ActivityUtils, each guarded by the permission that
 * OSCompatBase returns. For app start, app end, restore end and processor start, it first sends
 * the action defined in BroadcastCompat when isOsVersion11_3 is true. It then always sends the
 * older action named in this companion, so on those versions receivers of either name see the
 * event. Restore-end intents carry two bundles under KEY_OLD_PHONE_VERSION and KEY_EXTRA_INFO. The
 * code-book broadcast differs: it has no version check and no permission, and it targets one
 * package.
 */
package com.oplus.backuprestore.compat.broadcast

import android.content.Intent
import android.os.Bundle
import com.oplus.backuprestore.common.utils.ActivityUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.OSCompatColorApplication
import com.oplus.backuprestore.compat.codebook.CodeBookCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat

class BroadcastCompatProxy : IBroadcastCompat {
    companion object {
        private const val TAG = "BroadcastCompatProxy"

        /** Broadcast action sent when restore app start. */
        @Suppress("MemberVisibilityCanBePrivate")
        const val OPPO_ACTION_RESTORE_APP_START = "com.oppo.backuprestore.restore_app_start"

        /** Broadcast Action sent when restore app end. */
        @Suppress("MemberVisibilityCanBePrivate")
        const val OPPO_ACTION_RESTORE_APP_END = "com.oppo.backuprestore.restore_app_end"
        @Suppress("MaxLineLength", "MemberVisibilityCanBePrivate")
        const val COLOROS_ACTION_CHANGE_OVER_RESTORE_END =
            "coloros.intent.action.change.over.restore.end"
        @Suppress("SpellCheckingInspection", "MemberVisibilityCanBePrivate")
        const val COLOROS_ACTION_PROCESSOR_START =
            "coloros.intent.action.changeover.PROCESSOR_START"
    }

    /**
     * Read once when the proxy is constructed, so the application context must already be
     * available before the first BroadcastCompat.getInstance call.
     */
    private val context = OSCompatColorApplication.getAppContext()

    override fun sendRestoreAppEndBroadcast() {
        // The newer action is sent only on 11.3 and always before the legacy action below, which
        // goes out on every version.
        if (OSVersionCompat.getInstance().isOsVersion11_3()) {
            ActivityUtils.sendBroadcastWithPermission(
                context,
                Intent(BroadcastCompat.ACTION_RESTORE_APP_END),
                OSCompatBase.getInstance().getSafePermission(),
                true
            )
        }
        ActivityUtils.sendBroadcastWithPermission(
            context,
            Intent(OPPO_ACTION_RESTORE_APP_END),
            OSCompatBase.getInstance().getSafePermission(),
            true
        )
    }

    override fun sendRestoreAppStartBroadcast() {
        // Same two-step order as the app-end broadcast: the newer start action only on 11.3, then
        // the legacy start action always.
        if (OSVersionCompat.getInstance().isOsVersion11_3()) {
            ActivityUtils.sendBroadcastWithPermission(
                context,
                Intent(BroadcastCompat.ACTION_RESTORE_APP_START),
                OSCompatBase.getInstance().getSafePermission(),
                true
            )
        }
        ActivityUtils.sendBroadcastWithPermission(
            context,
            Intent(OPPO_ACTION_RESTORE_APP_START),
            OSCompatBase.getInstance().getSafePermission(),
            true
        )
    }

    override fun sendRestoreEndBroadcast(bundle: Bundle, extraInfoBundle: Bundle) {
        // Logs the version check and both bundles before any send, so the log shows what both
        // intents will carry.
        BackupLogger.debugObject(
            TAG,
            "sendRestoreEndBroadcast," +
                    " is 11.3? ${OSVersionCompat.getInstance().isOsVersion11_3()}" +
                    " ,bundle:$bundle , extraInfoBundle:$extraInfoBundle"
        )
        if (OSVersionCompat.getInstance().isOsVersion11_3()) {
            // A separate Intent is built for each action, but both get the same two bundles under
            // the same keys.
            val da = Intent(BroadcastCompat.ACTION_CHANGE_OVER_RESTORE_END).apply {
                putExtra(BroadcastCompat.KEY_OLD_PHONE_VERSION, bundle)
                putExtra(BroadcastCompat.KEY_EXTRA_INFO, extraInfoBundle)
            }
            ActivityUtils.sendBroadcastWithPermission(
                context, da, OSCompatBase.getInstance().getSafePermission(), true
            )
        }

        // The legacy restore-end intent is sent whatever the version check returned.
        val intent = Intent(COLOROS_ACTION_CHANGE_OVER_RESTORE_END).apply {
            putExtra(BroadcastCompat.KEY_OLD_PHONE_VERSION, bundle)
            putExtra(BroadcastCompat.KEY_EXTRA_INFO, extraInfoBundle)
        }
        ActivityUtils.sendBroadcastWithPermission(
            context, intent, OSCompatBase.getInstance().getSafePermission(), true
        )
    }

    override fun sendCodeBookBroadcast() {
        // Action and target package both come from CodeBookCompat; setPackage limits delivery to
        // that one package, and the send uses no permission.
        val intent = Intent(CodeBookCompat.instance.getDeleteTempAction())
        intent.setPackage(CodeBookCompat.instance.getCodeBookPackage())
        ActivityUtils.sendBroadcast(context, intent, true)
    }

    override fun sendProcessorStartBroadcast() {
        // Newer processor-start action on 11.3 only, then the legacy action on every version.
        if (OSVersionCompat.getInstance().isOsVersion11_3()) {
            ActivityUtils.sendBroadcastWithPermission(
                context,
                Intent(BroadcastCompat.ACTION_PROCESSOR_START),
                OSCompatBase.getInstance().getSafePermission(),
                true
            )
        }
        ActivityUtils.sendBroadcastWithPermission(
            context,
            Intent(COLOROS_ACTION_PROCESSOR_START),
            OSCompatBase.getInstance().getSafePermission(),
            true
        )
    }
}
