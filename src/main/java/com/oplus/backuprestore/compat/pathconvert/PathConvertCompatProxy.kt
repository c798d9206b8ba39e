/*
 * Rewrites restore-profile paths from either known restore directory to the directory
 * ConstantCompat currently reports. It can also swap a "/ClassNames.packageName/" segment for the
 * app's own package segment.
 */
package com.oplus.backuprestore.compat.pathconvert

import androidx.annotation.Keep
import com.oplus.backuprestore.common.utils.ClassNames
import com.oplus.backuprestore.compat.OSCompatColorApplication
import com.oplus.backuprestore.compat.constant.ConstantCompat
import java.io.File

@Keep
class PathConvertCompatProxy : IPathConvertCompat {
    companion object {
        const val legacyRestoreDir = "/data/oppo/profiles/restore/"

        fun buildPackagePathSegment(): String = "${File.separator}${OSCompatColorApplication.getAppContext().packageName}${File.separator}"
        private fun buildRootDirSegment(): String = "${File.separator}${ClassNames.packageName}${File.separator}"
    }

    /**
     * Order matters: convertPath takes the first entry that occurs anywhere in the path.
     */
    private val restoreDirs = listOf("/data/oplus/profiles/restore/", legacyRestoreDir)

    private val rootDirSegment: String by lazy { buildRootDirSegment() }
    private val packagePathSegment: String by lazy { buildPackagePathSegment() }

    override fun convertPath(oldPath: String): String {
        val sourceRestoreDir = restoreDirs.firstOrNull(oldPath::contains)
        var path = oldPath
        // 将路径中匹配到的恢复目录替换为当前的恢复目录
        if (!sourceRestoreDir.isNullOrEmpty()) {
            // Every occurrence of the matched directory is replaced, and a path containing neither
            // directory comes back unchanged. For example, "/data/oppo/profiles/restore/a.db"
            // becomes the current restore dir followed by "a.db".
            path = path.replace(sourceRestoreDir, ConstantCompat.getInstance().getRestoreProfileDir())
        }
        return path
    }

    /**
     * 把旧包名的路径转换为新包名的路径
     */
    fun replaceRootWithPackage(path: String): String {
        return path.replace(rootDirSegment, packagePathSegment)
    }
}
