package com.oplus.melsaren.file.pathconvert

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * 路径转换类，处理InternalSD相关的路径
 */
class DelayUnTarInternalSDFilePathMigrateImpl : SdPathMigrateBase() {

    companion object {
        private const val TAG = "DelayTarInternalSDFilePathMigrateImpl"
    }

    /**
     * The multi-user interceptor forces renaming, unlike in InternalSDPathMigrateImpl, so it never
     * picks the clone cache directory; the sandbox one works in delayed-untar mode.
     */
    private val mIntercepts by lazy {
        ArrayList<PathMigrateInterceptor>().apply {
            // The multi-user interceptor is added only on devices that support a user root.
            if (DeviceUtilCompat.getInstance().isSupportUserRoot()) {
                BackupLogger.i(TAG, "mIntercepts add MultiUserPathMigrateInterceptorImpl")
                add(MultiUserPathMigrateInterceptorImpl(mForceRenameIfNeed = true))
            }
            add(SandboxPathMigrateInterceptorImpl(mIsDelayUnTarFile = true))
        }
    }

    override fun getInterceptors(): List<PathMigrateInterceptor> {
        return mIntercepts
    }
}
