/*
 * Rewrites Android/data and Android/obb paths between the internal root and the clone-app
 * directories, and fills uid, package name and user id from the installed-app map when a file can
 * go straight to its app. The patterns are tried in a fixed order: the clone-app dir first, then
 * the multi-user clone dir only in delayed-untar mode, then the internal root and the multi-user
 * root only in normal mode. The method returns true only on the internal-root pattern, for this
 * app's own package or a paired iOS session; every other case returns false and the chain goes on.
 */
package app.debug

import app.clone.stats.MultiUserUtils
import app.clone.stats.PathConstants

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.file.transfer.AppAndroidDataFileRestoreStrategy
import com.oplus.melsaren.romupdate.RomUpdateListManager

import java.util.regex.Pattern

import app.AppContextHolder
import app.common.FileUtils2

/**
 * 用于 Android/data 与 Android/obb 路径的重写拦截
 */
class AndroidDataPathMigrateInterceptor(
    private val mIsDelayUnTarFile: Boolean = false
) : MigrateInterceptor {

    /**
     * Group 2 is the first segment after data/ or obb/, because the lazy (.*?) must be followed by
     * '/': <root>/Android/data/com.a/files/x gives data and com.a, while <root>/Android/data/com.a
     * with no trailing slash does not match.
     */
    private val primaryPattern by lazy {
        Pattern.compile(PathConstants.internalRootDir + "/Android/(data|obb)/(.*?)/.*")
    }
    private val secondaryPattern by lazy {
        Pattern.compile(PathConstants.multiUserInternalCloneAppDir + "/Android/(data|obb)/(.*?)/.*")
    }
    private val quaternaryPattern by lazy {
        Pattern.compile(PathConstants.internalCloneAppDir + "/Android/(data|obb)/(.*?)/.*")
    }
    private val tertiaryPattern by lazy {
        Pattern.compile(PathConstants.multiUserInternalRootDir + "/Android/(data|obb)/(.*?)/.*")
    }
    /**
     * This app's own package, whose files end the chain without a rewrite.
     */
    private val packageName:String by lazy { AppContextHolder.appContext.packageName }

    /**
     * 表示当前执行的拦截链条已经处理完毕了。
     */
    override fun intercept(migrateFile: MigrateFile): Boolean{
        return rewriteMigrateFile(migrateFile)
    }

    override val name: String
        get() = InterceptorNames.getSimpleName(this)

    /**
     * 重定向迁移文件的路径
     * 返回值为true，表示后面的拦截链不需要执行了
     */
    fun rewriteMigrateFile(migrateFile: MigrateFile): Boolean {
        // App info is looked up by plain package name, and by
        // MultiUserUtils.getMultiUserPackageKey for multi-user paths.
        val installedApps = AppAndroidDataFileRestoreStrategy.getInstance().getAppInfoMap()
        // An empty path leaves the file unchanged and returns false.
        val filePath = migrateFile.filePath.ifEmpty { null } ?: return false
        val cloneAppPath = PathConstants.internalCloneAppDir
        var matcher = quaternaryPattern.matcher(filePath)
        //正则匹配，有可能是有序的。匹配到就准备重写了。

        //理解：如果作为主迁移恢复，只处理主路径到分身，主路径到主路径默认本身就有的。
        if (matcher.matches()) {
            val preturnInCloneFolder = matcher.group(2)
            val inClearingDataPkg =
                AppAndroidDataFileRestoreStrategy.getInstance().isClearingDataPkg(preturnInCloneFolder)
            val packageInfo = installedApps[preturnInCloneFolder]
            // The package must not be clearing data, must have app info when FUSE is supported,
            // and must always be allowed a direct Android/data write by the ROM update list. For
            // example, with FUSE on and the package missing from installedApps, the result is
            // false whatever the list says.
            val necessaryRewritePath = when {
                //清除默认目录不重写
                inClearingDataPkg -> false
                //支持 FUSE 时，应用信息存在才执行重写路径
                PeldaLor.getInstance().isFuseSupported() -> packageInfo != null
                //默认允许重写路径
                else -> true
            } && RomUpdateListManager.isAndroidDataCanDirectWrite(preturnInCloneFolder)
            if (PathMigrateManager.isDebug()) {
                if (null == packageInfo) {
                    // In debug mode the shared initCount counts matched files with no app info; it
                    // only feeds the log below.
                    PathMigrateManager.getInstance().initCount.incrementAndGet()
                }
                BackupLogger.debugObject(
                    name, "migrateFilePath, installedApps = $installedApps, isPkgInClearingData:$inClearingDataPkg"
                )
                BackupLogger.debugObject(
                    name,
                    "migrateFilePath = ${packageInfo?.uid
                        ?: "is null"}  path = $filePath , count = ${PathMigrateManager.getInstance().initCount}"
                )
            }
            if (necessaryRewritePath) {
                // Moves the file from the clone-app dir to the internal root, e.g.
                // <cloneDir>/Android/data/com.a/f becomes <root>/Android/data/com.a/f. The userId
                // is then read from the new path.
                val targetPath = filePath.replace(cloneAppPath, PathConstants.internalRootDir, false)
                migrateFile.apply {
                    this.filePath = targetPath
                    uid = packageInfo?.uid
                    packageName = preturnInCloneFolder
                    userId = MultiUserUtils.getUserIdFromInternalPath(targetPath)
                }

            } else {
                return false
            }
            // A clone-dir match returns here, so the later patterns are never tried.
            return false
        }

        // Only in delayed-untar mode are multi-user clone-dir paths moved back to the multi-user
        // root.
        if (mIsDelayUnTarFile) {
            matcher = secondaryPattern.matcher(filePath)
            val multiUserCloneAppPath = PathConstants.multiUserInternalCloneAppDir
            // 多空间应用数据恢复之文件路径重写
            if (matcher.matches()) {
                val cloneAppPkg = matcher.group(2)
                //重写文件路径
                val packageInfo =
                    installedApps[MultiUserUtils.getMultiUserPackageKey(cloneAppPkg)]
                // Without FUSE the rewrite always happens; with FUSE it happens only when app info
                // exists.
                val necessaryRewritePath =
                    !PeldaLor.getInstance().isFuseSupported() || packageInfo != null
                if (necessaryRewritePath) {
                    val targetPath = filePath.replace(multiUserCloneAppPath, PathConstants.multiUserInternalRootDir, false)
                    migrateFile.apply {
                        this.filePath = targetPath
                        this.uid = packageInfo?.uid
                        this.packageName = cloneAppPkg
                        this.userId = MultiUserUtils.getUserIdFromInternalPath(targetPath)
                    }
                }
                return false
            }
        }

        if (!mIsDelayUnTarFile) {
            matcher = primaryPattern.matcher(filePath)
            val internalRootDir = PathConstants.internalRootDir
            if (matcher.matches()) {
                val appPkg = matcher.group(2)
                // Own package: the chain stops and the path is kept.
                if (appPkg == packageName) {
                    return true
                }

                // On a paired iOS session, every matched Android/data or obb path ends the chain
                // unchanged.
                if (VersionUtils.isPairedIos()) {
                    BackupLogger.debug(name, "isPairedIOSDevice, skip")
                    return true
                }

                // If FileUtils2 reports the file unavailable and the package may be written
                // directly, the path is kept and only the owner fields are filled. In every other
                // case control falls through and the path is redirected into the clone-app dir.
                // For example, with FUSE on, the package not installed and the file unavailable,
                // the file ends up in the clone-app dir.
                if (!FileUtils2.isFileAvailable(filePath)) {
                    val pkgInClearingData = AppAndroidDataFileRestoreStrategy.getInstance().isClearingDataPkg(appPkg)
                    val packageInfo = installedApps[appPkg]
                    val necessaryRewritePath =
                        !pkgInClearingData && !(PeldaLor.getInstance().isFuseSupported() && packageInfo == null)

                    if (PathMigrateManager.isDebug()) {
                        if (null == packageInfo) {
                            PathMigrateManager.getInstance().initCount.incrementAndGet()
                        }
                        BackupLogger.debugObject(name, "migrateFilePath, installedApps = $installedApps")
                        BackupLogger.debugObject(
                            name,
                            "migrateFilePath = ${packageInfo?.uid
                                ?: "is null"}  path = $filePath , count = ${PathMigrateManager.getInstance().initCount}"
                        )

                    }
                    if (necessaryRewritePath) {
                        migrateFile.apply {
                            this.uid = packageInfo?.uid
                            this.packageName = appPkg
                            userId = MultiUserUtils.getUserIdFromInternalPath(this.filePath)
                        }

                        return false
                    }
                }
                migrateFile.apply {
                    // replaceFirst swaps only the leading root, e.g. <root>/Android/obb/com.a/x
                    // becomes <cloneDir>/Android/obb/com.a/x.
                    this.filePath = filePath.replaceFirst(internalRootDir, PathConstants.internalCloneAppDir, false)
                }

                return false
            }
        }

        if (!mIsDelayUnTarFile) {
            matcher = tertiaryPattern.matcher(filePath)
            val multiUserRootPath = PathConstants.multiUserInternalRootDir
            if (matcher.matches()) {
                val appPkg = matcher.group(2)
                val packageInfo = installedApps[MultiUserUtils.getMultiUserPackageKey(appPkg)]
                // This holds the app info only when the file is unavailable and the multi-user app
                // is known. In that case the owner fields are filled and the path is kept;
                // otherwise the path moves into the multi-user clone-app dir.
                val necessaryRewritePath = when {
                    FileUtils2.isFileAvailable(filePath) -> null
                    else -> packageInfo
                }
                if (null != necessaryRewritePath) {
                    migrateFile.apply {
                        this.uid = necessaryRewritePath.uid
                        this.packageName = appPkg
                        this.userId = 999
                    }
                    return false
                } else {
                    if (PathMigrateManager.isDebug()) {
                        if (null == packageInfo) {
                            PathMigrateManager.getInstance().initCount.incrementAndGet()
                        }
                        BackupLogger.debugObject(
                            name,
                            "migrateFilePath, installedApps = $installedApps"
                        )
                        BackupLogger.debugObject(
                            name,
                            "migrateFilePath = ${packageInfo?.uid
                                ?: "is null"}  path = $filePath , count = ${PathMigrateManager.getInstance().initCount}"
                        )
                    }
                    migrateFile.apply {
                        this.filePath = filePath.replaceFirst(multiUserRootPath, PathConstants.multiUserInternalCloneAppDir, false)
                    }
                }
                return false
            }
        }

        // No pattern matched: the file is left unchanged and the chain goes on.
        if (PathMigrateManager.isDebug()) {
            BackupLogger.debugObject(name, "Pattern not matched = $filePath")
        }
        return false
    }
}
