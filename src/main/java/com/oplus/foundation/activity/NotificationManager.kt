/*
 * Keeps the app in the foreground during an operation by starting one of two foreground services
 * and binding to it. The binder from the bind is kept so that cancelNotification can later take
 * that service out of the foreground. Both connection callbacks share the isShowNotification flag
 * with the show and cancel paths. A coroutine job separately renews a whitelist entry for the
 * package every PROTECT_INTERVAL.
 */
package com.oplus.foundation.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.app.WhiteListManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.service.ConnectForeGroundService
import com.oplus.foundation.service.ForeGroundService
import com.oplus.foundation.utils.TaskExecutorManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NotificationManager {
    private const val TAG = "NotificationManager"

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours. It is used both as the whitelist duration and
     * as the delay before each renewal.
     */
    private const val PROTECT_INTERVAL = 2 * 60 * 60 * 1000L

    private val appContext: Context = BackupRestoreApplication.getAppContext()

    /**
     * Built once and reused by every call, so extras written by the show methods pile up on this
     * one Intent, and a key that is not written again keeps its earlier value.
     */
    val connectIntent : Intent by lazy { Intent(appContext, ConnectForeGroundService::class.java) }

    val connectConnection : ConnectServiceConnection by lazy { ConnectServiceConnection() }

    val foregroundIntent : Intent by lazy { Intent(appContext, ForeGroundService::class.java) }

    val foregroundConnection : ForegroundServiceConnection by lazy { ForegroundServiceConnection() }

    /**
     * Set only from the connection callbacks, so a cancel that runs before the bind completes does
     * nothing for that service.
     */
    private var foregroundBinder : ForeGroundService.ForegroundBinder? = null

    private var connectForegroundBinder : ConnectForeGroundService.ForegroundBinder? = null

    /**
     * True from a show request until cancelNotification. A bind that completes while it is false
     * cancels itself.
     */
    private var isShowNotification = false

    private var protectJob : Job? = null

    @Volatile
    private var isRestoringSystemUI = false

    /**
     * Whitelists the package, then schedules itself to run again after the same interval, so the
     * entry keeps being renewed until protectJob is cancelled. The previous job is cancelled first
     * so that only the newest one stays pending.
     */
    private fun addSelfToProtect() {
        WhiteListManagerCompat.getInstance().addToWhiteList(appContext.packageName, PROTECT_INTERVAL)
        protectJob?.cancel()
        protectJob = TaskExecutorManager.launch {
            delay(PROTECT_INTERVAL)
            NotificationManager.addSelfToProtect()
        }
    }

    /**
     * Halts the whitelist renewal and leaves the binders assigned. Clearing the flag makes a bind
     * that finishes later cancel itself.
     */
    fun cancelNotification() {
        BackupLogger.d(TAG, "cancelNotification, foregroundBinder=${foregroundBinder}, connectForegroundBinder=$connectForegroundBinder")
        foregroundBinder?.cancelForegroundService()
        protectJob?.cancel()
        connectForegroundBinder?.cancelForegroundService()
        isShowNotification = false
    }

    fun isRestoringSystemUI() = isRestoringSystemUI

    fun setRestoringSystemUI(isRestoring: Boolean) {
        BackupLogger.d(TAG, "set isRestoringSystemUI to $isRestoring")
        isRestoringSystemUI = isRestoring
    }

    /**
     * 显示前台服务通知
     *
     * @param show 是否显示，true表示显示通知，false表示不显示
     * @param onPauseOperation 当前的操作类型
     * @param extras 可选参数，透传到前台服务
     * */
    fun showNotification(show: Boolean, onPauseOperation: Int, extras: Bundle? = null) {
        BackupLogger.d(TAG, "showNotification, onPauseOperation:$onPauseOperation")
        // Written even when show is false, so the next start of ForeGroundService sees the latest
        // operation.
        foregroundIntent.putExtra("operation", onPauseOperation)
        // 将extras透传到前台服务
        extras?.let {
            foregroundIntent.putExtras(it)
        }
        if (show) {
            isShowNotification = true
            // Operation value 1 on Android 13 or later goes to ConnectForeGroundService and takes
            // ForeGroundService out of the foreground, while every other case does the reverse.
            if (onPauseOperation == 1 && SdkVersionUtils.isAndroid13OrLater()) {
                appContext.startForegroundService(connectIntent)
                // Flag 0 omits BIND_AUTO_CREATE, so this only attaches to the service started just
                // above, and that start must come first.
                appContext.bindService(
                    connectIntent,
                    connectConnection,
                    0
                )
                foregroundBinder?.cancelForegroundService()
            } else {
                connectForegroundBinder?.cancelForegroundService()
                if (SdkVersionUtils.isAndroid8OrLater()) {
                    ContextCompat.startForegroundService(appContext, foregroundIntent)
                } else {
                    appContext.startService(foregroundIntent)
                }
                appContext.bindService(
                    foregroundIntent,
                    foregroundConnection,
                    0
                )
            }
        }
        // Runs even when show is false. The first whitelist call comes only after a full
        // PROTECT_INTERVAL.
        protectJob?.cancel()
        protectJob = TaskExecutorManager.launch {
            delay(PROTECT_INTERVAL)
            NotificationManager.addSelfToProtect()
        }
    }

    /**
     * Always uses ForeGroundService, takes no extras and leaves protectJob untouched. When show is
     * false, only the operation extra changes.
     */
    fun showNotificationWithOperation(show: Boolean, onPauseOperation: Int) {
        foregroundIntent.putExtra("operation", onPauseOperation)
        if (!show) {
            BackupLogger.d(TAG, "showNotificationWithOperation return")
            return
        }
        BackupLogger.d(TAG, "showNotificationWithOperation onPauseOperation:$onPauseOperation")
        isShowNotification = true
        if (SdkVersionUtils.isAndroid8OrLater()) {
            ContextCompat.startForegroundService(appContext, foregroundIntent)
        } else {
            appContext.startService(foregroundIntent)
        }
        appContext.bindService(
            foregroundIntent,
            foregroundConnection,
            0
        )
        connectForegroundBinder?.cancelForegroundService()
    }

    fun showNotificationWhenOnPause(show: Boolean, onPauseOperation: Int) {
        BackupLogger.d(TAG, "showNotificationWhenOnPause, onPauseOperation:$onPauseOperation isRestoringSystemUI $isRestoringSystemUI")
        // While restoring, nothing is posted here, not even the operation extra or the job
        // restart.
        if(isRestoringSystemUI) return
        showNotification(show, onPauseOperation)
    }

    class ConnectServiceConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            BackupLogger.d(TAG, "onConnectServiceConnected isShowNotification=$isShowNotification")
            val compat = service as? ConnectForeGroundService.ForegroundBinder
            connectForegroundBinder = compat

            // Handles a cancel that ran between start and bind, so the service leaves the
            // foreground as soon as it connects.
            if(!isShowNotification)
                cancelNotification()
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            BackupLogger.d(TAG, "onConnectServiceDisconnected")
            connectForegroundBinder = null
        }
    }

    class ForegroundServiceConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            BackupLogger.d(TAG, "onServiceConnected isShowNotification=$isShowNotification")
            val compat = service as? ForeGroundService.ForegroundBinder
            foregroundBinder = compat

            if(!isShowNotification)
                cancelNotification()
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            BackupLogger.d(TAG, "onServiceDisconnected")
            foregroundBinder = null
        }
    }
}
