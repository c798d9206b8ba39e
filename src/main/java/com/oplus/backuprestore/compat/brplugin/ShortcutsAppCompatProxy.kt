package com.oplus.backuprestore.compat.brplugin

import android.content.pm.PackageInfo
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat

/**
 * ShortcutsApp兼容代理类
 *
 * 该类实现了 IShortcutsAppCompat 接口，主要用于判断指定包名是否为 Shortcuts 程序包，
 * 并检查 Shortcuts 应用的版本信息以确认是否支持恢复操作。
 *
 * @see IShortcutsAppCompat
 */
class ShortcutsAppCompatProxy : IShortcutsAppCompat {
    /**
     * 判断指定包名是否为 Shortcuts 程序包
     *
     * @param pkgName 包名
     * @return 是否为 Shortcuts 程序包
     */
    override fun isShortcutsPackage(pkgName: String?): Boolean {
        return SHORTCUTS_PACKAGE == pkgName
    }

    /**
     * 判断指定包名是否可以恢复 Shortcuts 应用
     *
     * @param packageName 包名
     * @param backupVersion 最小支持的 Shortcuts 版本号
     * @return 是否可以恢复 Shortcuts 应用
     */
    override fun canRestoreShortcuts(packageName: String?, backupVersion: Long): Boolean {
        // Other packages are never blocked, so callers can pass every package through this check.
        if (!this.isShortcutsPackage(packageName)) return true
        val shortcutsVersion = getShortcutsVersionCode()
        // If Shortcuts is not installed, the version is -2, so restore is refused for any
        // backupVersion of -1 or more.
        return shortcutsVersion >= backupVersion
    }

    /**
     * 获取当前设备上安装的 Shortcuts 应用的版本号
     *
     * @return Shortcuts 应用的版本号，如果未找到则返回 -2
     */
    fun getShortcutsVersionCode(): Int {
        val info: PackageInfo? = PackageManagerCompat.getInstance().getPackageInfo(
            SHORTCUTS_PACKAGE
        )
        // The legacy int versionCode is read; -2 stands for "package not found".
        return info?.versionCode ?: -2
    }

    companion object {
        /** Shortcuts 应用的包名 */
        const val SHORTCUTS_PACKAGE: String = "com.coloros.shortcuts"
    }
}
