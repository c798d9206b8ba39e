/*
 * Runs a started service that puts itself in the foreground with a single phone-clone
 * notification, and tapping that notification opens MelsaRenSendUIActivity. onStartCommand builds
 * the notification and first tries a location-typed foreground start; if that fails it falls back
 * to a plain start, and either path sets isForeground. The bound ForegroundBinder and
 * onTaskRemoved both take the service down. onTaskRemoved also force-stops the whole package, but
 * only when isForeground shows that a foreground start has happened. The flag becomes true only
 * after onStartCommand has run, and the binder clears it before stopping, so the order of these
 * calls decides whether a removed task kills the package.
 */
package com.oplus.foundation.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.ServiceCompat

import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.hasPermission
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.app.ActivityManagerCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.WifiCompatUtils
import com.oplus.melsaren.activity.oldphone.MelsaRenSendUIActivity

/**
 * Started service that puts itself in the foreground with one fixed notification that opens
 * MelsaRenSendUIActivity; the bound ForegroundBinder is the way to take it down again.
 */
class ConnectForeGroundService : Service() {

    /**
     * Becomes true when either foreground start path succeeds and false when the binder cancels
     * the service. onTaskRemoved reads it to decide whether to force-stop the package.
     */
    private var isForeground = false

    override fun onBind(intent: Intent?): IBinder {
        BackupLogger.d(TAG, "onBind")
        return ForegroundBinder()
    }

    inner class ForegroundBinder : Binder() {
        fun cancelForegroundService() {
            BackupLogger.d(TAG, " cancelForegroundService ")
            // The stopForeground overload that takes int flags exists only from API 24, so older
            // releases skip it and rely on stopSelf alone.
            if (SdkVersionUtils.isAndroid7OrLater()) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            }
            isForeground = false
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        BackupLogger.d(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
        // Above Android 9 the notification with this id is cancelled explicitly when the service
        // is destroyed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(NOTIFICATION_ID)
            BackupLogger.d(TAG, "onDestroy , cancel notification")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        BackupLogger.d(TAG, "onStartCommand")
        showNotification()
        // START_NOT_STICKY stops the system from recreating the service after it kills it, so a
        // new start intent is needed to show the notification again.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        BackupLogger.w(TAG, "onTaskRemoved, stop self. isForeground=$isForeground")
        if (SdkVersionUtils.isAndroid7OrLater()) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
        stopSelf()
        // The service is already stopped at this point. If the task is removed before any
        // foreground start, the method only ends the service; otherwise it goes on to force-stop
        // the package.
        if (!isForeground) {
            BackupLogger.w(TAG, "onTaskRemoved , not in foreground, return")
            return
        }
        // 默认使用用户 0
        var mUserId = 0
        if (UserHandleCompat.instance.supportsMultiUser()) {
            mUserId = UserHandleCompat.instance.getMyUserId()
        }
        BackupLogger.w(TAG, "onTaskRemoved , userId = $mUserId")
        // Force-stops this app's own package for the chosen user, which ends every component of
        // the app, not just this service.
        ActivityManagerCompat.getInstance().forceStopPackage(this.packageName, mUserId, "backup")

    }

    companion object {

        private const val TAG = "ConnectForeGroundService"
        /**
         * This id differs from ForeGroundService's 1001, so the notifications of the two services
         * sit side by side instead of replacing each other.
         */
        private const val NOTIFICATION_ID = 1100
    }


    private fun showNotification() {
        val notification = buildNotification(this)
        // A false result from the location path, whether caused by an older release, a missing
        // permission or a thrown error, falls through to the plain start with the same
        // notification.
        if (!startLocationForeground(notification)) {
            startPlainForeground(notification)
        }
    }

    private fun buildNotification(context: Context): Notification {
        val intent = Intent()
        val builder = WifiCompatUtils.createNotificationBuilder(context).apply {
            setDefaults(Notification.DEFAULT_SOUND)
            if (DeviceUtilCompat.getInstance().isOverseaVersion()) {
                setSmallIcon(R.drawable.br_notification_icon_export)
            } else {
                setSmallIcon(R.drawable.br_notification_icon)
            }
            setAutoCancel(true)
            setShowWhen(false)
            setContentTitle(context.getString(R.string.phone_clone_notification_title))
            setContentText(context.getString(R.string.phone_clone_notification_tips))
            setTicker(context.getString(R.string.phone_clone_notification_title))
        }
        intent.setClass(this, MelsaRenSendUIActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and refreshes
        // it in place, and FLAG_IMMUTABLE stops the sender from filling in the intent.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        return builder.build()
    }

    private fun startLocationForeground(notification: Notification): Boolean {
        // Returns false before Android 13 or without ACCESS_COARSE_LOCATION, and in that case
        // leaves isForeground untouched.
        if (!SdkVersionUtils.isAndroid13OrLater()) {
            return false
        }
        if (!hasPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false
        }

        // Any Throwable thrown when the system refuses the location-typed start is caught and
        // turned into false, so the caller falls back instead of crashing.
        try {
            ServiceCompat.startForeground(
                this,
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "startLocationService err = $e")
            return false
        }
        BackupLogger.d(TAG, "startLocationService")
        isForeground = true
        return true
    }

    private fun startPlainForeground(notification: Notification) {
        BackupLogger.d(TAG, "startRemoteMessagingService")
        if (SdkVersionUtils.isAndroid14OrLater()) {
            // REMOTE_MESSAGING = 512 是Android14新增的一个前台服务类型
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        isForeground = true
    }
}
