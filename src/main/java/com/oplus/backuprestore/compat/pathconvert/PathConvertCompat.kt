/*
 * Forwards path conversion to an implementation created by class name and held in a singleton, and
 * adds local helpers that swap "/name/" segments in a path. The segments are built on first use
 * from the app's package name and from ClassNames.packageName, then cached, so the app context
 * must be ready by then.
 */
package com.oplus.backuprestore.compat.pathconvert

import androidx.annotation.Keep
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.ClassNames
import com.oplus.backuprestore.compat.OSBaseApplication
import java.io.File

/**
 * Description : 路径转换兼容性代理层.
 *
 **/
@Keep
class PathConvertCompat(private val proxy: IPathConvertCompat) : IPathConvertCompat {
    companion object {
        /**
         * Being a nested object, the holder builds the proxy and the instance only when it is
         * first accessed, not when the outer class loads.
         */
        private object SingletonHolder {
            /**
             * If the created object is null or does not implement IPathConvertCompat, this cast
             * throws during holder initialization.
             */
            private val proxy = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.pathconvert.PathConvertCompatProxy"
            ) as IPathConvertCompat
            private val instance = PathConvertCompat(proxy)

            fun getInstance(): PathConvertCompat = instance
            fun getProxy(): IPathConvertCompat = proxy
        }

        @JvmStatic
        fun getInstance(): PathConvertCompat = SingletonHolder.getInstance()
        private fun queryPackageName(): String = OSBaseApplication.getAppContext().packageName
        private fun buildPackagePathSegment(compat: PathConvertCompat): String =
            "${File.separator}${compat.packageName}${File.separator}"

        private fun buildRootDirSegment(): String = "${File.separator}${ClassNames.packageName}${File.separator}"
    }

    val packageName: String by lazy { queryPackageName() }
    val packagePathSegment: String by lazy { buildPackagePathSegment(this) }

    val rootDirSegment: String by lazy { buildRootDirSegment() }

    override fun convertPath(oldPath: String): String {
        return proxy.convertPath(oldPath)
    }

    fun replacePackageSegment(path: String?, newPackageName: String?): String? {
        // Null or empty path comes back as is; an empty newPackageName also leaves path untouched.
        if (path.isNullOrEmpty() || newPackageName.isNullOrEmpty()) return path
        // Only the first match is replaced, case-sensitively: "/a/<packageName>/b" with newPackageName "x"
        // becomes "/a/x/b".
        return path.replaceFirst("${File.separator}${packageName}${File.separator}", "${File.separator}${newPackageName}${File.separator}", false)
    }

    /**
     * 把旧包名的路径转换为新包名的路径
     */
    fun replaceRootDirSegment(oldPath: String): String {
        // Every match is replaced, not just the first: with rootDirSegment "/a/" and packageName
        // "b", "/x/a/y/a/z" becomes "/x/b/y/b/z".
        return oldPath.replace(rootDirSegment, packagePathSegment, false)
    }
}
