/*
 * Reads encrypted ("type_encrypt") and hidden ("type_hide") package names from
 * OPlusAccessControlManager, for the current user or for user 999, and merges each pair into one
 * list. startRefresh fills three cached fields on a background thread. getEncryptApps, getHideApps
 * and getCloneEncryptApps only return those caches, so they see data only once that thread has
 * finished. getHidePackages and getHidePackagesByUserId instead query the manager live each time
 * and cover hidden apps only.
 */
package com.oplus.backuprestore.compat.app.appencrypt

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.app.OPlusAccessControlManager
import com.oplus.backuprestore.common.utils.BackupLogger
import java.util.concurrent.CopyOnWriteArrayList
import com.oplus.backuprestore.compat.app.appencrypt.ListMergeUtils

/**
 * 加密应用及隐藏应用兼容实现
 */
open class AppEncryptCompatVR : AppEncryptCompatVQ() {
    companion object {
        private const val TAG = "AppEncryptCompatVR"
    }

    /**
     * Queries user 999 when cloneUser is true, else USER_CURRENT. It then merges the encrypt list
     * and after it the hide list through ListMergeUtils, starting from a fresh empty list; context
     * is not used.
     */
    @SuppressLint("NewApi")
    private fun collectPackages(context: Context, cloneUser: Boolean): List<String>? {
        val manager = OPlusAccessControlManager.getInstance()
        // These empty defaults survive only when a query throws, because the assignment inside
        // runCatching never runs; a query that returns a null map sets the variable to null
        // instead.
        var encryptApps: List<String>? = arrayListOf()
        var hideApps: List<String>? = arrayListOf()
        var encryptCloneApps: List<String>? = arrayListOf()
        var hideCloneApps: List<String>? = arrayListOf()
        if (cloneUser) {
            runCatching {
                encryptCloneApps =
                    manager.getAccessControlAppsInfo("type_encrypt", 999)?.keys?.toList()
            }.onFailure { e ->
                BackupLogger.warn(
                    TAG,
                    "getAccessControlAppsInfo err $e  encryptCloneApps set to empty",
                )
            }
            runCatching {
                hideCloneApps =
                    manager.getAccessControlAppsInfo("type_hide", 999)?.keys?.toList()
            }.onFailure { e ->
                BackupLogger.warn(
                    TAG,
                    "getAccessControlAppsInfo err $e  hideCloneApps set to empty",
                )
            }
            val mergedList = arrayListOf<String>()
            val tempEncryptCloneApps = ListMergeUtils.merge(tempList = mergedList,
                customList = encryptCloneApps)
            return ListMergeUtils.merge(tempList = tempEncryptCloneApps, customList = hideCloneApps)
        } else {
            runCatching {
                encryptApps = manager.getAccessControlAppsInfo(
                    "type_encrypt",
                    OPlusAccessControlManager.USER_CURRENT,
                )?.keys?.toList()
            }.onFailure { e ->
                BackupLogger.warn(
                    TAG,
                    "getAccessControlAppsInfo err $e  encryptApps set to empty",
                )
            }
            runCatching {
                hideApps = manager.getAccessControlAppsInfo(
                    "type_hide",
                    OPlusAccessControlManager.USER_CURRENT,
                )?.keys?.toList()
            }.onFailure { e ->
                BackupLogger.warn(
                    TAG,
                    "getAccessControlAppsInfo err $e  hideApps set to empty",
                )
            }
            val mergedList = arrayListOf<String>()
            val tempEncryptCloneApps = ListMergeUtils.merge(tempList = mergedList,
                customList = encryptApps)
            return ListMergeUtils.merge(tempList = tempEncryptCloneApps, customList = hideApps)
        }
    }

    /**
     * Returns at once, and the fields are set one by one on the new thread. The combined list is
     * the current-user list followed by the user-999 list via plain addAll, so names present for
     * both users repeat: [a, b] and [b, c] give [a, b, b, c].
     */
    override fun startRefresh(context: Context) {
        Thread {
            currentUserPackages = collectPackages(context, false)
            allUsersPackages = collectPackages(context, true)
            val list = arrayListOf<String>().apply {
                currentUserPackages?.let { addAll(it) }
                allUsersPackages?.let { addAll(it) }
            }
            // The list is built in full before it is stored, so this field is never assigned a
            // half-filled list.
            combinedPackages = list
        }.start()
    }

    /**
     * 获取克隆用户隐藏应用
     * @param context 上下文
     * @param userId 用户ID字符串
     * @return 按用户分组的hide包名映射，仅 userId 为 999 时返回数据；
     *         无法解析或不支持的 userId 仅记录日志并返回 null
     */
    override fun getHidePackagesByUserId(context: Context, userId: String): HashMap<String, List<String>>? {
        // The map is filled only on the success path, so a rejected id, a thrown error or an empty
        // hide list all end in null from takeIf. For example, "999" with hidden [x, x, y] gives
        // {"999": [x, y]}, while "0" or "abc" give null.
        val result = HashMap<String, List<String>>()
        runCatching {
            val parsedUserId = userId.toIntOrNull()
            // 仅支持克隆用户 999
            if (parsedUserId != 999) {
                BackupLogger.warn(
                    TAG,
                    "getHidePackagesByUserId: invalid userId=$userId, os 16.0 or later is not supported",
                )
                // Leaves only the runCatching lambda, not the method; the still-empty map reaches
                // the final return.
                return@runCatching null
            }
            val cloneUser = true
            val hideApps = getHidePackages(context, cloneUser)?.distinct()?.toMutableList() ?: emptyList()
            if (hideApps.isNotEmpty()) {
                result[userId] = hideApps
            }
            BackupLogger.debug(
                TAG,
                "getHidePackagesByUserId: user (userId=$userId) hideApps size=${hideApps.size}",
            )
        }.onFailure { e ->
            BackupLogger.warn(
                TAG,
                "getHidePackagesByUserId err for userId=$userId: $e",
            )
        }
        return result.takeIf { it.isNotEmpty() }
    }

    /**
     * Live query of hidden apps only: a thrown error yields an empty list, while a null map from
     * the manager yields null.
     */
    override fun getHidePackages(context: Context, cloneUser: Boolean): List<String>? {
        val manager = OPlusAccessControlManager.getInstance()
        var hideApps: List<String>? = arrayListOf()
        runCatching {
            hideApps = manager.getAccessControlAppsInfo(
                "type_hide",
                if (cloneUser) 999 else OPlusAccessControlManager.USER_CURRENT,
            )?.keys?.toList()
        }.onFailure { e ->
            BackupLogger.warn(
                TAG,
                "getHidePackages err $e  hideApps set to empty",
            )
        }
        return hideApps
    }

    /**
     * Returns the combined list from startRefresh, which holds both users' encrypted and hidden
     * apps, or a new empty list when unset.
     */
    override fun getCloneEncryptApps(): List<String>? {
        return combinedPackages ?: CopyOnWriteArrayList()
    }

    /**
     * Returns user 999's list from startRefresh, which holds that user's encrypted apps as well as
     * hidden ones.
     */
    override fun getHideApps(): List<String>? {
        return allUsersPackages ?: CopyOnWriteArrayList()
    }

    /**
     * Returns the current user's list from startRefresh, with hidden apps included.
     */
    override fun getEncryptApps(): List<String>? {
        return currentUserPackages ?: CopyOnWriteArrayList()
    }

    override fun isEncryptSupported(): Boolean {
        return true
    }
}
