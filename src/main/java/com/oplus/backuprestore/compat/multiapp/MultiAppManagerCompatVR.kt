/*
 * Extends the default compatibility layer with OplusMultiAppManager list lookups and a
 * provider-based size query. calculateStorageSizes sends truncated SHA-256 hashes of the package
 * names to ClearInfoProvider in one call and matches each reply back by position. getAppList asks
 * the manager for any user's list, and getUserIds reports one fixed ID. MultiAppManagerCompatV161
 * extends this class and overrides both the size query and getUserIds.
 */
package com.oplus.backuprestore.compat.multiapp

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SecureUtils
import com.oplus.multiapp.OplusMultiAppManager

/**
 * @description 分身管理兼容类
 */
open class MultiAppManagerCompatVR : MultiAppManagerCompatVL() {

    companion object {
        const val TAG = "MultiAppManagerCompatVR"
        const val MULTI_APP_SIZE_METHOD = "get_multi_app_size_list"
        const val MULTI_APP_LIST_KEY = "multi_app_list"
        const val CLEAR_INFO_PROVIDER_AUTHORITY =
            "com.coloros.phonemanager.clear.ClearInfoProvider"
        /**
         * Number of leading hash characters sent for each package in place of its name.
         */
        const val SHA_PREFIX_LENGTH = 8

        const val INDEX_ZERO = 0
        const val INDEX_ONE = 1
        const val INDEX_TWO = 2
        const val INDEX_THREE = 3
    }

    /**
     *  通过 ClearInfoProvider 批量查询分身应用的存储大小。
     *
     *  实现逻辑：
     *  1. 对每个包名取 SHA-256 哈希值的前8位。
     *  2. 将这些哈希前缀组成列表传入 ContentProvider 的 Bundle 参数中。
     *  3. 调用 ContentProvider 接口，按包名遍历序号取回对应的 LongArray，
     *     下标2处的值作为存储大小，值为 -1 时忽略。
     *  4. 结果统一记在999用户下。
     *
     * @param multiAppMap 分身应用原始包名与其对应用户 ID 列表的映射表。
     * @return HashMap<原始包名, List<Pair<用户ID，存储大小>>> 存储结果映射表
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun calculateStorageSizes(
        multiAppMap: HashMap<String, List<Int>>,
        context: Context
    ): HashMap<String, List<Pair<Int, Long>>> {
        BackupLogger.debug(TAG, "queryMultiAppList")

        // 定义存放包名哈希前缀的列表
        val packageList = arrayListOf<String>()
        // Prefixes are added in the HashMap's key iteration order. Replies are later matched by
        // that same position, so multiAppMap must not change between the two loops.
        multiAppMap.keys.forEach { key ->
            // 取包名SHA-256哈希值的前8位
            val packageNameSha = SecureUtils.sha(key).substring(0, SHA_PREFIX_LENGTH)
            packageList.add(packageNameSha)
        }

        val backappSizeList = HashMap<String, List<Pair<Int, Long>>>()
        try {
            val extra = Bundle()
            extra.putStringArrayList(MULTI_APP_LIST_KEY, packageList)

            // 获取存储统计信息
            val bundle = context.contentResolver.call(
                CLEAR_INFO_PROVIDER_AUTHORITY,
                MULTI_APP_SIZE_METHOD,
                "",
                extra
            )

            // 遍历映射表并按序号解析存储统计信息
            var index = 0
            // Bundle keys are the decimal positions "0", "1" and so on. Example: if keys iterate
            // as A then B, the request is [prefix(A), prefix(B)] and the LongArray under "1" is
            // read as B's sizes.
            multiAppMap.forEach { (packageName, userIds) ->
                val appSizeArray = bundle?.getLongArray(index.toString())
                val appSize = appSizeArray?.get(INDEX_TWO)
                // A missing bundle, key or array leaves the package out of the result instead of
                // recording 0. An array shorter than three elements throws, which ends the loop
                // through the catch.
                if (appSize != null && appSize.toInt() != -1) {
                    BackupLogger.debug(TAG, "appSize for multi app:$packageName dataBytes:$appSize")
                    // 统一记在999用户下
                    backappSizeList[packageName] = listOf(Pair(999, appSize))
                }
                // The position advances for every package, including skipped ones, so later keys
                // stay aligned with their request slots.
                index++
            }
        } catch (exception: Throwable) {
            // Errors are only logged; packages parsed before the failure are still returned.
            BackupLogger.debug(TAG, "queryMultiAppList fail $exception")
        }
        return backappSizeList
    }

    override fun getAppList(enabled: Boolean, userId: Int): List<String>? {
        return if (enabled) {
            // Unlike the parent, every userId is passed to the manager, and its result, possibly
            // null, is returned unchanged.
            OplusMultiAppManager.getInstance().getMultiAppList(userId)
        } else {
            emptyList()
        }
    }

    /**
     * 返回固定的分身用户ID列表
     */
    override fun getUserIds(): List<Int> {
        // 分身用户ID固定为999
        return listOf(999)
    }
}
