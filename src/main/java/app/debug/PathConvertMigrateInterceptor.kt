/*
 * Replaces the path with PathConvertCompat's converted form and always lets the chain continue.
 */
package app.debug

import com.oplus.backuprestore.compat.pathconvert.PathConvertCompat

/**
 * 根据路径转换配置，对文件路径进行兼容处理。
 */
class PathConvertMigrateInterceptor : MigrateInterceptor {
    override fun intercept(migrateFile: MigrateFile): Boolean {
        migrateFile.filePath= PathConvertCompat.getInstance().convertPath(migrateFile.filePath)
        return false
    }

    override val name: String
        get() = InterceptorNames.getSimpleName(this)

}
