/*
 * Collects encrypted packages through ColorAccessControlManager, but only while a secure setting
 * enables the feature. startRefresh recomputes the current-user list, the list for user id 999 and
 * their concatenation on a background thread. It stores them in the fields inherited from
 * AppEncryptCompatVL. Getters return a new empty CopyOnWriteArrayList while a field is still null.
 * The hide-by-user and hide-package lookups always return null.
 */
package com.oplus.backuprestore.compat.app.appencrypt

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.calvofen.app.ColorAccessControlManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.app.appencrypt.ListMergeUtils
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

open class AppEncryptCompatVQ : AppEncryptCompatVL() {
    companion object {
        const val TAG = "AppEncryptCompatVQ"
        private fun refreshPackageLists(appEncryptCompat: AppEncryptCompatVQ, context: Context) {
            appEncryptCompat.currentUserPackages = appEncryptCompat.collectPackages(context, false)
            appEncryptCompat.allUsersPackages = appEncryptCompat.collectPackages(context, true)
            // Current-user entries come first, then entries from the all-users list, with no
            // deduplication.
            appEncryptCompat.combinedPackages = mutableListOf<String>().apply {
                appEncryptCompat.currentUserPackages?.let { addAll(it) }
                appEncryptCompat.allUsersPackages?.let { addAll(it) }
            }
        }
    }

    override fun startRefresh(context: Context) {
        // The method returns at once; callers that read before the thread finishes get the empty
        // fallbacks from the getters.
        Thread { refreshPackageLists(this, context) }.start()
    }
    @SuppressLint("NewApi")
    private fun collectPackages(context: Context, includeAllUsers: Boolean): List<String> {
        // A missing setting reads as 0, and any value other than 1 returns an empty list before
        // the manager is touched.
        val encryptEnabled: Int = Settings.Secure.getInt(context.contentResolver, "access_control_lock_enabled", 0)
        if (encryptEnabled != 1) {
            BackupLogger.d(TAG, "getEncryptedPackages list is empty, encrypted switch OFF!")
            return mutableListOf()
        }

        val encryptedList = mutableListOf<String>()
        val manager = ColorAccessControlManager.getInstance()
        val currentEncryptedApps = manager
            .getPrivacyAppInfo(ColorAccessControlManager.USER_CURRENT)
            ?.keys
            ?.toList()
        val cloneUserEncryptedApps = manager.getPrivacyAppInfo(999)?.keys?.toList()

        // includeAllUsers selects the result for 999, otherwise the USER_CURRENT result; either
        // result is passed with a new empty list to ListMergeUtils.merge, whose return value is
        // the result.
        return if (includeAllUsers) {
            ListMergeUtils.merge(encryptedList, cloneUserEncryptedApps)
        } else {
            ListMergeUtils.merge(encryptedList, currentEncryptedApps)
        }
    }

    override fun isEncryptSupported(): Boolean {
        return true
    }
    override fun getCloneEncryptApps(): List<String>? {
        return combinedPackages ?: CopyOnWriteArrayList()
    }
    override fun getHidePackagesByUserId(context: Context, userId: String): HashMap<String, List<String>>? {
        return null
    }

    override fun getHideApps(): List<String>? {
        return allUsersPackages ?: CopyOnWriteArrayList()
    }

    override fun getHidePackages(context: Context, includeAllUsers: Boolean): List<String>? {
        return null
    }
    override fun getEncryptApps(): List<String>? {
        return currentUserPackages ?: CopyOnWriteArrayList()
    }
}
