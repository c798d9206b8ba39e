/*
 * Coordinates local backup and restore with a cloud backup service reached through
 * CloudBackupCompat, keeping its state in mutable fields of this singleton. Conflict checks go
 * through getConflictType, which returns a real status only when initFullBackupSupport reports
 * support. On a conflict, callers either pause the cloud side at once, when isAutoBackup is true,
 * or show a dialog whose confirm button runs waitCloudPause. Pausing records the interrupted cloud
 * job in cloudType, and checkIfNeedResume later reads that field to choose resume or
 * disconnectCloud. runPluginDelay and reset are synchronized on the object and share
 * pluginDelayTask and pluginDelayCounter.
 */
package com.oplus.foundation.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.clone.stats.DcsEventUtil
import app.pc.transfer.ProcessTaskManager
import app.zip.ListenerRegistry
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.common.extension.isFinishingOrDestroyed
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.CloudBackupCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import dialog.DialogFactory
import kotlinx.coroutines.delay

object CloudBackupUtil {
    const val melsaRenTag = "MelsaRen"
    const val newPhoneTag = "new_phone"
    const val backupRestoreTag = "BackupRestore"
    /**
     * Extra key under which sendPauseCloudBroadcast puts the current cloudType, sent with the
     * action on the next line.
     */
    const val cloudTypeExtra = "cloud_type"
    const val pauseCloudAction = "com.oplus.backuprestore.pause_cloud"

    /**
     * Values held in cloudType: which cloud job was interrupted, or -1 when none is recorded.
     */
    const val UNSET_CLOUD_TYPE = -1
    const val BACKUP_CLOUD_TYPE = 0
    const val RESTORE_CLOUD_TYPE = 1

    /**
     * The only getConflictType results treated as conflicts; any other value, including -1, means
     * no conflict.
     */
    const val CONFLICT_TYPE_BACKUP = 2
    const val CONFLICT_TYPE_RESTORE = 4

    /**
     * Poll step and idle timeout for waitCloudPause; the timeout counts from pauseStartTime, which
     * listener callbacks push forward, so the total wait can exceed 60 s while changes keep
     * arriving.
     */
    const val POLL_INTERVAL_MS = 1000
    const val MAX_WAIT_MS = 60000
    const val LOG_TAG = "CloudBackupUtil"
    /**
     * Delay in ms before the runPluginDelay task first runs.
     */
    const val PLUGIN_DELAY_MS = 200L
    const val STATE_PAUSE_REQUIRED = 2


    /**
     * Cached result of CloudBackupCompat.isBackupRunning; re-queried only when
     * initFullBackupSupport is called with useCachedValue false.
     */
    var supportFullBackup = false
    /**
     * Set by the first initFullBackupSupport or init call and never cleared, so later calls can
     * use the cached supportFullBackup.
     */
    private var initialized = false
    /**
     * Set true only by sendPauseCloudBroadcast(true) and set back to false by checkIfNeedResume.
     */
    var paused = false
    /**
     * Start of the current idle window in waitCloudPause; both the wait loop and the registry
     * listener write it.
     */
    @Volatile
    var pauseStartTime: Long = 0L

    /**
     * Non-null while a runPluginDelay task is scheduled; while it is set, further runPluginDelay
     * calls return early until reset clears it.
     */
    private var pluginDelayTask: java.util.TimerTask? = null
    /**
     * BACKUP_CLOUD_TYPE, RESTORE_CLOUD_TYPE or -1; set by pauseCloudSync and disconnectIfConflict,
     * and set back to -1 by checkIfNeedResume.
     */
    var cloudType = -1
    /**
     * Counts runs of the plugin-delay task; the callback fires no later than the third run.
     */
    private var pluginDelayCounter = java.util.concurrent.atomic.AtomicInteger(0)

    fun interface FinishCallback {
        fun onFinished()
    }

    fun interface ExecuteCallback {
        fun execute()
    }

    fun interface ResultCallback {
        fun onResult(result: Boolean)
    }


    /**
     * Cancels any scheduled plugin-delay task and zeroes its counter so the next runPluginDelay
     * call schedules afresh; cloudType and paused are left untouched.
     */
    @JvmStatic
    @Synchronized
    fun reset() {
        BackupLogger.d(LOG_TAG, "reset")
        pluginDelayTask?.cancel()
        pluginDelayTask = null
        pluginDelayCounter.set(0)
    }

    const val STATE_UNKNOWN = -1
    const val STATE_NONE = 0
    const val STATE_ACTIVE = 1
    const val STATE_CONFLICT = 3
    const val STATE_LIMIT = 5

    const val STATE_IDLE = 0
    const val SYNC_OPEN_KEY = "isSyncOpen"



    /**
     * queryCloudSyncState
     *
     * @return is sync open?
     */
    @JvmStatic
    fun isCloudSyncOpen(): Boolean {
        val startQueryTime = SystemClock.elapsedRealtime()
        val queryBundle = CloudBackupCompat.getBackupInfo(BackupRestoreApplication.getAppContext())
        // A null bundle from getBackupInfo is read as sync closed, and a bundle without the key
        // also yields false, the Bundle default.
        val result = if (queryBundle == null) {
            BackupLogger.w(LOG_TAG, "queryCloudSyncState: queryBundle is null")
            false
        } else {
            queryBundle.getBoolean(SYNC_OPEN_KEY)
        }

        val queryTimeCost = SystemClock.elapsedRealtime() - startQueryTime
        BackupLogger.d(LOG_TAG, "queryCloudSyncState: result=$result, timeCost = $queryTimeCost")
        return result
    }

    /**
     * queryHeyTapStatusAndShowView, check if show go heytap view
     *
     * @return true if show go heytap view
     */
    @JvmStatic
    fun shouldShowHeyTapView(): Boolean {
        BackupLogger.d(LOG_TAG, "queryHeyTapStatusAndShowView")
        // Both queries run on every call; the view is shown only when support is reported and
        // hasCloudAccount is false.
        val isSupportFullBackup = initFullBackupSupport()
        val hasCloudAccount = hasCloudAccount()
        return isSupportFullBackup && !hasCloudAccount
    }

    /**
     * runPluginDelay, delay plugin execute until there is no conflict or the retries are used up
     *
     * @param callback executeCallback
     */
    @JvmStatic
    @Synchronized
    fun runPluginDelay(callback: ExecuteCallback?) {
        // Only one delay task exists at a time; a call made while one is pending is dropped, and
        // its callback never runs.
        if (pluginDelayTask != null) {
            BackupLogger.d(LOG_TAG, "runPluginDelay has begin")
            return
        }

        pluginDelayTask = TaskExecutorManager.scheduleInBackground(PLUGIN_DELAY_MS) {
            // Each run of the scheduled lambda increments the counter and then queries the
            // conflict state afresh.
            pluginDelayCounter.incrementAndGet()
            BackupLogger.d(LOG_TAG, "runPluginDelay $pluginDelayCounter")

            val conflictType = getConflictType()
            // Runs the callback once no backup or restore conflict remains, or once the counter
            // passes 2. For example, with a conflict on runs 1 and 2, run 3 executes anyway; the
            // task then cancels itself, but pluginDelayTask stays set until reset.
            if (pluginDelayCounter.get() > 2 || (conflictType != CONFLICT_TYPE_BACKUP && conflictType != CONFLICT_TYPE_RESTORE)) {
                callback?.execute()
                pluginDelayTask?.cancel()
            }
        }
    }


    /**
     * autoResolveIfConflict, auto resolve conflict according backup type
     *
     * @param activity activity
     * @param dialogCreator dialogCreator
     * @param backupType backupType
     * @param callBack callBack
     * @return no conflict or auto resolve conflict
     */
    @JvmStatic
    fun autoResolveIfConflictInActivity(
        activity: ComponentActivity,
        dialogCreator: DialogFactory,
        backupType: Int,
        callBack: () -> Unit
    ): Boolean {
        // Reports a conflict event tagged with the local backupType and with 1 for a restore or 0
        // for a backup conflict, then returns whatever showConflictDialog returns; with no
        // conflict the callback runs at once and true is returned.
        val conflictType = getConflictType()
        val isAutoBackup = isAutoBackup()
        BackupLogger.d(LOG_TAG, "autoResolveIfConflict: $conflictType, $isAutoBackup")

        // dialog 2045 is the cloud restore conflict, 2046 the cloud backup conflict
        return when (conflictType) {
            CONFLICT_TYPE_RESTORE -> {
                val dcsMap = HashMap<String, String>()
                dcsMap["local_backup_type"] = "$backupType"
                dcsMap["cloud_backup_type"] = "1"
                DcsEventUtil.reportCommon(
                    BackupRestoreApplication.getAppContext(),
                    "local_backup_conflict_with_cloud",
                    dcsMap
                )
                showConflictDialog(isAutoBackup, activity, dialogCreator, 2045, callBack)
            }
            CONFLICT_TYPE_BACKUP -> {
                val dcsMap = HashMap<String, String>()
                dcsMap["local_backup_type"] = "$backupType"
                dcsMap["cloud_backup_type"] = "0"
                DcsEventUtil.reportCommon(
                    BackupRestoreApplication.getAppContext(),
                    "local_backup_conflict_with_cloud",
                    dcsMap
                )
                showConflictDialog(isAutoBackup, activity, dialogCreator, 2046, callBack)
            }
            else -> {
                callBack.invoke()
                true
            }
        }
    }


    /**
     * Same detection and event as the activity variant, but takes no callback: returns true when
     * there is no conflict or the cloud side was auto-paused, and false when a dialog was shown
     * instead.
     */
    @JvmStatic
    fun autoResolveIfConflictInDialog(dialogCreator: DialogHelper.DialogCreator, backupType: Int): Boolean {
        val conflictType = getConflictType()
        val isAutoBackup = isAutoBackup()
        BackupLogger.d(LOG_TAG, "autoResolveIfConflict: $conflictType, $isAutoBackup")

        return when (conflictType) {
            CONFLICT_TYPE_RESTORE -> {
                val dcsMap = HashMap<String, String>()
                dcsMap["local_backup_type"] = "$backupType"
                dcsMap["cloud_backup_type"] = "1"
                DcsEventUtil.reportCommon(
                    BackupRestoreApplication.getAppContext(),
                    "local_backup_conflict_with_cloud",
                    dcsMap
                )
                handleConflictResult(isAutoBackup, dialogCreator, 2045)
            }
            CONFLICT_TYPE_BACKUP -> {
                val dcsMap = HashMap<String, String>()
                dcsMap["local_backup_type"] = "$backupType"
                dcsMap["cloud_backup_type"] = "0"
                DcsEventUtil.reportCommon(
                    BackupRestoreApplication.getAppContext(),
                    "local_backup_conflict_with_cloud",
                    dcsMap
                )
                handleConflictResult(isAutoBackup, dialogCreator, 2046)
            }
            else -> {
                true
            }
        }
    }

    /**
     * waitCloudPause, Wait cloud pause
     *
     * @param activity Activity
     * @param callBack finish callback
     * @param conflictType conflict type, -1 is auto detect
     * @param message show message
     */
    @JvmStatic
    @JvmOverloads
    fun waitCloudPause(
        activity: Activity?,
        callBack: FinishCallback,
        conflictType: Int = -1,
        message: Int = com.oplus.backuprestore.R.string.cancel_please_wait
    ) {
        BackupLogger.d(LOG_TAG, "waitCloudPause pause")
        // A negative conflictType means detect it, and disconnectIfConflict queries it and records
        // cloudType; otherwise pauseCloudSync receives the given type directly.
        if (conflictType < 0) {
            disconnectIfConflict()
        } else {
            pauseCloudSync(conflictType)
        }

        // Broadcasts the current cloudType with isPause false, so paused keeps its value.
        sendPauseCloudBroadcast(false)

        val processTaskManager = ProcessTaskManager.getInstance()
        // A taskFlag of 0 ends the wait at once: the callback runs synchronously and no dialog is
        // shown.
        if (processTaskManager.taskFlag == 0) {
            callBack.onFinished()
        } else {
            // Null when the activity is null or finishing; the wait still runs without a dialog.
            val waitDialog: AlertDialog? = showLoadingDialog(activity, message)

            TaskExecutorManager.runOnUIThread {
                // The idle window starts here, and every onChanged from ListenerRegistry restarts
                // it.
                pauseStartTime = SystemClock.elapsedRealtime()
                val listener = object : ListenerRegistry.Listener {
                    override fun onChanged() {
                        this@CloudBackupUtil.pauseStartTime = SystemClock.elapsedRealtime()
                    }
                }

                ListenerRegistry.getInstance().addListener(listener)

                // Exits when taskFlag reaches 0, after MAX_WAIT_MS without a registry change, or
                // once the activity is finishing; otherwise it sleeps POLL_INTERVAL_MS. Example:
                // last change at t=10 s with the flag still set, so it exits at the first check at
                // or after t=70 s.
                while (true) {
                    BackupLogger.d(LOG_TAG, "waitCloudPause wait check " + SystemClock.elapsedRealtime() + " , " + pauseStartTime)

                    if (ProcessTaskManager.getInstance().taskFlag == 0) {
                        break
                    }

                    if (SystemClock.elapsedRealtime() - pauseStartTime >= MAX_WAIT_MS.toLong()) {
                        break
                    }

                    if (activity != null && activity.isFinishing) {
                        break
                    }
                    delay(POLL_INTERVAL_MS.toLong())
                }

                // Removing the listener stops later registry changes from moving pauseStartTime.
                ListenerRegistry.getInstance().removeListener(listener)
                // If the activity is finishing, the dialog stays as it is and the callback
                // is never called.
                if (activity == null || !activity.isFinishing) {
                    waitDialog?.dismiss()
                    callBack.onFinished()
                }
            }
        }
    }

    @JvmStatic
    fun showLoadingDialog(activity: Activity?, messageId: Int): AlertDialog? {
        // Returns null without showing anything for a null, finishing or destroyed activity, so
        // callers must handle null.
        if (activity == null || activity.isFinishingOrDestroyed()) {
            BackupLogger.d(LOG_TAG, "showLoadingDialog, activity is not running")
            return null
        }

        // Non-cancelable progress dialog; the message goes into the progress tips view found in
        // its window and is skipped when that view is absent.
        val waitDialog = COUIAlertDialogBuilder(activity, com.coloros.backuprestore.R.style.COUIAlertDialog_Rotating)
            .setBlurBackgroundDrawable(false)
            .setCancelable(false)
            .show()
        waitDialog.bindProgressAnimToWindow()
        val ts = waitDialog.getWindow()?.getDecorView()?.findViewById<TextView?>(com.oplus.sauaar.R.id.progress_tips)
        ts?.text = activity.getString(messageId)
        return waitDialog
    }

    @JvmStatic
    fun checkIfNeedResume() {
        // paused is cleared on every call. A backup cloudType triggers resume(), a restore
        // cloudType triggers disconnectCloud(false), and both then reset it to -1; -1 only logs,
        // and other values change nothing.
        paused = false
        when (cloudType) {
            BACKUP_CLOUD_TYPE -> {
                BackupLogger.i(LOG_TAG, "checkIfNeedResume need resume backup")
                resume()
                cloudType = -1
            }
            RESTORE_CLOUD_TYPE -> {
                BackupLogger.i(LOG_TAG, "checkIfNeedResume no need resume restore")
                disconnectCloud(false)
                cloudType = -1
            }
            UNSET_CLOUD_TYPE -> BackupLogger.i(LOG_TAG, "checkIfNeedResume no need")
        }
    }

    @JvmStatic
    fun disconnectCloud(needPause: Boolean) {
        // Work runs through runInBackground; needPause goes straight to setAutoBackupEnabled, and
        // shutDown is called only when it is false. Exceptions are logged, not rethrown.
        BackupLogger.d(LOG_TAG, "disconnectCloud  needPause:$needPause")
        TaskExecutorManager.runInBackground {
            try {
                CloudBackupCompat.setAutoBackupEnabled(needPause)
                if (!needPause) {
                    BackupLogger.d(LOG_TAG, "disconnectCloud  shutDown")
                    CloudBackupCompat.shutDown()
                }
            } catch (e: Exception) {
                BackupLogger.e(LOG_TAG, "disconnectCloud failed, ${e.message}")
            }
        }
    }

    @JvmStatic
    fun disconnectIfConflict() {
        BackupLogger.d(LOG_TAG, "disconnectIfConflict")
        // Any other status leaves cloudType and the cloud service untouched.
        when (getConflictType()) {
            CONFLICT_TYPE_BACKUP -> {
                cloudType = BACKUP_CLOUD_TYPE
                disconnectCloud(true)
            }
            CONFLICT_TYPE_RESTORE -> {
                cloudType = RESTORE_CLOUD_TYPE
                disconnectCloud(true)
            }
        }
    }

    /**
     * Cancel only closes the dialog; cloudType is unchanged and the callback never runs.
     */
    private fun onConflictCancel(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onConflictConfirm(
        activity: ComponentActivity,
        backupType: Int,
        callBack: () -> Unit,
        dialog: DialogInterface,
        which: Int
    ) {
        // backupType carries the cloud type chosen in showConflictDialog and becomes
        // waitCloudPause's conflictType, so no detection runs; callBack fires once the wait ends,
        // unless the activity is finishing.
        waitCloudPause(activity, { callBack.invoke() }, backupType)
        dialog.dismiss()
    }

    @JvmStatic
    fun pauseCloudSync(type: Int) {
        // The CloudBackupCompat calls run in the background, but cloudType is assigned
        // synchronously below, so checkIfNeedResume sees it before those calls finish.
        BackupLogger.d(LOG_TAG, "pause: $type")
        TaskExecutorManager.runInBackground {
            try {
                CloudBackupCompat.setAutoBackupEnabled(true)
                CloudBackupCompat.startBackup()
            } catch (e2: Exception) {
                BackupLogger.e(LOG_TAG, "resume failed, ${e2.message}")
            }
        }
        cloudType = type
    }

    fun resume() {
        BackupLogger.d(LOG_TAG, "resume")
        // Runs through runInBackground; exceptions are only logged, and the caller gets no result.
        TaskExecutorManager.runInBackground {
            try {
                CloudBackupCompat.setAutoBackupEnabled(false)
                CloudBackupCompat.releaseBackupResources()
                CloudBackupCompat.shutDown()
            } catch (e2: Exception) {
                BackupLogger.e(LOG_TAG, "resume failed, ${e2.message}")
            }
        }
    }

    @JvmStatic
    fun sendPauseCloudBroadcast(isPause: Boolean) {
        // paused only ever turns true here; false leaves it as it was. The broadcast is local to
        // the app process.
        if (isPause) paused = true
        val intent = Intent(pauseCloudAction)
        intent.putExtra(cloudTypeExtra, cloudType)
        LocalBroadcastManager.getInstance(BackupRestoreApplication.getAppContext())
            .sendBroadcast(intent)
    }

    @JvmStatic
    fun getConflictType(): Int {
        // -1 is returned when full-backup support is off or getBackupStatus throws; the exception
        // is swallowed.
        var result = -1
        if (initFullBackupSupport()) {
            try {
                result = CloudBackupCompat.getBackupStatus(BackupRestoreApplication.getAppContext())
            } catch (e2: Exception) {
            }
        }
        return result
    }

    fun handleConflictResult(
        autoBackup: Boolean,
        dialogCreator: DialogHelper.DialogCreator,
        conflictId: Int
    ): Boolean {
        var ret: Boolean
        // With auto backup, id 2046 pauses the backup side, 2045 the restore side, and any other
        // id pauses nothing, returning true; otherwise the dialog is shown and false is returned.
        if (autoBackup) {
            when (conflictId) {
                2046 -> pauseCloudSync(BACKUP_CLOUD_TYPE)
                2045 -> pauseCloudSync(RESTORE_CLOUD_TYPE)
                else -> {}
            }
            ret = true
        } else {
            DialogHelper.showDialog(dialogCreator, conflictId)
            ret = false
        }
        return ret
    }

    @JvmStatic
    fun showConflictDialog(
        autoBackup: Boolean,
        activity: ComponentActivity,
        dialogCreator: DialogFactory,
        conflictId: Int,
        callBack: () -> Unit
    ): Boolean {
        var ret = true
        // Any id other than 2046 is treated as a restore conflict.
        val conflictType = if (conflictId == 2046)
            BACKUP_CLOUD_TYPE
        else
            RESTORE_CLOUD_TYPE
        // The auto path pauses and runs the callback at once, returning true; the dialog path
        // returns false and leaves the callback to the confirm button.
        if (autoBackup) {
            pauseCloudSync(conflictType)
            callBack.invoke()
        } else {
            DialogUtils2.showDialog(activity, dialogCreator, conflictId, {
                    dialog, which -> onConflictConfirm(activity, conflictType, callBack, dialog, which)
            }, {
                    dialog, which -> onConflictCancel(dialog, which)
            })
            ret = false
        }
        return ret
    }

    @JvmStatic
    fun initFullBackupSupport(useCachedValue: Boolean = true): Boolean {
        // The first call queries isBackupRunning, syncs backup data when supported and marks
        // initialized; later calls return the cache unless useCachedValue is false, in which case
        // they query again without syncing.
        if (!initialized) {
            initialized = true
            supportFullBackup = CloudBackupCompat.isBackupRunning(
                BackupRestoreApplication.getAppContext()
            )
            if (supportFullBackup) {
                CloudBackupCompat.syncBackupData(
                    BackupRestoreApplication.getAppContext()
                )
            }
            BackupLogger.d(LOG_TAG, "init, isSupportFullBackup: $supportFullBackup")
            return supportFullBackup
        }
        if (!useCachedValue || !initialized) {
            supportFullBackup = CloudBackupCompat.isBackupRunning(
                BackupRestoreApplication.getAppContext()
            )
        }
        return supportFullBackup
    }

    fun init() {
        // Takes supportFullBackup from initFullBackupSupport, cached after the first call, and
        // calls syncBackupData below whenever support is reported.
        supportFullBackup = initFullBackupSupport()
        initialized = true
        if (supportFullBackup) {
            CloudBackupCompat.syncBackupData(BackupRestoreApplication.getAppContext())
        }
        BackupLogger.d(LOG_TAG, "init, isSupportFullBackup: $supportFullBackup")
    }

    fun isAutoBackup(): Boolean {
        // A thrown exception counts as auto backup, which sends conflict handling down the pause
        // path with no dialog.
        return try {
            CloudBackupCompat.isCloudLoggedIn(BackupRestoreApplication.getAppContext())
        } catch (e: Exception) {
            BackupLogger.e(LOG_TAG, "isAutoBackup failed, ${e.message}")
            true
        }
    }

    fun hasCloudAccount(): Boolean {
        return CloudBackupCompat.isBackupEnabled(BackupRestoreApplication.getAppContext())
    }

    @JvmStatic
    fun isHeyTapCloudAvailable(): Boolean {
        // Always false on a debuggable device; otherwise both UserHandleCompat checks must hold,
        // plus either a fresh uncached support query or the named cloud package not being
        // disabled.
        if (!DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            return !UserHandleCompat.isSupported && UserHandleCompat.instance.supportsMultiUser() &&
                (initFullBackupSupport(useCachedValue = false) ||
                    !PackageManagerCompat.getInstance().isPackageDisabled("com.heytap.cloud"))
        }
        return false
    }

    fun jumpToCloud(context: Context, isOpen: Boolean, entryFrom: String, isOOBE: Boolean): Boolean {
        // isOOBE selects setBackupState over setBackupSwitch; any exception is logged with its
        // stack trace and makes the result false.
        var ret = true
        try {
            if (isOOBE) {
                CloudBackupCompat.setBackupState(context, entryFrom, isOpen)
            } else {
                CloudBackupCompat.setBackupSwitch(context, entryFrom, isOpen)
            }
        } catch (e: Exception) {
            BackupLogger.d(LOG_TAG, "jumpToCloud failed, " + Log.getStackTraceString(e))
            ret = false
        }
        return ret
    }

    fun jumpToHeyTap(context: Context, entryFrom: String): Boolean {
        // Returns false when deleteBackup throws and true otherwise; the stack trace goes to the
        // debug log.
        var ret = true
        try {
            CloudBackupCompat.deleteBackup(context, entryFrom)
        } catch (e: Exception) {
            BackupLogger.d(LOG_TAG, "jumpToHeyTap failed, " + Log.getStackTraceString(e))
            ret = false
        }
        return ret
    }

    @JvmStatic
    fun recheckResumeState() {
        // Only delegates to checkIfNeedResume, so it also clears paused and may reset cloudType.
        checkIfNeedResume()
    }

}
