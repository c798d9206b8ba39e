package com.oplus.backuprestore.compat.app.usage

import androidx.annotation.WorkerThread
import app.stats.AppInfo
import app.stats.AppStorageStats
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * IAppStorageStatsCompat
 */
interface IAppStorageStatsCompat : ReflectClassNameInstance {

    /**
     * Query app stats
     *
     * @param packageName 应用包名
     * @param callback 查询结果回调
     * @return [AppStorageStats]
     */
    @WorkerThread
    fun queryAppStats(
        packageName: String?,
        userId: Int,
        callback: ((AppStorageStats, Long) -> Unit)? = null
    ): AppStorageStats?

    /**
     * 全量获取所有应用存储状态
     *
     * @return 应用信息状态列表 [AppStorageStats]
     */
    @WorkerThread
    fun queryAllAppStats(
        apps: List<AppInfo>,
        callback: ((AppStorageStats, Long) -> Unit)? = null
    ): List<AppStorageStats?>
}
