/*
 * Keeps a foreground notification in step with the phone-clone and restore flows. Each start
 * intent carries an operation code under EXTRA_OPERATION, and handleNotificationOperation turns
 * that code into a title, text and tap target, then starts or refreshes the foreground state.
 * Codes with no branch drop out of the foreground instead. These include OP_NONE, the -1 used when
 * the extra is absent and OP_DEFAULT when the intent is null. currentOperation and isForeground
 * hold the result of the last request. onDestroy reads currentOperation to decide whether to clear
 * the notification, and onTaskRemoved reads isForeground to decide whether to force-stop the
 * package.
 */
package com.oplus.foundation.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.drawable.Icon
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.restore.ContinueRestoreProgressActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.app.ActivityManagerCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.bootguide.oldphone.activity.QuickSetupOldPhoneActivity
import com.oplus.foundation.utils.WifiCompatUtils
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import com.oplus.melsaren.activity.oldphone.MelsaRenSendUIActivity
import com.oplus.melsaren.activity.rest.MelsaRenRestActivity

/**
 * 前台启动的后台服务
 */
class ForeGroundService : Service() {
    /**
     * Holds the last operation code received, even a code that only stopped the foreground.
     * onDestroy clears the notification only while this value is below OP_SEND_COMPLETED (3).
     */
    private var currentOperation = 0

    /**
     * 是否已经处于前台状态
     *
     * 用于[onTaskRemoved]中判断是否继续处理
     */
    private var isForeground = false

    /**
     * 根据 operation 更新通知与前台状态
     */
    private fun handleNotificationOperation(
        context: Context,
        operation: Int,
        extra: Bundle?
    ) {
        BackupLogger.d(TAG, "handleNotificationOperation $operation")
        val intent = Intent()
        // The caller's start-intent extras are copied into the tap intent, so data passed to the
        // service reaches the activity the notification opens.
        extra?.let { intent.putExtras(it) }
        // These builder settings are shared by all branches. The completed and apk-update branches
        // set them again with the same values.
        val builder: Notification.Builder = WifiCompatUtils.createNotificationBuilder(context).apply {
            setDefaults(Notification.DEFAULT_SOUND)

            if (DeviceUtilCompat.getInstance().isOverseaVersion()) {
                setSmallIcon(R.drawable.br_notification_icon_export)
            } else {
                setSmallIcon(R.drawable.br_notification_icon)
            }

            setAutoCancel(true)
            setShowWhen(false)
        }
        // Every notification built here marks the activity it opens with
        // EXTRA_START_FROM_NOTIFICATION.
        intent.putExtra(EXTRA_START_FROM_NOTIFICATION, true)
        // This is set before the branch, so a code that only stops the foreground, such as 0 or
        // 100, is still recorded for onDestroy.
        currentOperation = operation
        when (operation) {
            OP_SEND_NOTIFICATION -> {
                builder.setContentTitle(context.getString(R.string.phone_clone_notification_title))
                builder.setContentText(context.getString(R.string.phone_clone_notification_tips))
                builder.setTicker(context.getString(R.string.phone_clone_notification_title))
                intent.setClass(this, MelsaRenSendUIActivity::class.java)
            }
            OP_RECEIVE_NOTIFICATION -> {
                builder.setContentTitle(context.getString(R.string.phone_clone_notification_title))
                builder.setContentText(context.getString(R.string.phone_clone_notification_tips))
                builder.setTicker(context.getString(R.string.phone_clone_notification_title))
                intent.setClass(this, MelsaRenReceiveUIActivity::class.java)
            }
            OP_SEND_COMPLETED -> {
                builder.setContentTitle(context.getString(R.string.phone_clone_completed_notification_title))
                builder.setContentText(context.getString(R.string.phone_clone_completed_notification_context))
                builder.setDefaults(Notification.DEFAULT_SOUND)
                builder.setTicker(context.getString(R.string.phone_clone_completed_notification_title))
                builder.setAutoCancel(true)
                builder.setShowWhen(false)
      
                intent.putExtra(EXTRA_START_FROM_NOTIFICATION, true)
                intent.setClass(this, MelsaRenSendUIActivity::class.java)
            }
            OP_RECEIVE_COMPLETED -> {
                builder.setContentTitle(context.getString(R.string.phone_clone_completed_notification_title))
                builder.setContentText(context.getString(R.string.phone_clone_completed_notification_context))
                builder.setDefaults(Notification.DEFAULT_SOUND)
                builder.setTicker(context.getString(R.string.phone_clone_completed_notification_title))
                builder.setAutoCancel(true)
                builder.setShowWhen(false)
                intent.putExtra(EXTRA_START_FROM_NOTIFICATION, true)
                intent.setClass(this, MelsaRenReceiveUIActivity::class.java)
            }
            OP_ICLOUD_SYNC -> {
                builder.setContentTitle(context.getString(R.string.phone_clone_notification_title_icloud))
                builder.setContentText(context.getString(R.string.phone_clone_notification_tips))
                builder.setTicker(context.getString(R.string.phone_clone_notification_title_icloud))
                // Only this branch sets an action instead of an explicit class, so the tap target
                // is resolved by intent matching against that action.
                intent.action = "oplus.intent.action.IOS_ICLOUD_RESTORE_DATA_SYNC"
            }
            OP_REST -> {
                builder.setContentTitle(context.getString(R.string.phone_clone_notification_title))
                builder.setContentText(context.getString(R.string.phone_clone_notification_tips))
                builder.setTicker(context.getString(R.string.phone_clone_notification_title))
                intent.setClass(this, MelsaRenRestActivity::class.java)
            }
            OP_RESTORE_COMPLETE -> {
                builder.setContentTitle(context.getString(R.string.restore_complete))
                builder.setSubText(context.getString(R.string.main_label))
                builder.setTicker(context.getString(R.string.restore_complete))
                builder.setAutoCancel(true)
                if (SdkVersionUtils.isAndroid7OrLater()) {
                    // On API 24+ STOP_FOREGROUND_DETACH keeps the current notification on screen
                    // but unties it from the service. The refreshed notification is then posted
                    // through NotificationManager further down, not through startForeground.
                    stopForeground(STOP_FOREGROUND_DETACH)
                }
                // Both the restore-complete and restoring notifications open
                // ContinueRestoreProgressActivity.
                intent.setClass(this, ContinueRestoreProgressActivity::class.java)
            }
            OP_RESTORING -> {
                builder.setContentTitle(context.getString(R.string.restoring))
                builder.setContentText(context.getString(R.string.restore_notification_tips))
                builder.setSubText(context.getString(com.oplus.prinodor.R.string.app_name))
                builder.setTicker(context.getString(R.string.restoring))
                intent.setClass(this, ContinueRestoreProgressActivity::class.java)
            }
            OP_QUICK_SETUP -> {
                builder.setContentTitle(context.getString(R.string.phone_clone_notification_title))
                builder.setContentText(context.getString(R.string.phone_clone_notification_tips))
                builder.setTicker(context.getString(R.string.phone_clone_notification_title))
                intent.setClass(this, QuickSetupOldPhoneActivity::class.java)
            }
            OP_APK_UPDATE_SEND -> {
                // The title resource is formatted with the app name as its argument.
                builder.setContentTitle(context.getString(R.string.phone_clone_apk_update_dialog_title, context.getString(com.oplus.prinodor.R.string.app_name)))
                builder.setContentText(context.getString(R.string.phone_clone_apk_update_desc_title))
                builder.setDefaults(Notification.DEFAULT_SOUND)
                builder.setTicker(context.getString(R.string.phone_clone_apk_update_button_text))
                builder.setAutoCancel(true)
                builder.setShowWhen(false)
                val updateIcon = Icon.createWithResource(context, R.drawable.br_notification_icon)
                // Adds an update button next to the body tap. The button's intent carries
                // PHONE_CLONE_UPDATE_APK_ACTION, while the body tap opens the same activity
                // without that action.
                val updateAction = Notification.Action.Builder(
                    updateIcon,
                    context.getString(R.string.phone_clone_apk_update_button_text),
                    null
                ).build()
                val updateIntent = Intent(context, MelsaRenSendUIActivity::class.java).apply {
                    action = PHONE_CLONE_UPDATE_APK_ACTION
                }
                // The button and the content intent share request code 0. Their different actions
                // make them distinct PendingIntents, so neither overwrites the other.
                updateAction.actionIntent = PendingIntent.getActivity(
                    context,
                    0,
                    updateIntent,
                    PendingIntent.FLAG_MUTABLE
                )
                builder.setLargeIcon(updateIcon)
                builder.setActions(updateAction)
                intent.putExtra(EXTRA_START_FROM_NOTIFICATION, true)
                intent.setClass(this, MelsaRenSendUIActivity::class.java)
            }

            // Mirrors the send-side update branch, except that the button and the body tap both
            // target MelsaRenReceiveUIActivity.
            OP_APK_UPDATE_RECEIVE -> {
                builder.setContentTitle(context.getString(R.string.phone_clone_apk_update_dialog_title, context.getString(com.oplus.prinodor.R.string.app_name)))
                builder.setContentText(context.getString(R.string.phone_clone_apk_update_desc_title))
                builder.setDefaults(Notification.DEFAULT_SOUND)
                builder.setTicker(context.getString(R.string.phone_clone_apk_update_button_text))
                builder.setAutoCancel(true)
                builder.setShowWhen(false)
                val updateIcon = Icon.createWithResource(context, R.drawable.br_notification_icon)
                val updateAction = Notification.Action.Builder(
                    updateIcon,
                    context.getString(R.string.phone_clone_apk_update_button_text),
                    null
                ).build()
                val updateIntent = Intent(context, MelsaRenReceiveUIActivity::class.java).apply {
                    action = PHONE_CLONE_UPDATE_APK_ACTION
                }
                updateAction.actionIntent = PendingIntent.getActivity(
                    context,
                    0,
                    updateIntent,
                    PendingIntent.FLAG_MUTABLE
                )
                builder.setActions(updateAction)
                builder.setLargeIcon(updateIcon)
                intent.putExtra(EXTRA_START_FROM_NOTIFICATION, true)
                intent.setClass(this, MelsaRenReceiveUIActivity::class.java)
            }
            else -> {
                // Any code without a branch leaves the foreground and returns before a
                // notification is built. The service itself is not stopped here.
                BackupLogger.d(TAG, "handleNotificationOperation $operation , stopForeground")
                if (SdkVersionUtils.isAndroid7OrLater()) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                }
                isForeground = false
                return
            }
        }
        BackupLogger.d(TAG, "handleNotificationOperation $operation , startForeground")
        // With FLAG_UPDATE_CURRENT, a later start that targets the same activity replaces the
        // extras of the existing PendingIntent, so a tap delivers the latest request's extras.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        val notification = builder.build()
        // Example: operation 7 posts through notify on id 1001 and replaces the detached
        // notification, while codes 1–6 and 8–11 go through startForeground.
        if (operation == OP_RESTORE_COMPLETE) {
            val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(NOTIFICATION_ID, notification)
        } else {
            if (SdkVersionUtils.isAndroid14OrLater()) {
                // REMOTE_MESSAGING = 512 是Android14新增的一个前台服务类型
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
        }
        // Reached by every code that has a branch, including 7. After a restore-complete
        // notification, onTaskRemoved will therefore still force-stop the package.
        isForeground = true
    }

    override fun onBind(intent: Intent): IBinder {
        BackupLogger.d(TAG, "onBind")
        // Each bind returns a new binder, but every binder acts on this same service instance.
        return ForegroundBinder()
    }

    inner class ForegroundBinder : Binder() {
        fun cancelForegroundService() {
            BackupLogger.d(TAG, "cancelForegroundService")
            // The int-flag stopForeground overload is used only on API 24+, where it exists.
            if (SdkVersionUtils.isAndroid7OrLater()) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            }
            isForeground = false
            stopSelf()
        }
    }

    override fun onCreate() {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
        // P 以上，手动取消前台通知
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Example: after operation 1 or 2 the notification is cancelled here. After 3, 4, 7 or
            // 100 this method does not cancel it.
            if (currentOperation < OP_SEND_COMPLETED) {
                manager.cancel(NOTIFICATION_ID)
                BackupLogger.d(TAG, "onDestroy , cancel notification")
            }
        }
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // A missing extra gives -1 and a null intent gives OP_DEFAULT, and both reach the branch
        // that only leaves the foreground.
        val operation = intent?.getIntExtra(EXTRA_OPERATION, -1) ?: OP_DEFAULT
        BackupLogger.dObject(TAG, "onStartCommand, operation: $operation , intent: $intent")
        handleNotificationOperation(this, operation, intent?.extras)
        // START_NOT_STICKY stops the system from recreating the service after it kills it, so each
        // notification change needs a fresh start intent.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        BackupLogger.w(TAG, "onTaskRemoved, stop self. isForeground=$isForeground")
        if (SdkVersionUtils.isAndroid7OrLater()) {
            // The service leaves the foreground and stops before the check below, so a removed
            // task always ends the service.
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
        stopSelf()
        // The package is force-stopped only if a notification was started since the last cancel or
        // the last foreground-stopping code.
        if (!isForeground) {
            BackupLogger.w(TAG, "onTaskRemoved , not in foreground, return")
            return
        }
        // 默认使用用户 0
        var mUserId = 0
        if (UserHandleCompat.instance.supportsMultiUser()) {
            // With multi-user support, the force-stop targets the user this process runs as
            // instead of the default.
            mUserId = UserHandleCompat.instance.getMyUserId()
        }
        BackupLogger.w(TAG, "onTaskRemoved , userId = $mUserId")
        // Force-stops this app's own package for that user, which ends all of its components, not
        // only this service.
        ActivityManagerCompat.getInstance().forceStopPackage(this.packageName, mUserId, "backup")
    }

    companion object {
        private const val TAG = "ForeGroundService"
        /**
         * onStartCommand reads this key. Callers store one of the OP_ codes under it to choose the
         * notification.
         */
        const val EXTRA_OPERATION = "operation"

        /**
         * 无行为
         */
        const val OP_NONE = 0
        /**
         * 老设备发送数据的前台通知
         */
        const val OP_SEND_NOTIFICATION = 1
        /**
         * 新设备接收数据的前台通知
         */
        const val OP_RECEIVE_NOTIFICATION = 2
        /**
         * 老设备发送数据完成的前台通知
         */
        const val OP_SEND_COMPLETED = 3
        /**
         * 新设备接收数据完成的前台通知
         */
        const val OP_RECEIVE_COMPLETED = 4
        /**
         * iCloud同步
         */
        const val OP_ICLOUD_SYNC = 5
        /**
         * 跳转 MelsaRenRestActivity 的前台通知
         */
        const val OP_REST = 6
        /**
         * 恢复完成
         */
        const val OP_RESTORE_COMPLETE = 7
        /**
         * 正在恢复
         */
        const val OP_RESTORING = 8
        /**
         * 开机引导旧设备的前台通知
         */
        const val OP_QUICK_SETUP = 9

        /**
         * 老设备apk更新
         */
        const val OP_APK_UPDATE_SEND = 10

        /**
         * 新设备apk更新
         */
        const val OP_APK_UPDATE_RECEIVE = 11

        /**
         * 默认
         */
        const val OP_DEFAULT = 100

        /**
         * 通知id
         */
        private const val NOTIFICATION_ID = 1001
        /**
         * 任务栈空时是否退出页面
         */
        const val EXTRA_KILL_WHEN_TASK_STACK_EMPTY = "kill_when_task_stack_empty"
        /**
         * 是否直接从通知栏进入
         */
        const val EXTRA_START_FROM_NOTIFICATION = "start_from_notification"

        /**
         * Set only on the apk-update button intents. This action is what separates those intents
         * from the content intent that shares request code 0.
         */
        private const val PHONE_CLONE_UPDATE_APK_ACTION = "update_apk"
    }
}
