/*
 * Redirects files found under per-user storage prefixes. For the first matching prefix it reads
 * the user id from the path, then swaps the prefix for that user's multi-user path when
 * PathMigrateManager marks it available. Otherwise it swaps in the user's clone-app path when
 * clone apps are supported and forced renaming is off, and in the remaining cases lets SDCardUtils
 * rewrite the path. On that last branch a .nomedia file is marked skipped and ends the chain. Only
 * the path and skip flag change here.
 */
package app.debug

import app.clone.stats.MultiUserUtils
import app.clone.stats.PathConstants
import app.clone.stats.SDCardUtils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.UserIdProvider
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

import java.io.File

import brineto.strategy.BrineToAppStrategyManager

/**
 * 用于多分身路径到主空间路径的修复拦截
 */
class MultiUserPathMigrateInterceptor(
    // 对于通用路径与分身路径，是否都进行强制重命名的操作。
    private val mForceRenameIfNeed: Boolean = false
) : MigrateInterceptor {

    companion object {
        private const val TAG = "MultiUserPathMigrateInterceptorImpl"
    }

    /**
     * Built once per instance on first use.
     */
    private val pathPrefixes: List<String> by lazy { buildPathPrefixes() }

    /**
     * 这里仅仅修正路径，后续对于 uid 以及其他信息的补充有另一个拦截器负责。
     */
    override fun intercept(migrateFile: MigrateFile): Boolean {
        // The first prefix the path starts with wins; with no match the file is left alone and
        // false is returned.
        pathPrefixes.firstOrNull {
            migrateFile.filePath.startsWith(it)
        }?.let {
            val userId = MultiUserUtils.getUserIdFromInternalPath(migrateFile.filePath)
            val multiUserPath = MultiUserUtils.getMultiUserPath(userId)
            BackupLogger.debug(
                name,
                "intercept: userId=$userId, internalMultiUserRootPath=$multiUserPath"
            )
            // An empty multi-user path hands the rewrite to SDCardUtils with the prefix minus its
            // trailing slash, e.g. /storage/emulated/N/ becomes /storage/emulated/N. A null result
            // keeps the old path.
            migrateFile.filePath = if (multiUserPath.isEmpty()) {
                SDCardUtils.modifyMultiUserFilePathIfNeed(migrateFile.filePath, it.substring(0, it.length - 1))
                    ?: migrateFile.filePath
            } else {
                if (PathMigrateManager.getInstance().multiUserPathAvailableMap[userId] == true) {
                    // The separator is kept, e.g. <prefix>DCIM/a.jpg becomes
                    // <multiUserPath>/DCIM/a.jpg.
                    migrateFile.filePath.replaceFirst(
                        it,
                        "$multiUserPath${File.separator}",
                        false
                    )
                } else {
                    /**
                     *对于多分身数据，不采用多空间目录的方式进行保存，将多分身的数据复制到克隆App目录下的专属目录中去。
                     * 由此，在迁移流程中增加对于`.nomedia`文件的处理，直接终止迁移操作，跳过该文件
                     */
                    if (!mForceRenameIfNeed && PathMigrateManager.getInstance().supportCloneApp) {
                        migrateFile.filePath.replaceFirst(
                            it,
                            PathConstants.getUserClonePathForUser(userId) + File.separator,
                            false
                        )
                    } else {
                        val multiUserNoMediaFile =
                            migrateFile.filePath.endsWith(File.separator + ".nomedia")
                        // Any earlier skip flag is overwritten, so files that are not .nomedia are
                        // cleared back to false on this branch.
                        migrateFile.isSkipSaveFile=multiUserNoMediaFile
                        if (multiUserNoMediaFile) {
                            return true
                        }
                        SDCardUtils.modifyMultiUserFilePathIfNeed(migrateFile.filePath, it.substring(0, it.length - 1))
                            ?: migrateFile.filePath
                    }
                }
            }
        }
        return false
    }



    override val name: String
        get() = InterceptorNames.getSimpleName(this)
    /**
     * 计算路径匹配的前缀。
     */
    private fun buildPathPrefixes(): List<String> {
        val pathPrefixes = arrayListOf<String>()
        // With the BrineTo config on, prefixes come from the user ids, or from the debug ids on
        // debuggable devices; otherwise two fixed prefixes are used. Every prefix ends with '/',
        // which the SDCardUtils calls strip.
        if (BrineToAppStrategyManager.isBrineToAppConfigEnabled()) {
            if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                UserIdProvider.getDebugUserIds().forEach { userId ->
                    pathPrefixes.add("/storage/emulated/" + userId + "/")
                }
            } else {
                UserIdProvider.getUserIds().forEach { userId ->
                    pathPrefixes.add("/storage/emulated/" + userId + "/")
                }
            }
        } else {
            pathPrefixes.add("/storage/emulated/999/")
            pathPrefixes.add("/storage/ace-999/")
        }
        BackupLogger.debug(name, "buildMultiUserPathPrefixes: $pathPrefixes")
        return pathPrefixes
    }

}
