/*
 * Forwards storage-stat queries to one implementation chosen by SDK level: AppStorageStatsCompatVO
 * on Android 8 or later, AppStorageStatsCompatVL before that. The shared instance lives in a
 * nested holder object, so the choice is made once, when getInstance is first called.
 */
package com.oplus.backuprestore.compat.app.usage

import androidx.annotation.WorkerThread
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import app.stats.AppInfo
import app.stats.AppStorageStats

/**
 * [AppStorageStats] 兼容类
 */
class AppStorageStatsCompat(private val impl: IAppStorageStatsCompat) :
    IAppStorageStatsCompat {

    /**
     * 明确定义单例类, 兼容Java调用
     */
    companion object {
        const val UNKNOWN_SIZE: Long = -1

        @JvmStatic
        fun getInstance(): AppStorageStatsCompat = InstanceHolder.instance

        private fun getDefaultImplement(): IAppStorageStatsCompat =
            when {
                SdkVersionUtils.isAndroid8OrLater() -> AppStorageStatsCompatVO()
                else -> {
                    AppStorageStatsCompatVL()
                }
            }

        private object InstanceHolder {
            val instance: AppStorageStatsCompat =
                AppStorageStatsCompat(getDefaultImplement())
        }
    }

    /**
     * Runs on a worker thread because the delegate may block; the VL implementation waits up to
     * five minutes for size callbacks.
     */
    @WorkerThread
    override fun queryAppStats(
            packageName: String?,
            user: Int,
            listener: ((AppStorageStats, Long) -> Unit)?,
    ): AppStorageStats? {
        return impl.queryAppStats(packageName, user, listener)
    }

    @WorkerThread
    override fun queryAllAppStats(apps: List<AppInfo>,
                                  listener: ((AppStorageStats, Long) -> Unit)?): List<AppStorageStats?> {
        return impl.queryAllAppStats(apps, listener)
    }
}
