/*
 * Chain for regular internal-storage restore. After the shared path-convert and thumbnail
 * interceptors it adds the ROM-update path replacer and the multi-user interceptor when the device
 * is reported idle, and the APK save-path interceptor when session writes are supported. It always
 * ends with the Android/data interceptor in normal mode.
 */
package app.debug

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * 文件路径重写 拦截器组合
 */
class InternalSDPathMigrateImpl : DefaultMigrateChain() {

    private companion object {
        private const val TAG = "InternalSDPathMigrateImpl"
        private fun createInterceptors(): List<MigrateInterceptor> {
            val interceptors = arrayListOf<MigrateInterceptor>()
            val deviceUtilCompat = DeviceUtilCompat.getInstance()
            if (deviceUtilCompat.isDeviceIdle()) {
                BackupLogger.debug(TAG, "mIntercepts add AppFilePathMigrateInterceptorImpl")
                interceptors.add(RomUpdatePathMigrateInterceptor())
            }
            if (SessionWriteManagerCompat.getInstance().isSupportSession()) {
                BackupLogger.debug(TAG, "mIntercepts add ApkSavePathMigrateInterceptorImpl")
                interceptors.add(ApkSavePathMigrateInterceptor())
            }
            // This second idle check places the multi-user rewrite after the ROM-update and APK
            // rewrites, so it sees the paths they have already replaced.
            if (deviceUtilCompat.isDeviceIdle()) {
                BackupLogger.debug(TAG, "mIntercepts add MultiUserPathMigrateInterceptorImpl")
                interceptors.add(MultiUserPathMigrateInterceptor())
            }
            interceptors.add(AndroidDataPathMigrateInterceptor())
            return interceptors
        }
    }

    /**
     * Lazy, so the device and session checks run once per instance, at first use.
     */
    override val platformInterceptors: List<MigrateInterceptor> by lazy { createInterceptors() }
}
