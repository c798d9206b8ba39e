/*
 * Implements IAppEncryptCompat by forwarding each call unchanged to an inner compat object, which
 * defaults to the one returned by AppEncryptDalroRia.create.
 */
package com.oplus.backuprestore.compat.app.appencrypt

import android.content.Context
import app.encrypt.AppEncryptDalroRia
import java.util.HashMap

/**
 * @param compat defaults to [AppEncryptDalroRia.create] so that the proxy
 *               can be instantiated by class name.
 */
class AppEncryptCompatProxy(
    private val compat: IAppEncryptCompat =
        AppEncryptDalroRia.create()
) : IAppEncryptCompat {
    override fun isEncryptSupported(): Boolean = compat.isEncryptSupported()
    override fun startRefresh(context: Context) = compat.startRefresh(context)
    override fun getCloneEncryptApps(): List<String>? = compat.getCloneEncryptApps()
    /**
     * The map and its lists are returned exactly as the inner object gives them; this method does
     * not filter or copy them.
     */
    override fun getHidePackagesByUserId(context: Context, userId: String): HashMap<String, List<String>>? {
        return compat.getHidePackagesByUserId(context, userId)
    }
    override fun getHideApps(): List<String>? = compat.getHideApps()
    override fun getEncryptApps(): List<String>? = compat.getEncryptApps()
    /**
     * The boolean is passed through as is; what it changes depends only on the inner
     * implementation.
     */
    override fun getHidePackages(context: Context, sdk: Boolean): List<String>? {
        return compat.getHidePackages(context, sdk)
    }
}
