/*
 * Lets another component check a lock-screen credential through this provider's call() under the
 * "credentialCheck" method, and blocks until a result arrives. The credential is wrapped in a
 * command message and handed to a lazily created plugin processor. The calling thread then waits
 * on LOCK until notifyResult stores a verdict, or until a 5-second timeout coroutine reports
 * false. The companion's LOCK, lockChecked, resultReady and pendingJob are shared between call()
 * and notifyResult. The component can be switched on or off through the package manager.
 */
package com.oplus.bootguide.newphone.provider

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.android.internal.widget.LockscreenCredential
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QuickSetupLockProvider : ContentProvider() {

    companion object {
        private const val TAG = "QuickSetupLockProvider"
        const val AUTHORITY = "com.oplus.backuprestore.quickSetupLockProvider"
        const val PATH = "quickSetupLock"
        const val CODE_QUICK_SETUP_LOCK = 0
        const val EXTRA_LOCK_CREDENTIAL = "lock_credential"
        const val METHOD_CREDENTIAL_CHECK = "credentialCheck"
        const val KEY_CHECKED_LOCK_CREDENTIAL = "checkedLockCredential"
        const val KEY_LOCK_SCREEN_PARAM = "lock_screen_param"
        const val DELAY_MILLIS: Long = 5000
        /**
         * The timeout coroutine of the current wait. notifyResult cancels it so that a stale
         * timeout cannot report false later, during another check.
         */
        private var pendingJob: Job? = null
        val CONTENT_URI = Uri.withAppendedPath(
            Uri.parse("content://$AUTHORITY"),
            PATH
        )
        /**
         * The processor is built on first use, that is on the first credential check, not when the
         * provider is created.
         */
        private val processorLazy = lazy {
            createProcessor()
        }

        private fun createProcessor(): AbsMelsaRenPluginProcessor {
            return PluginProcessorCache.getProcessor(BackupRestoreApplication.appContext, 1)
        }

        private val processor: AbsMelsaRenPluginProcessor
            get() = processorLazy.value

        val LOCK = Object()
        /**
         * Holds the last verdict and is read by call() after its wait ends; it is written only
         * while LOCK is held.
         */
        var lockChecked: Boolean = false
        /**
         * Handshake flag between call() and notifyResult. The wait loop tests it, so a spurious
         * wakeup, or a result that arrives before waiting starts, is handled correctly.
         */
        private var resultReady: Boolean = false


        /**
         * Only an explicit ENABLED state counts. COMPONENT_ENABLED_STATE_DEFAULT yields false even
         * if the manifest enables the component.
         */
        fun isProviderEnabled(): Boolean {
            val context = BackupRestoreApplication.appContext
            val packageManager = context.packageManager
            val setting = packageManager.getComponentEnabledSetting(
                ComponentName(
                    context,
                    QuickSetupLockProvider::class.java
                )
            )
            return setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }

        /**
         * Expects a PackageManager COMPONENT_ENABLED_STATE_* value; DONT_KILL_APP keeps the
         * running process alive while the state changes.
         */
        fun setProviderEnabled(state: Int) {
            BackupRestoreApplication.appContext.packageManager
                .setComponentEnabledSetting(
                    ComponentName(
                        BackupRestoreApplication.appContext,
                        QuickSetupLockProvider::class.java
                    ), state, PackageManager.DONT_KILL_APP
                )
        }

        /**
         * Can be called from any thread: the result path and the timeout coroutine both call it.
         * It wakes one thread waiting on LOCK.
         */
        fun notifyResult(result: Boolean) {
            synchronized(LOCK) {
                pendingJob?.cancel()
                lockChecked = result
                resultReady = true
                BackupLogger.debug(TAG, "notifyResult")
                LOCK.notify()
            }
        }
    }

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        BackupLogger.debug(TAG, "onCreate")
        uriMatcher.addURI(AUTHORITY, PATH, CODE_QUICK_SETUP_LOCK)
        return true
    }

    /**
     * The data operations below are no-ops; only call() has behavior.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    /**
     * Any method other than METHOD_CREDENTIAL_CHECK gets an empty bundle back. A credential check
     * blocks the caller for up to about DELAY_MILLIS.
     */
    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle {
        val bundle = Bundle()
        if (TextUtils.equals(METHOD_CREDENTIAL_CHECK, method)) {
            // A missing extras bundle or key gives a null credential, which is still forwarded as
            // the message extra.
            val credential: LockscreenCredential? = extras?.getParcelable(EXTRA_LOCK_CREDENTIAL)
            BackupLogger.debug(TAG, "authority credential present: ${credential != null}")
            val message = MessageFactory.INSTANCE.createCommand(4007, KEY_LOCK_SCREEN_PARAM)
            message.setExtra(credential)
            // The flag is reset before onMessage, so a result delivered synchronously inside
            // onMessage is kept rather than erased.
            synchronized(LOCK) { resultReady = false }
            processor.onMessage(message)
            synchronized(LOCK) {
                // Give up waiting and report failure if no result arrives in time.
                if (!resultReady) pendingJob = TaskExecutorManager.launch {
                    delay(DELAY_MILLIS)
                    notifyResult(false)
                }
                BackupLogger.debug(TAG, "lockObj")
                // wait() releases LOCK so notifyResult can get in. For example, an answer after
                // 1200 ms cancels the timer and returns true; with no answer, the timer fires at
                // 5000 ms and returns false.
                while (!resultReady) LOCK.wait()
            }
            bundle.putBoolean(
                KEY_CHECKED_LOCK_CREDENTIAL,
                lockChecked
            )
        }
        return bundle
    }
}
