package com.oplus.backuprestore.compat.brplugin

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * ShortcutsApp兼容代理类
 *
 * 该类封装了对Shortcuts功能的兼容性支持，包括判断是否为Shortcuts程序包以及检查版本兼容性等功能。
 * 并通过 IShortcutsAppCompat 接口与具体实现解耦。
 *
 * @property proxy Shortcuts功能的实现类代理
 *
 * @constructor
 * 构造函数接收一个 IShortcutsAppCompat 的实例用于实现具体的兼容逻辑
 */
class ShortcutsAppCompat(val proxy: IShortcutsAppCompat) : IShortcutsAppCompat {
    /**
     * 判断传入的包名是否为 Shortcuts 程序包
     *
     * @param pkgName 包名
     * @return 是否为 Shortcuts 程序包
     */
    override fun isShortcutsPackage(pkgName: String?): Boolean {
        return proxy.isShortcutsPackage(pkgName)
    }

    /**
     * 判断Shortcuts版本是否兼容可以恢复
     *
     * 如果传入的是Shortcuts包名，则检查版本是否满足最小版本要求；
     * 如果不是Shortcuts包名，则默认返回true(不影响其他包的恢复)。
     *
     * @param packageName 包名
     * @param backupVersion 最小支持的版本号
     * @return 是否可以恢复（版本兼容）
     */
    override fun canRestoreShortcuts(packageName: String?, backupVersion: Long): Boolean {
        // The proxy decides the rule; ShortcutsAppCompatProxy returns true for any package other
        // than com.coloros.shortcuts.
        return proxy.canRestoreShortcuts(packageName,backupVersion)
    }

    /**
     * The proxy is created by class name on first access through Holder; a failed lookup or cast
     * fails the first getInstance call.
     */
    companion object {
        /**
         * 获取 ShortcutsAppCompat 单例
         *
         * @return [ShortcutsAppCompat] 的单例对象
         */
        @JvmStatic
        fun getInstance(): ShortcutsAppCompat {
            return Holder.SHORTCUTS_APP_COMPAT
        }

        /**
         * 单例持有者，用于懒加载和实例化 [ShortcutsAppCompat]
         */
        object Holder {
            /**
             * 通过反射获取的 [IShortcutsAppCompat] 实现类代理
             */
            val PROXY = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.brplugin.ShortcutsAppCompatProxy"
            ) as IShortcutsAppCompat

            /**
             * 单例对象
             */
            val SHORTCUTS_APP_COMPAT = ShortcutsAppCompat(PROXY)
        }
    }
}
