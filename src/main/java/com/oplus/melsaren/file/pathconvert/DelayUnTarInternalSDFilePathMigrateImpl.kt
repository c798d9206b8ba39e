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
     * Both interceptors force renaming, unlike InternalSDPathMigrateImpl, so the multi-user one
     * never picks the clone cache directory.
     */
    private val mIntercepts by lazy {
        ArrayList<PathMigrateInterceptor>().apply {
            // The multi-user interceptor is added only on devices that support a user root.
            if (DeviceUtilCompat.getInstance().isSupportUserRoot()) {
                BackupLogger.i(TAG, "mIntercepts add MultiUserPathMigrateInterceptorImpl")
                add(MultiUserPathMigrateInterceptorImpl(mForceRenameIfNeed = true))
            }
            add(SandboxPathMigrateInterceptorImpl(forceRename = true))
        }
    }

    override fun getInterceptors(): List<PathMigrateInterceptor> {
        return mIntercepts
    }
}
