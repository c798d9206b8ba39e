/*
 * Default IAppEncryptCompat: it reports no encryption support, does nothing on refresh and answers
 * every list or map query with null. Its three public list fields hold the state that subclasses
 * fill during startRefresh and read back in their getters.
 */
package com.oplus.backuprestore.compat.app.appencrypt

import android.content.Context
import java.util.HashMap

open class AppEncryptCompatVL : IAppEncryptCompat {
    var currentUserPackages: List<String>? = null
    var allUsersPackages: List<String>? = null
    var combinedPackages: List<String>? = null

    override fun isEncryptSupported(): Boolean = false

    override fun startRefresh(context: Context) {
        // Nothing to refresh by default.
    }

    override fun getCloneEncryptApps(): List<String>? {
        return null
    }

    override fun getHidePackagesByUserId(context: Context, userId: String): HashMap<String, List<String>>? {
        return null
    }

    override fun getHideApps(): List<String>? {
        return null
    }

    override fun getEncryptApps(): List<String>? {
        return null
    }

    override fun getHidePackages(context: Context, isSdkSevenOrAbove: Boolean): List<String>? {
        return null
    }
}
