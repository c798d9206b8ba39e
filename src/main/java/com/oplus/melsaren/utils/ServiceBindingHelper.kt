/*
 * Wraps binding to an Android service found by intent action and reports results through an
 * optional BindingCallback. bindToServiceIfExists first asks isServiceAvailable whether the given
 * package offers a service for the action, then calls bindToService. bindToService binds with
 * BIND_AUTO_CREATE and returns the ServiceConnection the caller needs for a later
 * unbindServiceSafely. With autoUnbind set, the connection unbinds itself right after the
 * connected callback runs. Failures are logged and reported as null or false rather than thrown;
 * bind failures also reach onError.
 */
package com.oplus.melsaren.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 服务绑定辅助工具类
 */
object ServiceBindingHelper {

    private const val TAG = "ServiceBindingHelper"

    const val ACTION_RESTORE_END = "com.nearme.instant.action.restore.end"

    /**
     * 服务连接成功的回调接口
     */
    interface BindingCallback {
        /**
         * 服务连接成功时的回调
         * @param name 组件名称
         * @param service 服务绑定器
         */
        fun onServiceConnected(name: ComponentName, service: IBinder)

        /**
         * 服务连接失败时的回调
         * @param action 绑定的action
         * @param reason 失败原因
         */
        fun onError(action: String, reason: String)

        /**
         * 服务断开连接时的回调
         * @param name 组件名称
         */
        fun onServiceDisconnected(name: ComponentName)
    }

    /**
     * 尝试绑定到服务
     *
     * @param context 上下文
     * @param action 服务的action
     * @param packageName 目标包名，为null时不限制包名
     * @param callback 服务连接结果的回调
     * @param autoUnbind 是否在成功连接后自动解绑服务，默认为false
     * @return 对应的ServiceConnection对象，可用于后续解绑
     */
    @JvmStatic
    fun bindToService(
        context: Context?,
        action: String?,
        packageName: String?,
        callback: BindingCallback? = null,// 回调可选
        autoUnbind: Boolean = false// 默认不自动解绑
    ): ServiceConnection? {
        // 空安全检查
        if (context == null || action.isNullOrEmpty()) {
            // No callback fires here, because no action is available to report.
            BackupLogger.w(TAG, "bindToService: invalid parameters")
            return null
        }

        try {
            var isSuccess: Boolean
            // 创建服务连接对象
            val serviceConnection = object : ServiceConnection {
                // The system calls this on the main thread once the binding is established, which
                // happens after bindToService has already returned.
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    BackupLogger.d(TAG, "Service connected: $name for action: $action")
                    callback?.onServiceConnected(name, service)

                    // 如果设置了自动解绑，则在服务连接后解绑
                    if (autoUnbind) {
                        // Unbinding happens after the callback returns, so the IBinder is meant
                        // for use inside onServiceConnected when autoUnbind is true.
                        unbindServiceSafely(context, this)
                    }
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    BackupLogger.d(TAG, "Service disconnected: $name for action: $action")
                    callback?.onServiceDisconnected(name)
                }
            }

            val bindIntent = Intent(action)
            // A null packageName leaves the intent implicit. On Android 5.0 and later bindService
            // rejects that with an exception, which ends in the catch below and reaches onError.
            bindIntent.setPackage(packageName)
            // 尝试绑定服务
            isSuccess = context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            BackupLogger.d(TAG, "bindToService result for $action: $isSuccess")

            // 如果绑定失败，返回null和错误信息
            if (!isSuccess) {
                val error = "Failed to bind to service with action: $action"
                BackupLogger.w(TAG, error)
                callback?.onError(action, error)
                return null
            }
            // The caller owns this connection and must pass it to unbindServiceSafely unless
            // autoUnbind will release it.
            return serviceConnection
        } catch (t: Throwable) {
            val error = "Error binding to service $action  $t"
            BackupLogger.e(TAG, error)
            callback?.onError(action, error)
            return null
        }
    }


    /**
     * 安全地解绑服务
     *
     * @param connection 监听服务连接的绑定对象
     */
    @JvmStatic
    fun unbindServiceSafely(context: Context?, connection: ServiceConnection?) {
        if (context == null || connection == null) {
            BackupLogger.w(TAG, "unbindService: invalid parameters")
            return
        }

        try {
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered, for example one already released by autoUnbind; that is caught and
            // logged here.
            context.unbindService(connection)
            BackupLogger.d(TAG, "unbindService successfully ${connection}")
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "unbindService err: $t")
        }
    }

    /**
     * 尝试绑定到服务，如果服务不可用，则不会进行绑定
     *
     * @param context 上下文
     * @param action 服务的action
     * @param packageName 目标包名
     * @param callback 服务连接结果的回调
     * @param autoUnbind 是否在成功连接后自动解绑服务，默认为true
     */
    @JvmStatic
    fun bindToServiceIfExists(
        context: Context?,
        action: String?,
        packageName: String?,
        autoUnbind: Boolean = true,
        callback: BindingCallback? = null
    ): ServiceConnection? {
        // 首先检查服务是否可用
        if (!isServiceAvailable(context, action, packageName)) {
            // isServiceAvailable also requires a non-empty packageName, so a null package stops
            // here instead of reaching bindToService. Note that autoUnbind comes before callback
            // here and defaults to true, unlike in bindToService.
            BackupLogger.w(TAG, "bindToServiceIfExists Service not available for action: $action , $packageName")
            return null
        }

        BackupLogger.d(TAG, "bindToServiceIfExists Service available, attempting to bind to: $action , $packageName")
        // 服务可用，尝试绑定
        return bindToService(context, action, packageName, callback, autoUnbind)
    }

    /**
     * 检查指定action的服务是否可用
     *
     * @param context 上下文
     * @param action 服务的action
     * @param packageName 目标包名
     * @return 服务是否可用
     */
    @JvmStatic
    fun isServiceAvailable(context: Context?, action: String?, packageName: String?): Boolean {
        // Returns false on null or empty input and on any exception, without calling a callback.
        if (context == null || action.isNullOrEmpty() || packageName.isNullOrEmpty()) {
            BackupLogger.w(TAG, "isServiceAvailable: invalid parameters , $action ,$packageName")
            return false
        }

        try {
            // 构建Intent
            val targetIntent = Intent(action)

            // 查询系统是否有响应该action的service
            val queryServices = context.packageManager.queryIntentServices(targetIntent, 0)

            // 检查是否有该包的服务
            var isServiceAvailable = queryServices.any { it.serviceInfo.packageName == packageName }
            // A match needs a resolved service whose package equals packageName exactly. Services
            // for the action from other packages do not count.
            BackupLogger.d(TAG, "isServiceAvailable: ${isServiceAvailable} action:${action}, packageName:${packageName} ")
            // 返回服务是否可用
            return isServiceAvailable
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "isServiceAvailable Error checking service availability for $action: , $t")
            return false
        }
    }

}
