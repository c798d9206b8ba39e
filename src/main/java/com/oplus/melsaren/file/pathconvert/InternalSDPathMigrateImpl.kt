/*
 * Builds, once and lazily, the ordered interceptor list returned by getInterceptors for
 * internal-storage paths. Device support is checked only when the list is first built. User-root
 * support adds the app-file and multi-user interceptors. APK save-path support adds its
 * interceptor. The sandbox interceptor is always appended last.
 */
package com.oplus.melsaren.file.pathconvert

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * 路径转换类，处理InternalSD相关的路径
 */
class InternalSDPathMigrateImpl : SdPathMigrateBase() {

    companion object {
        private const val TAG = "InternalSDPathMigrateImpl"
    }

    private val mIntercepts by lazy {
        ArrayList<PathMigrateInterceptor>().apply {
            if (DeviceUtilCompat.getInstance().isSupportUserRoot()) {
                BackupLogger.i(TAG, "mIntercepts add AppFilePathMigrateInterceptorImpl")
                add(AppFilePathMigrateInterceptorImpl())
            }
            if (SessionWriteManagerCompat.getInstance().isSupportApkSavePath()) {
                BackupLogger.i(TAG, "mIntercepts add ApkSavePathMigrateInterceptorImpl")
                add(ApkSavePathMigrateInterceptorImpl())
            }
            // Kept as a separate check so the order is app-file, APK save-path, multi-user,
            // sandbox; this multi-user interceptor does not force renaming, so it may pick the
            // clone-app cache directory.
            if (DeviceUtilCompat.getInstance().isSupportUserRoot()) {
                BackupLogger.i(TAG, "mIntercepts add MultiUserPathMigrateInterceptorImpl")
                add(MultiUserPathMigrateInterceptorImpl())
            }
            add(SandboxPathMigrateInterceptorImpl())
        }
    }

    public override fun getInterceptors(): List<PathMigrateInterceptor> {
        return mIntercepts
    }
}
