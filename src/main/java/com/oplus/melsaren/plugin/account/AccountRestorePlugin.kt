/*
 * Restores the account item by asking AccountUtil to log in, then blocking onRestore on
 * accountLock until the login callback or onCancel notifies it, or until 60 seconds pass. The
 * callback turns the answer into restoreResult, reports one item done and sets
 * accountRestoreFinished. onDestroy later reports restoreResult with 1 of 1 items done.
 */
package com.oplus.melsaren.plugin.account

import android.os.Bundle
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.utils.AccountUtil

class AccountRestorePlugin : RestorePlugin() {
    companion object {
        private const val TAG = "AccountRestorePlugin"
        private const val ACCOUNT_MAX_COUNT = 1
        private const val ACCOUNT_RESTORE_TIME_OUT = 60000L
    }

    private var cancelAccount = false //取消或意外中断之后的等待
    private var accountRestoreFinished = false  //account插件是否处理完成
    private val accountLock = Object()
    /**
     * Starts at 1. It is set to 2 on a failed login, a thrown error or before a wait, so a cancel
     * or a timeout is reported as 2.
     */
    private var restoreResult = 1

    override fun onCancel(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onCancel ${bundle}")
        cancelAccount = true
        synchronized(accountLock) {
            accountLock.notify()
        }
    }

    override fun onContinue(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onContinue ${bundle}")
    }

    override fun onDestroy(bundle: Bundle?): Bundle = Bundle().apply {
        ProgressHelper.putMaxCount(this, ACCOUNT_MAX_COUNT)
        ProgressHelper.putCompletedCount(this, ACCOUNT_MAX_COUNT)
        ProgressHelper.putBRResult(this, restoreResult)
        BackupLogger.info(TAG, "onDestroy:${this}")
    }

    override fun onPause(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onPause ${bundle}")
    }

    /**
     * Returns the incoming bundle unchanged, null included.
     */
    override fun onPrepare(bundle: Bundle?): Bundle? {
        BackupLogger.debug(TAG, "onPrepare $bundle")
        return bundle
    }

    override fun onPreview(bundle: Bundle?): Bundle {
        BackupLogger.debug(TAG, "onPreview")
        return Bundle()
    }

    override fun onRestore(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onRestore $bundle")
        var result = Bundle()
        try {
            // The login may answer before onRestore reaches the lock below; accountRestoreFinished
            // then skips the wait.
            AccountUtil.loginAccount(
                BaseApplication.getAppContext(),
                callback = object : AccountUtil.AccountCallback {
                    override fun onResult(loginCallBack: String?) {
                        BackupLogger.debug(TAG, "loginCallBack $loginCallBack")
                        // Only the exact string "true" counts as success; null, "True" or any
                        // other text gives 2.
                        restoreResult = if (loginCallBack != "true") {
                            2
                        } else {
                            1
                        }
                        ProgressHelper.putMaxCount(result, ACCOUNT_MAX_COUNT)
                        ProgressHelper.putCompletedCount(result, ACCOUNT_MAX_COUNT)
                        pluginHandler.updateProgress(result)
                        accountRestoreFinished = true
                        synchronized(accountLock) {
                            accountLock.notify()
                        }
                    }
                }
            )
        } catch (t: Throwable) {
            // If loginAccount throws, progress is still reported as complete and the result is set
            // to 2 before control goes on to the wait block.
            BackupLogger.warn(TAG, "onRestore ${t.message}")
            restoreResult = 2
            ProgressHelper.putMaxCount(result, ACCOUNT_MAX_COUNT)
            ProgressHelper.putCompletedCount(result, ACCOUNT_MAX_COUNT)
            pluginHandler.updateProgress(result)
        }

        synchronized(accountLock) {
            if (!cancelAccount && !accountRestoreFinished) { //未取消且未完成时
                BackupLogger.debug(TAG, "onRestore wait")
                try {
                    // Marked as failed before waiting, so a timeout or a cancel leaves 2; a later
                    // login callback overwrites it.
                    restoreResult = 2
                    accountLock.wait(ACCOUNT_RESTORE_TIME_OUT)
                } catch (_: Throwable) {
                }
            }
        }
    }
}
