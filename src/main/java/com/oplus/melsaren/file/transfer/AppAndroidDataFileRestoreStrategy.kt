/*
 * Keeps process-wide restore bookkeeping in one shared instance: a map from package name to the
 * installed ApplicationInfo, a list of packages waiting for their data to be cleared, and a list
 * of packages whose install failed. Callers reach it through getInstance, so they all read and
 * write the same three concurrent collections. initPreinstallAppInfo fills the map from the input
 * method plugin packages and the given plugin list, and addPriorityInstallAppInfo adds single
 * entries. The add and remove methods keep the two lists free of duplicates, and clear empties
 * everything for the next run.
 */
package com.oplus.melsaren.file.transfer

import android.content.pm.ApplicationInfo
import app.pkg.PackageInfoUtils
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.romupdate.RomUpdateListManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class AppAndroidDataFileRestoreStrategy {

    companion object {

        private const val TAG = "AppAndroidDataFileRestoreStrategy"

        @JvmStatic
        fun getInstance(): AppAndroidDataFileRestoreStrategy {
            return SingletonHolder.getStrategy()
        }
    }

    /**
     * The holder is initialized on the first call to getStrategy, so the instance is created
     * lazily and only once.
     */
    private object SingletonHolder {
        private val strategyInstance = AppAndroidDataFileRestoreStrategy()

        fun getStrategy(): AppAndroidDataFileRestoreStrategy {
            return strategyInstance
        }
    }

    /**
     * Public and also returned by getAppInfoMap, so outside code can change it directly; a put for
     * a package already present replaces its ApplicationInfo.
     */
    val packageInfoMap = ConcurrentHashMap<String, ApplicationInfo>()

    /**
     * 正在等待清除数据的应用包名集合
     */
    private val clearingDataPkgs = CopyOnWriteArrayList<String>()

    /**
     * 已安装失败的应用包名
     */
    private val installFailedPkgs = CopyOnWriteArrayList<String>()

    /**
     * Only packages whose ApplicationInfo lookup returns non-null are stored. Entries are merged
     * into the map and never removed, so a second call adds to the first. The host's own package
     * is skipped in the plugin loop but not in the input method loop.
     */
    fun initPreinstallAppInfo(pluginInfoList: List<PluginInfo>) {
        //add input method plugin pkgs
        val selfPkg = BackupRestoreApplication.getAppContext().packageName
        val inputMethodPluginPkgs = RomUpdateListManager.getInputMethodPluginPkgs()
        if (inputMethodPluginPkgs != null) {
            for (pkg in inputMethodPluginPkgs) {
                val applicationInfo = PackageInfoUtils.getApplicationInfo(
                    PackageManagerCompat.getInstance(),
                    pkg
                )
                if (applicationInfo != null) {
                    packageInfoMap[pkg] = applicationInfo
                }
            }
        }
        for (pluginInfo in pluginInfoList) {
            if (pluginInfo.getPackageName() == selfPkg) continue
            val pluginApplicationInfo = PackageInfoUtils.getApplicationInfo(
                PackageManagerCompat.getInstance(),
                pluginInfo.getPackageName()
            )
            if (pluginApplicationInfo != null) {
                packageInfoMap[pluginInfo.getPackageName()] = pluginApplicationInfo
            }
        }
        val pkgList = ArrayList<String>(packageInfoMap.size)
        for (entry in packageInfoMap.entries) {
            pkgList.add(entry.key)
        }
        BackupLogger.verbose(
            TAG, "initPreinstallAppInfo  , app count:" + packageInfoMap.size +
                    "  detail:" + pkgList
        )
    }

    fun addPriorityInstallAppInfo(pkg: String?, packageApp: ApplicationInfo) {
        // A null package is ignored, and an existing entry for the same package is overwritten.
        if (pkg == null) return
        packageInfoMap[pkg] = packageApp
        BackupLogger.verbose(
            TAG,
            "addPriorityInstallAppInfo, pkg:$pkg, uid:" + packageApp.uid
        )
    }

    fun addInstallFailedPkg(pkg: String?) {
        if (pkg == null || pkg.isEmpty()) {
            return
        }
        // addIfAbsent keeps at most one copy, so result is false when the package was already
        // recorded.
        val result = installFailedPkgs.addIfAbsent(pkg)
        BackupLogger.verbose(TAG, "installFailedPkg, pkg:" + pkg + ", result:" + result)
    }

    /**
     * 添加正在等待清除数据的应用包名
     */
    fun addClearingDataPkg(pkg: String) {
        val result = clearingDataPkgs.addIfAbsent(pkg)
        BackupLogger.verbose(
            TAG,
            "addClearingDataPkg, pkg:"
                    + pkg
                    + ", result:"
                    + result
        )
    }

    /**
     * 移除正在等待清除数据的应用包名
     */
    fun removeClearingDataPkg(pkg: String) {
        // Adds skip duplicates, so one remove takes the package out completely; result is false if
        // it was not waiting.
        val result: Boolean = clearingDataPkgs.remove(pkg)
        BackupLogger.verbose(
            TAG,
            "removeClearingDataPkg, pkg:"
                    + pkg
                    + ", result:"
                    + result
        )
    }

    /**
     * 应用是否正在等待清除数据
     */
    fun isClearingDataPkg(pkg: String?): Boolean {
        return pkg != null && clearingDataPkgs.contains(pkg)
    }

    /**
     * Returns the live list, so changes made through it alter this shared state.
     */
    fun getClearingDataPkgList(): CopyOnWriteArrayList<String> {
        return clearingDataPkgs
    }

    fun getAppInfoMap(): Map<String, ApplicationInfo> {
        return packageInfoMap
    }

    fun getInstallFailedPkgList(): List<String> {
        return installFailedPkgs
    }

    /**
     * The instance itself stays; only its three collections are emptied.
     */
    fun clear() {
        packageInfoMap.clear()
        clearingDataPkgs.clear()
        installFailedPkgs.clear()
    }


}
