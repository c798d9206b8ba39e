/*
 * Reports encryption as supported and serves a package list gathered by a background query.
 * startRefresh must run before getEncryptApps returns anything useful. It spawns a thread that
 * asks OPlusAccessControlManager for the type_encrypt and type_hide apps, each for USER_CURRENT
 * and for 999, then merges the four key sets into currentUserPackages. A query that throws yields
 * an empty list, so one failure does not discard the other results.
 */
package com.oplus.backuprestore.compat.app.appencrypt

import android.content.Context
import com.oplus.app.OPlusAccessControlManager
import com.oplus.backuprestore.common.utils.BackupLogger
import java.util.concurrent.CopyOnWriteArrayList

open class AppEncryptCompatV113 : AppEncryptCompatVL() {

    companion object {
        private const val TAG = "AppEncryptCompatV113"

        /**
         * Appends to target only the source entries it lacks and returns target itself, so the
         * chained calls in queryAccessControlApps grow a single list. Example: target [a, b] and
         * source [b, c] adds c, giving [a, b, c]. An empty target takes source whole, and a null
         * source adds nothing.
         */
        private fun mergeLists(target: MutableList<String>, source: List<String>?): MutableList<String> {
            val addList = target.takeIf { it.isEmpty() }?.let {
                source?.toMutableList() ?: mutableListOf()
            } ?: source?.mapNotNull { app ->
                app.takeIf { !target.contains(it) }
            }?.toMutableList() ?: mutableListOf()
            target.addAll(addList)
            return target
        }
    }

    override fun startRefresh(context: Context) {
        // The query runs on a new thread, so getEncryptApps may return an empty list until
        // currentUserPackages has been set.
        Thread {
            currentUserPackages = queryAccessControlApps()
        }.start()
    }

    override fun isEncryptSupported(): Boolean = true

    /**
     * Returns a new empty CopyOnWriteArrayList while no refresh has stored a result.
     */
    override fun getEncryptApps(): List<String>? =
        if (currentUserPackages != null) currentUserPackages!! else CopyOnWriteArrayList()

    private fun queryAccessControlApps(): List<String> {
        val manager = OPlusAccessControlManager.getInstance()
        // Starts empty, so the first merge copies encryptGloablApps as it is.
        val encryptApps = mutableListOf<String>()
        val encryptGloablApps = try {
            manager.getAccessControlAppsInfo(
                "type_encrypt",
                OPlusAccessControlManager.USER_CURRENT
            )?.keys?.toList()
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "getAccessControlAppsInfo err $e  encryptApps set to empty")
            mutableListOf<String>()
        }

        val encryptCloneApps = try {
            manager.getAccessControlAppsInfo(
                "type_encrypt",
                999
            )?.keys?.toList()
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "getAccessControlAppsInfo err $e  encryptCloneApps set to empty")
            mutableListOf<String>()
        }

        val hideGlobalApps = try {
            manager.getAccessControlAppsInfo(
                "type_hide",
                OPlusAccessControlManager.USER_CURRENT
            )?.keys?.toList()
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "getAccessControlAppsInfo err $e  hideApps set to empty")
            mutableListOf<String>()
        }

        val hideCloneApps = try {
            manager.getAccessControlAppsInfo(
                "type_hide",
                999
            )?.keys?.toList()
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "getAccessControlAppsInfo err $e  hideCloneApps set to empty")
            mutableListOf<String>()
        }

        // The merge order fixes the order of the result: encrypt for USER_CURRENT, encrypt for
        // 999, hide for USER_CURRENT, then hide for 999. Each step adds only entries not already
        // in the list.
        val allAppsWithEncryptAll = mergeLists(encryptApps, encryptGloablApps)
        val allAppsWithEncryptAllWithEncryptClone = mergeLists(allAppsWithEncryptAll, encryptCloneApps)
        val allAppsWithEncryptAllWithEncryptCloneWithHIdeGloble = mergeLists(
            allAppsWithEncryptAllWithEncryptClone,
            hideGlobalApps
        )

        return mergeLists(
            allAppsWithEncryptAllWithEncryptCloneWithHIdeGloble,
            hideCloneApps
        )
    }
}
