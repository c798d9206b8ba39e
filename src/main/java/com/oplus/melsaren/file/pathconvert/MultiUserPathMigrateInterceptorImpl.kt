/*
 * Rewrites a MigrateFile's target path when it starts with one of the two clone-space prefixes,
 * and leaves other paths alone. The first matching prefix is replaced by the clone-space root or
 * the clone-app cache directory, or the path goes to SDCardUtils.getSDCardProPath, keeping the old
 * path if that returns null. intercept returns true only for a .nomedia file in the fallback
 * branch, after flagging it; every other path returns false, with targetPath possibly updated.
 * mForceRenameIfNeed rules out the cache-directory branch.
 */
package com.oplus.melsaren.file.pathconvert

import com.oplus.backuprestore.utils.PathConstants
import com.oplus.backuprestore.utils.SDCardUtils
import java.io.File

/**
 * 拦截器，处理分身空间相关的路径。
 *
 * 涉及的文件夹前缀有两个：/storage/emulated/999/和/storage/ace-999/
 *
 * 迁移策略：
 * 分身空间根目录为空时，通过SDCardUtils把路径转换到主空间；
 * 情况1：多用户路径可用，路径前缀转为分身空间根目录；
 * 情况2：非强制重命名且支持应用分身插件，路径前缀转为应用分身的PhoneClone缓存目录；
 * 情况3：其余情况下，.nomedia文件直接拦截，其他文件通过SDCardUtils把路径转换到主空间。
 */
class MultiUserPathMigrateInterceptorImpl(private val mForceRenameIfNeed: Boolean = false) : PathMigrateInterceptor {
    private val mList by lazy {
        listOf(
            "/storage/emulated/999/",
            "/storage/ace-999/"
        )
    }

    override fun intercept(migrateFile: MigrateFile): Boolean {
        val adaptedPath = migrateFile.targetPath
        var pattern: String? = null
        for (item in mList) {
            if (adaptedPath.startsWith(item)) {
                pattern = item
                break
            }
        }

        if (pattern != null) {
            val multiUserRootDir = PathConstants.multiUserInternalRootDir
            val resultPath = if (multiUserRootDir.isEmpty()) {
                // The prefix without its trailing slash, for example "/storage/emulated/999", is
                // what SDCardUtils receives.
                SDCardUtils.getSDCardProPath(adaptedPath, pattern.substring(0, pattern.length - 1))
                    ?: migrateFile.targetPath
            } else {
                when {
                    PathMigrateCompat.instance.mIsMultiUserPathAvailable -> {
                        // Example: "/storage/ace-999/DCIM/a.jpg" with root R becomes
                        // "R/DCIM/a.jpg".
                        adaptedPath.replace(pattern, multiUserRootDir + File.separator)
                    }

                    !mForceRenameIfNeed && (PathMigrateCompat.instance.mIsSupportCloneAppPlugin) -> {
                        adaptedPath.replace(
                            pattern,
                            PathConstants.getMultiUserInternalMelsaRenCacheDir() + File.separator
                        )
                    }

                    else -> {
                        migrateFile.isNoMediaFile = adaptedPath.endsWith(File.separator + ".nomedia")
                        if (migrateFile.isNoMediaFile) {
                            return true
                        }
                        SDCardUtils.getSDCardProPath(adaptedPath, pattern.substring(0, pattern.length - 1))
                            ?: migrateFile.targetPath
                    }
                }
            }
            migrateFile.targetPath = resultPath
        }
        return false
    }
}
