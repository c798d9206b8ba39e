/*
 * Works out, for one restored file path, where it should be written and which app owns it, by
 * matching the path against sandbox regexes in a fixed order. A path in the backup app's own
 * Android/data or obb copy is pointed at the real Android directory when the package may receive
 * the data. A path already in the real Android directory either keeps its location and gains owner
 * info or is pointed into the backup app's copy. intercept returns true only for the backup app's
 * own package or on a paired iOS device; every other outcome returns false after filling in
 * MigrateFile fields or leaving them unchanged.
 */
package com.oplus.melsaren.file.pathconvert

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.backuprestore.utils.MultiUserUtils
import com.oplus.backuprestore.utils.PathConstants
import com.oplus.foundation.utils.BrandUtils
import com.oplus.melsaren.file.FileConstants
import com.oplus.melsaren.file.isSingleSplitApkFile
import com.oplus.melsaren.file.transfer.InstalledAppManager
import com.oplus.melsaren.romupdate.RomUpdateListManager
import java.util.regex.Pattern

/**
 * With mIsDelayUnTarFile true, only the two backup-copy patterns (main and clone user) are tried;
 * with it false, the main backup-copy pattern is tried first and then the main and clone real
 * Android patterns.
 */
class SandboxPathMigrateInterceptorImpl(
    private val mIsDelayUnTarFile: Boolean = false
) : PathMigrateInterceptor {
    private val melsaRenSandboxPathPattern: Pattern by lazy {
        // group(2) is the package name, matched lazily up to the next slash, and a further segment
        // is required: ".../Android/data/com.a/files/x" gives "com.a", while
        // ".../Android/data/com.a" does not match.
        Pattern.compile("${PathConstants.internalMelsaRenAppDir}/Android/(data|obb)/(.*?)/.*")
    }
    private val cloneAppMelsaRenSandboxPathPattern: Pattern by lazy {
        Pattern.compile("${PathConstants.multiUserInternalMelsaRenAppDir}/Android/(data|obb)/(.*?)/.*")
    }
    private val appSandboxPathPattern: Pattern by lazy {
        Pattern.compile("${PathConstants.internalRootDir}/Android/(data|obb)/(.*?)/.*")
    }
    private val cloneAppSandboxPathPattern: Pattern by lazy {
        Pattern.compile("${PathConstants.multiUserInternalRootDir}/Android/(data|obb)/(.*?)/.*")
    }
    /**
     * Read from the global context on first use and compared with matched package names to skip
     * the backup app's own files.
     */
    private val currentPackageName: String by lazy {
        FileConstants.globalContext.packageName
    }

    override fun intercept(migrateFile: MigrateFile): Boolean = doIntercept(migrateFile)

    private fun doIntercept(migrateFile: MigrateFile): Boolean {
        // Fetched once per call; main-user apps are keyed by package name and clone apps by the
        // multi-user key.
        val installedApps = InstalledAppManager.getInstance().getInstalledApps()
        val path = migrateFile.path
        // An empty path matches nothing and leaves migrateFile unchanged.
        if (path.isEmpty()) {
            return false
        }

        //备份文件恢复流程
        var matcher = melsaRenSandboxPathPattern.matcher(path)
        //沙盒路径替换为internalRootDir,直接去安装的目录
        if (matcher.matches()) {
            val packageName = matcher.group(2)
            val isPkgInClearingData = InstalledAppManager.getInstance().isPkgInClearingData(packageName)
            val installedApp = installedApps[packageName]
            // Writing is blocked if the package is clearing data, if only installed apps are
            // restored and this one is not installed, or if the ROM list forbids writing its
            // Android data directly.
            val isNotAllowed = isPkgInClearingData ||
                    (PeldaLor.newInstance().isRestoreOnlyInstalledApp() &&
                            installedApp == null) ||
                    !RomUpdateListManager.isAndroidDataCanDirectWrite(packageName)
            if (PathMigrateCompat.isDebug) {
                if (installedApp == null) {
                    PathMigrateCompat.instance.pendingCount.incrementAndGet()
                }
                BackupLogger.info(getTag(), "migrateFilePath, installedApps = $installedApps, isPkgInClearingData:$isPkgInClearingData")
                BackupLogger.info(getTag(), "migrateFilePath = ${installedApp?.uid ?: "is null"}  path = $path , count = ${PathMigrateCompat.instance.pendingCount}")
            }
            // When blocked, no targetPath is set, so the file is not redirected.
            if (isNotAllowed) {
                return false
            }
            // For example, "<melsaren dir>/Android/data/p/f" becomes "<root
            // dir>/Android/data/p/f"; replace swaps every occurrence, not just the first.
            val targetPath = path.replace(PathConstants.internalMelsaRenAppDir, PathConstants.internalRootDir)
            migrateFile.targetPath = targetPath
            // uid stays null for an uninstalled app, which can only get here when restoring to
            // uninstalled apps is allowed.
            migrateFile.uid = installedApp?.uid
            migrateFile.packageName = packageName
            // The user id comes from the target path, not the source path.
            migrateFile.userId = MultiUserUtils.getUserIdFromInternalPath(targetPath)
            return false
        }
        if (mIsDelayUnTarFile) {
            matcher = cloneAppMelsaRenSandboxPathPattern.matcher(path)
            //沙盒路径替换为multiUserInternalRootDir,直接去安装的目录
            if (matcher.matches()) {
                val packageName = matcher.group(2)
                val installedApp = installedApps[MultiUserUtils.getMultiUserPackageKey(packageName)]
                // The clone branch only checks installation; the clearing-data and ROM-list checks
                // are not applied.
                if ((!PeldaLor.newInstance().isRestoreOnlyInstalledApp() || installedApp != null)) {
                    val targetPath = path.replace(
                        PathConstants.multiUserInternalMelsaRenAppDir,
                        PathConstants.multiUserInternalRootDir
                    )
                    migrateFile.targetPath = targetPath
                    migrateFile.uid = installedApp?.uid
                    migrateFile.packageName = packageName
                    migrateFile.userId = MultiUserUtils.getUserIdFromInternalPath(targetPath)
                }
                // A matched clone path ends here whether or not any fields were set.
                return false
            }
        }

        //Android/data路径恢复流程, 其他情况重置为phoneCloneSandboxPath路径
        if (!mIsDelayUnTarFile) {
            matcher = appSandboxPathPattern.matcher(path)
            if (matcher.matches()) {
                val packageName = matcher.group(2)
                if (packageName == this.currentPackageName) {
                    //恢复时忽略根备份包
                    return true
                }
                if (BrandUtils.isPairedIOSDevice()) {
                    BackupLogger.debug(getTag(), "isPairedIOSDevice, skip")
                    return true
                }
                // Single split APK files skip the owner checks and always go to the sandbox
                // redirect below.
                if (!isSingleSplitApkFile(path)) {
                    val isPkgInClearingData = InstalledAppManager.getInstance().isPkgInClearingData(packageName)
                    val installedApp = installedApps[packageName]
                    val isNotAllowed = isPkgInClearingData ||
                            (PeldaLor.newInstance().isRestoreOnlyInstalledApp() &&
                                    installedApp == null)
                    if (PathMigrateCompat.isDebug) {
                        if (installedApp == null) {
                            PathMigrateCompat.instance.pendingCount.incrementAndGet()
                        }
                        BackupLogger.info(getTag(), "migrateFilePath, installedApps = $installedApps")
                        BackupLogger.info(getTag(), "migrateFilePath = ${installedApp?.uid ?: "is null"}  path = $path , count = ${PathMigrateCompat.instance.pendingCount}")
                    }
                    // When allowed, targetPath is left unset so the file stays where it is, and
                    // only the owner fields are filled in.
                    if (!isNotAllowed) {
                        migrateFile.uid = installedApp?.uid
                        migrateFile.packageName = packageName
                        migrateFile.userId = MultiUserUtils.getUserIdFromInternalPath(path)
                        return false
                    }
                }
                // Blocked or split APK paths are redirected, e.g. "<root dir>/Android/obb/p/x"
                // becomes "<melsaren dir>/Android/obb/p/x"; only the first occurrence is replaced.
                migrateFile.targetPath =
                    path.replaceFirst(PathConstants.internalRootDir, PathConstants.internalMelsaRenAppDir)
                return false
            }
        }

        if (!mIsDelayUnTarFile) {
            matcher = cloneAppSandboxPathPattern.matcher(path)
            //cloneApp目录下重置为cloneApp 的沙盒目录
            if (matcher.matches()) {
                val packageName = matcher.group(2)
                val installedApp = installedApps[MultiUserUtils.getMultiUserPackageKey(packageName)]
                val isSingleSplitApkFile = isSingleSplitApkFile(path)
                // Here only split APK files are blocked; installation is still required, because a
                // null installedApp also falls through to the redirect.
                val isNotAllowed = isSingleSplitApkFile
                val uninstalledApp = if (!isNotAllowed) {
                    installedApp
                } else {
                    null
                }
                if (uninstalledApp != null) {
                    migrateFile.uid = uninstalledApp.uid
                    migrateFile.packageName = packageName
                    // userId is fixed at 999 here rather than derived from the path as in the
                    // other branches.
                    migrateFile.userId = 999
                    return false
                }
                if (PathMigrateCompat.isDebug) {
                    if (installedApp == null) {
                        PathMigrateCompat.instance.pendingCount.incrementAndGet()
                    }
                    BackupLogger.info(getTag(), "migrateFilePath, installedApps = $installedApps")
                    BackupLogger.info(getTag(), "migrateFilePath = ${installedApp?.uid ?: "is null"}  path = $path , count = ${PathMigrateCompat.instance.pendingCount}")
                }
                // Uninstalled apps and split APK files in the clone directory are pointed into the
                // clone user's backup copy.
                migrateFile.targetPath =
                    path.replaceFirst(
                        PathConstants.multiUserInternalRootDir,
                        PathConstants.multiUserInternalMelsaRenAppDir
                    )
                return false
            }
        }
        if (PathMigrateCompat.isDebug) {
            BackupLogger.info(getTag(), "Pattern not matched = $path")
        }
        // An unmatched path is returned with no fields changed.
        return false
    }
}
