/*
 * Tracks encrypted and hidden packages through OPlusAccessControlManager. startRefresh fills three
 * shared lists on a background thread: one for the current user, one for every user id from
 * MultiAppManagerCompat, and their concatenation. The getters read those lists and return a new
 * empty CopyOnWriteArrayList while a list is still null, so callers that read before the thread
 * finishes see empty results. collectPackages builds each list by asking
 * queryAccessControlPackages for the encrypt and hide types of each user and appending both.
 */
package com.oplus.backuprestore.compat.app.appencrypt

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.app.OPlusAccessControlManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

class AppEncryptCompatV161 : AppEncryptCompatVR() {
    companion object {
        const val TAG = "AppEncryptCompatV161"
        private fun refreshPackageLists(appEncryptCompat: AppEncryptCompatV161, context: Context) {
            // The current-user list is assigned before the all-users list is collected, so a
            // reader may briefly see one list filled while the other is still null.
            appEncryptCompat.currentUserPackages = appEncryptCompat.collectPackages(context, false)
            appEncryptCompat.allUsersPackages = appEncryptCompat.collectPackages(context, true)
            // The lists are concatenated in order, current-user entries first, with no
            // deduplication, so a package found in both lists appears twice.
            appEncryptCompat.combinedPackages = mutableListOf<String>().apply {
                appEncryptCompat.currentUserPackages?.let { addAll(it) }
                appEncryptCompat.allUsersPackages?.let { addAll(it) }
            }
        }
    }

    override fun startRefresh(context: Context) {
        // The method returns immediately, and every call starts its own thread that replaces the
        // lists when it finishes.
        Thread { refreshPackageLists(this, context) }.start()
    }

    override fun getCloneEncryptApps(): List<String>? {
        return combinedPackages ?: CopyOnWriteArrayList()
    }

    fun queryAccessControlPackages(
        accessControlType: String,
        userId: String
    ): HashMap<String, List<String>>? {
        val manager = OPlusAccessControlManager.getInstance()
        val packages = HashMap<String, List<String>>()
        try {
            // A non-numeric userId makes the whole method return null before any query. For
            // example, "abc" logs a warning and yields null, while "10" is queried as 10.
            val userIdInt: Int = userId.toIntOrNull() ?: run {
                BackupLogger.w(TAG, "getEncryptPackages: invalid userId=$userId, cannot convert to Int")
                return null
            }
            val packageMap = manager.getAccessControlAppsInfo(accessControlType, userIdInt)
            val pkgs = packageMap?.keys?.toList() ?: emptyList()
            // Only a non-empty result is stored, under the original string userId. A manager
            // answer with keys a and b for "0" gives {"0": [a, b]}.
            if (pkgs.isNotEmpty()) packages[userId] = pkgs
            BackupLogger.d(TAG, "getEncryptPackages: user (userId=$userId) hideApps size=${pkgs.size}")
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "getEncryptPackages err for userId=$userId: $e")
        }
        // Callers get null rather than an empty map when nothing was found or the query threw.
        return if (packages.isEmpty()) null else packages
    }

    fun queryEncryptPackages(context: Context, userId: String): HashMap<String, List<String>>? {
        return queryAccessControlPackages("type_encrypt", userId)
    }
    override fun getHidePackagesByUserId(context: Context, userId: String): HashMap<String, List<String>>? {
        return queryAccessControlPackages("type_hide", userId)
    }

    override fun getHideApps(): List<String>? {
        return allUsersPackages ?: CopyOnWriteArrayList()
    }

    override fun getEncryptApps(): List<String>? {
        return currentUserPackages ?: CopyOnWriteArrayList()
    }

    @SuppressLint("NewApi")
    fun collectPackages(context: Context, includeAllUsers: Boolean): List<String> {
        val encryptedList = mutableListOf<String>()
        if (includeAllUsers) {
            val userIds = MultiAppManagerCompat.getInstance().getUserIds()
            // With no user ids, the all-users list is empty.
            if (userIds.isEmpty()) return encryptedList
            for (userId in userIds) {
                val userIdKey = userId.toString()
                // For each user, encrypt packages are appended before hide packages. Both lookups
                // read the map back with the same string key they passed in.
                queryEncryptPackages(context, userIdKey)?.get(userIdKey)?.let { encryptedList.addAll(it) }
                getHidePackagesByUserId(context, userIdKey)?.get(userIdKey)?.let { encryptedList.addAll(it) }
            }
        } else {
            // The current-user case uses the USER_CURRENT constant, converted to a string key,
            // instead of a concrete user id.
            val currentUser = OPlusAccessControlManager.USER_CURRENT.toString()
            queryEncryptPackages(context, currentUser)?.get(currentUser)?.let { encryptedList.addAll(it) }
            getHidePackagesByUserId(context, currentUser)?.get(currentUser)?.let { encryptedList.addAll(it) }
        }
        return encryptedList
    }
}
