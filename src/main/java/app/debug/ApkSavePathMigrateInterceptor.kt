/*
 * Stores the path returned by SessionWriteUtils.migrateApkSavePath and always returns false, so
 * later interceptors still run.
 */
package app.debug

import com.oplus.melsaren.utils.SessionWriteUtils

/**
 * Migrates the save path of apk files.
 */
class ApkSavePathMigrateInterceptor : MigrateInterceptor {
    override fun intercept(migrateFile: MigrateFile): Boolean {
        migrateFile.filePath = SessionWriteUtils.migrateApkSavePath(migrateFile.filePath)
        return false
    }

    override val name: String
        get() = InterceptorNames.getSimpleName(this)
}
