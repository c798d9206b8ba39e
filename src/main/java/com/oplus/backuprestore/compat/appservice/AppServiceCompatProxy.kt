/*
 * Binds to a remote AIDL service by explicit component and forwards app enable and disable calls
 * and Wi-Fi calls to it. The connection callbacks set the shared appService and connected state.
 * The lock object lets awaitConnection block until onServiceConnected signals. Each forwarding
 * method calls awaitConnection first, then uses whatever appService is set. It returns false or
 * does nothing when the service is absent or the remote call throws. On Android 11 and later,
 * awaitConnection and unbindService return at once without binding.
 */
package com.oplus.backuprestore.compat.appservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.coloros.backuprestore.remoteservice.AppService
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.app.WhiteListManagerCompat

/**
 * 通过AIDL绑定远程AppService的实现
 */
class AppServiceCompatProxy : IAppServiceCompat {

    companion object {

        const val TAG = "AppServiceCompatProxy"

        /**
         * 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours. This duration is passed to the
         * whitelist on every connect.
         */
        const val WHITELIST_DURATION_MS = 2 * 60 * 60 * 1000L

        const val MAX_RETRY_COUNT = 3

        /**
         * Base unit that awaitConnection multiplies by the attempt number to get each wait.
         */
        const val WAIT_STEP_MS = 1500L

        const val REMOTE_SERVICE_PACKAGE = "com.coloros.backuprestore.remoteservice"

        const val REMOTE_SERVICE_CLASS = "com.coloros.backuprestore.remoteservice.AidlService"
    }

    private var appService: AppService? = null

    /**
     * Written under lock on connect and read by isServiceConnected. A connection counts only when
     * this is true and appService is non-null.
     */
    private var connected = false

    private val lock = Object()

    private val context = SdkCompatColorOSApplication.getAppContext()

    private val connection = RemoteServiceConnection()

    private inner class RemoteServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            BackupLogger.debugObject(TAG, "onServiceConnected:$name")
            WhiteListManagerCompat.getInstance().addToWhiteList(REMOTE_SERVICE_PACKAGE, WHITELIST_DURATION_MS)
            // Set before the flag so that a waiter woken by notifyAll finds a usable service.
            appService = AppService.Stub.asInterface(service)
            synchronized(lock) {
                connected = true
                lock.notifyAll()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            BackupLogger.debugObject(TAG, "onServiceDisconnected:$name")
            WhiteListManagerCompat.getInstance().removeFromWhiteList(REMOTE_SERVICE_PACKAGE)
            // Clearing both values makes the next awaitConnection bind again.
            connected = false
            appService = null
        }
    }

    /**
     * 客户端主动等待AppService连接完毕后再进行下一步操作。
     * 客户端只需要在应用启动时直接通过工具类进行一次绑定，
     * 后续需要调用AppService正常的操作方法时，由工具类调用方先进行waitIfServiceNotConnected()阻塞，
     * 当服务绑定成功解除阻塞返回后，再进行后续的禁用智联等操作。
     */
    override fun awaitConnection() {
        if (SdkVersionUtils.isAndroid11OrLater()) {
            return
        }
        BackupLogger.debug(TAG, "waitIfServiceNotConnected")
        synchronized(lock) {
            var index = 0
            // The loop stops on connection or after MAX_RETRY_COUNT attempts. It returns silently
            // either way, so callers must handle a null appService.
            while (!isServiceConnected() && index < MAX_RETRY_COUNT) {
                index++
                if (bindRemoteService()) {
                    try {
                        BackupLogger.debug(TAG, "waitIfServiceNotConnected wait lock here")
                        // 每次等待时间依次为 1500毫秒、3000毫秒、4500毫秒，连接成功时会被提前唤醒
                        lock.wait(index * WAIT_STEP_MS)
                    } catch (tr: InterruptedException) {
                        BackupLogger.debug(TAG, "waitIfServiceNotConnected exception:$tr")
                    }
                } else {
                    BackupLogger.debug(TAG, "waitIfServiceNotConnected bind fail")
                    // A failed bind retries at once with no wait, and it still uses up one of the
                    // attempts.
                    continue
                }
            }
        }
    }


    override fun disableApp(pkgName: String): Boolean {
        BackupLogger.debugObject(TAG, "disableApp $pkgName")
        awaitConnection()
        // Stays false when no service is connected or the remote call throws RemoteException.
        var result = false
        try {
            appService?.let {
                result = it.disableApp(pkgName)
            }
        } catch (ex: RemoteException) {
            BackupLogger.warn(TAG, "disableApp, RemoteException:$ex")
        }
        return result
    }


    override fun enableApp(pkgName: String): Boolean {
        BackupLogger.debugObject(TAG, "enableApp $pkgName")
        awaitConnection()
        var result = false
        try {
            appService?.let {
                result = it.enableApp(pkgName)
            }
        } catch (ex: RemoteException) {
            BackupLogger.warn(TAG, "enableApp, RemoteException:$ex")
        }
        return result
    }


    /**
     * 主动解绑服务
     */
    override fun unbindService() {
        if (SdkVersionUtils.isAndroid11OrLater()) {
            return
        }
        BackupLogger.debug(TAG, "unBindAppService")
        // Unbinding is attempted only when a live connection is recorded. Any exception from the
        // platform is logged instead of propagated.
        if (isServiceConnected()) {
            try {
                context.unbindService(connection)
            } catch (e: Exception) {
                BackupLogger.warnObject(TAG, "unBindAppService exception:$e")
            }
        } else {
            BackupLogger.warn(TAG, "service not bind!")
        }
    }

    override fun updateConfig(map: Map<String, String>) {
    }

    override fun release() {
        BackupLogger.debug(TAG, "release")
        // Clears only the cached state; the binding itself is released by unbindService.
        connected = false
        appService = null
    }

    override fun handleBundle(bundle: Bundle) {
    }

    override fun saveWifiApState(bundle: Bundle?) {
        // A null bundle returns before any connection attempt.
        if (bundle == null) {
            BackupLogger.warn(TAG, "saveWifiApState bundle is null")
            return
        }
        awaitConnection()
        try {
            appService?.let {
                // Exceptions of any type are caught and logged at debug level, so the caller never
                // sees a failure.
                it.saveWifiApState(bundle)
            }
        } catch (e: Exception) {
            BackupLogger.debug(TAG, "saveWifiApState exception:$e")
        }
    }

    override fun setWifiEnabled(enabled: Boolean) {
        awaitConnection()
        try {
            appService?.let {
                it.setWifiEnabled(enabled)
            }
        } catch (e: Exception) {
            BackupLogger.debug(TAG, "setWifiEnabled exception:$e")
        }
    }

    fun bindRemoteService(): Boolean {
        if (isServiceConnected()) {
            BackupLogger.debug(TAG, "bindRemoteService isServiceConnected return ")
            return true
        }
        BackupLogger.debug(TAG, "bindRemoteService")
        val intent = Intent().apply {
            // An explicit component makes the intent target only this service class in the remote
            // package.
            component = ComponentName(REMOTE_SERVICE_PACKAGE, REMOTE_SERVICE_CLASS)
        }
        try {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            BackupLogger.warnObject(TAG, "bindRemoteService exception:$e")
            // A thrown bind marks the proxy disconnected, so awaitConnection counts the attempt as
            // failed.
            connected = false
            return false
        }
        return true
    }

    fun isServiceConnected(): Boolean {
        return connected && appService != null
    }
}
