/*
 * Passes whitelist additions and removals unchanged to the compat object given at construction, by
 * default the one from createWhiteListManagerCompat.
 */
package com.oplus.backuprestore.compat.app

/**
 * <p>定制版本实现类
 */
class WhiteListManagerCompatProxy(
    private val compat: IWhiteListManagerCompat = createWhiteListManagerCompat()
) : IWhiteListManagerCompat {
    override fun addToWhiteList(pkgName: String, actionTagDuration: Long) {
        compat.addToWhiteList(pkgName, actionTagDuration)
    }

    override fun removeFromWhiteList(pkgName: String) {
        compat.removeFromWhiteList(pkgName)
    }
}
