/*
 * Chain for delayed-untar internal-storage restore. After the shared path-convert and thumbnail
 * interceptors it adds a multi-user interceptor with forced renaming, only when DeviceUtilCompat
 * reports the device idle. It always ends with the Android/data interceptor in delayed-untar mode.
 */
package app.debug

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * 文件路径重写 拦截器组合
 */
class DelayTarInternalSDFilePathMigrateImpl : DefaultMigrateChain() {

    private companion object {
        private const val TAG = "DelayTarInternalSDFilePathMigrateImpl"
        private fun createInterceptors(): List<MigrateInterceptor> {
            val interceptors = arrayListOf<MigrateInterceptor>()
            if (DeviceUtilCompat.getInstance().isDeviceIdle()) {
                BackupLogger.debug(TAG, "mIntercepts add MultiUserPathMigrateInterceptorImpl")
                interceptors.add(MultiUserPathMigrateInterceptor(mForceRenameIfNeed = true))
            }
            interceptors.add(AndroidDataPathMigrateInterceptor(mIsDelayUnTarFile = true))
            return interceptors
        }
    }

     /**
      * Built once per instance on first access, so the idle check is not repeated later.
      */
     override val platformInterceptors: List<MigrateInterceptor> by lazy { createInterceptors() }
}
