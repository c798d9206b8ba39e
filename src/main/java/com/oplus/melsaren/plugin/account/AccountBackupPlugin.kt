/*
 * Backs up the account item as a plugin that counts as one unit. onBackup asks AccountUtil for the
 * account, then blocks on accountLock until BackupAccountCallback or onCancel notifies it, or
 * until 60 seconds pass. The callback forwards the raw answer to the processor fetched in
 * onCreate, then updates backupResult and the progress bundle and sets accountBackupFinished.
 * onDestroy later reports backupResult with 1 of 1 items done.
 */
package com.oplus.melsaren.plugin.account

import android.content.Context
import android.os.Bundle
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.utils.AccountUtil

class AccountBackupPlugin : BackupPlugin() {
    companion object {
        private const val TAG = "AccountBackupPlugin"
        /**
         * Account backup counts as one item, used as both the max and the completed count in every
         * progress bundle.
         */
        private const val ACCOUNT_MAX_COUNT = 1
        /**
         * Longest wait in milliseconds (60 s) for the account callback before onBackup returns
         * anyway.
         */
        private const val ACCOUNT_REQUEST_TIME_OUT = 60000L
    }

    /**
     * Set by onCancel from another thread and checked under accountLock, so onBackup skips the
     * wait after a cancel.
     */
    private var cancelAccount = false
    /**
     * Set by the callback before it notifies. If the answer arrives before onBackup reaches the
     * lock, this flag stops it from waiting for a notify that already happened.
     */
    private var accountBackupFinished = false
    /**
     * Reported by onDestroy; set to 2 before the request and only put back to 1 when the callback
     * reports a logged-in account.
     */
    private var backupResult = 1
    private val accountLock = Object()
    /**
     * Set in onCreate. The callback uses a safe call, so a null processor only skips forwarding
     * the account answer.
     */
    private var melsaRenPluginProcessor: AbsMelsaRenPluginProcessor? = null

    override fun onBackup(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onBackup ${bundle}")
        var result = Bundle()
        // When accounts are not supported, nothing is requested, backupResult keeps its initial 1,
        // and progress is reported as complete right away.
        if (AccountUtil.isAccountSupported()) {
            // Marked as 2 before the request, so a timeout, a cancel or an answer without a
            // logged-in account (also one that came before the wait) is reported as 2.
            backupResult = 2
            AccountUtil.requestAccount(
                context,
                AccountUtil.requestType(),
                true,
                BackupAccountCallback(result, this)
            )

            // Wait until the account request finishes, is cancelled or times out
            synchronized(accountLock) {
                if (!cancelAccount && !accountBackupFinished) {
                    BackupLogger.debug(TAG, "onBackup wait")
                    try {
                        // Returns on a notify from the callback or onCancel, or after the timeout;
                        // any exception, such as an interrupt, is swallowed and onBackup just
                        // returns.
                        accountLock.wait(ACCOUNT_REQUEST_TIME_OUT)
                    } catch (_: Throwable) {
                    }
                }
            }
        } else {
            ProgressHelper.putMaxCount(result, ACCOUNT_MAX_COUNT)
            ProgressHelper.putCompletedCount(result, ACCOUNT_MAX_COUNT)
            pluginHandler.updateProgress(result)
        }
    }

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

    override fun onCreate(context: Context?, handler: IPluginHandler?, config: BREngineConfig?) {
        super.onCreate(context, handler, config)
        // Must run before the callback fires for the answer to reach the processor.
        melsaRenPluginProcessor = PluginProcessorCache.getProcessor(this.context, 0)
    }

    override fun onDestroy(bundle: Bundle?): Bundle = Bundle().apply {
        BackupLogger.debug(TAG, "onDestroy ${bundle}")
        ProgressHelper.putBRResult(this, backupResult)
        ProgressHelper.putMaxCount(this, ACCOUNT_MAX_COUNT)
        ProgressHelper.putCompletedCount(this, ACCOUNT_MAX_COUNT)
    }

    override fun onPause(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onPause ${bundle}")
    }

    override fun onPrepare(bundle: Bundle?): Bundle = Bundle().apply {
        BackupLogger.debug(TAG, "onPrepare")
        putInt("max_count", ACCOUNT_MAX_COUNT)
    }

    override fun onPreview(bundle: Bundle?): Bundle = Bundle().apply {
        BackupLogger.debug(TAG, "onPreview")
        // Either hides the account row from the preview list or shows it with a count of 1.
        if (AccountUtil.shouldHidePreviewItem()) {
            putInt("preview_list_show_plugin_item", 0)
        } else {
            ProgressHelper.putMaxCount(this, ACCOUNT_MAX_COUNT)
        }
    }

    /**
     * Holds the onBackup result bundle and the plugin, so the answer can update the plugin's state
     * and progress from the thread AccountUtil calls back on.
     */
    class BackupAccountCallback(val bundle: Bundle, val plugin: AccountBackupPlugin) :
        AccountUtil.AccountCallback {
        override fun onResult(backupResult: String?) {
            BackupLogger.debug(TAG, "onAccountRequest $backupResult")
            backupResult?.let {
                plugin.melsaRenPluginProcessor?.onMessage(MessageFactory.INSTANCE.createCommand(4011, it))
                // The answer is read as comma-separated fields, and only the third decides login:
                // "x,y,true" gives size 3 and toBoolean true, so backupResult becomes 1, while
                // "x,y" or "x,y,no" leaves it at 2.
                var accountInfo = it.split(",")
                if (accountInfo.size >= 3) {
                    var accountLogin = accountInfo[2].toBoolean()
                    if (accountLogin) {
                        plugin.backupResult = 1
                    }
                }
            }
            // Progress is reported as complete even on a null answer or no login; success or
            // failure is carried only by backupResult.
            ProgressHelper.putMaxCount(bundle, ACCOUNT_MAX_COUNT)
            ProgressHelper.putCompletedCount(bundle, ACCOUNT_MAX_COUNT)
            plugin.pluginHandler.updateProgress(bundle)
            // Set before taking the lock, so onBackup, once it holds the lock, sees the finish and
            // does not start waiting.
            plugin.accountBackupFinished = true
            synchronized(plugin.accountLock) {
                plugin.accountLock.notify()
            }
        }

    }
}
