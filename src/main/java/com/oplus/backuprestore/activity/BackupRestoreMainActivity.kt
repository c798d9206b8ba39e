/*
 * Hosts the backup and restore screens. On create it lays out the page and runs a permission
 * check. When multi-user is supported it attaches the navigation graph; otherwise it shows dialog
 * 2042, whose button closes the activity. A background task then checks multi-user progress. Every
 * resume re-reads the log configuration and applies the resulting level.
 */
package com.oplus.backuprestore.activity

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.fragment.NavHostFragment
import com.oplus.backup.sdk.v2.common.utils.BRLog
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import com.oplus.sauaar.R
import dialog.DialogFactory

/**
 * Dialog creation is delegated to CommonDialogFactory, so this activity can pass itself to
 * DialogUtils2 as the factory.
 */
class BackupRestoreMainActivity : BaseStatusBarActivity(), DialogFactory by CommonDialogFactory {

    companion object {
        const val TAG = "BackupRestoreMainActivity"
    }

    override fun isContentExtendable(): Boolean {
        return false
    }

    override fun finish() {
        super.finish()
        // The transition is applied after super.finish so the closing slide animation plays for
        // this exit.
        overridePendingTransition(R.anim.coui_close_slide_enter, R.anim.coui_close_slide_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.oplus.backuprestore.R.layout.backup_restore_main_layout)

        RuntimePermissionAlert.obtain(this, 2).checkAllPermissions {}

        val navHostFragment =
            supportFragmentManager.findFragmentById(com.oplus.backuprestore.R.id.backup_restore_fragment_container) as NavHostFragment
        // Without multi-user support no graph is set, so the nav host stays empty and the dialog's
        // button, which calls finish, is the way out.
        if (UserHandleCompat.instance.supportsMultiUser()) {
            navHostFragment.navController.setGraph(com.oplus.backuprestore.R.navigation.backup_restore_navi_graph)
        } else {
            DialogUtils2.showDialog(this, this, 2042, { _, _ ->
                finish()
            })
            DialogUtils2.prepareDialog(this, this)
        }
        TaskExecutorManager.runInBackground { MelsaRenMiscUtils.checkMultiUserProgress(BackupRestoreApplication.getAppContext()) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // On Android 16 or later the home item returns false without reaching super, so it is not
        // consumed here.
        return if (item.itemId == android.R.id.home && SdkVersionUtils.isAndroid16OrLater()) {
            BackupLogger.d(TAG, "onOptionsItemSelected disable above Andorid 16")
            false
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a log switch changed while the page was away applies when
        // it returns.
        BackupLogger.initLogConfig { newLevel -> applyLogLevel(newLevel) }
    }

    private fun applyLogLevel(newLevel: Int) {
        //根据开关设置log等级
        BRLog.setLogLevel(newLevel)
        TransferDebugFlags.loadLogFlags()
    }
}
