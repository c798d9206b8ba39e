/*
 * Measures app storage by asking PackageManager, through a reflective call, for each package's
 * size and gathering the asynchronous PackageStats replies. queryAllAppStats resets the shared
 * listener, results, latch and start time. It then sends one request per app of users 0 and 999
 * and blocks until every reply has counted the latch down or the timeout passes. Each
 * StatsCallback reply builds an AppStorageStats, fills extra fields via fillPackageInfo, stores it
 * and reports it to the listener. @Synchronized stops a second query from resetting that state
 * mid-wait.
 */
package com.oplus.backuprestore.compat.app.usage

import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import android.os.SystemClock
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import java.io.File
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import app.pkg.PackageStatsObserver
import app.stats.AppInfo
import app.stats.AppStorageStats

/**
 * 统计应用空间占用
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
open class AppStorageStatsCompatVL : IAppStorageStatsCompat {
    companion object {
        private const val TAG: String = "AppStorageStatsCompatVL"
        /**
         * Upper bound for one batch; apps whose reply has not arrived by then are missing from the
         * result.
         */
        private const val TIMEOUT_MINUTES: Long = 5
    }

    private var listener: ((AppStorageStats, Long) -> Unit)? = null
    private val results = ConcurrentLinkedDeque<AppStorageStats?>()
    private var latch: CountDownLatch? = null
    private var startTime: Long = 0
    private val packageManager: PackageManager =
        BaseApplication.instance.packageManager

    /**
     * 获取应用容量
     * @param packageName 包名
     * @param user        用户ID
     * @param listener    回调
     */
    override fun queryAppStats(
        packageName: String?,
        user: Int,
        listener: ((AppStorageStats, Long) -> Unit)?
    ): AppStorageStats? {
        if (packageName == null) return null
        // Null when no reply with stats arrived within the timeout.
        val results = queryAllAppStats(listOf(AppInfo(packageName, user)), listener)
        return results.firstOrNull()
    }

    /**
     * 获取所有应用容量
     * @param apps 应用列表
     */
    @Synchronized
    override fun queryAllAppStats(apps: List<AppInfo>, listener: ((AppStorageStats, Long) -> Unit)?): List<AppStorageStats?> {
        this.listener = listener
        results.clear()
        // 只查询主用户(0)与克隆用户(999)的应用，等待计数按所查询的应用计算
        val mainUserApps = apps.filter { it.userID == 0 }
        // Apps of any other user are dropped and never queried. For example, (a,0), (b,10),
        // (c,999) queries a and c with a latch count of 2, and no matching apps makes the await
        // return at once.
        val cloneUserApps = apps.filter { it.userID == 999 }
        // The user id stored in each result comes from these callbacks (0 or 999), not from the
        // PackageStats.
        val mainUserCallback = StatsCallback()
        val cloneUserCallback = StatsCallback(999)
        // The latch counts only the apps of users 0 and 999, which are the ones requested.
        this.latch = CountDownLatch(mainUserApps.size + cloneUserApps.size)
        try {
            this.startTime = SystemClock.elapsedRealtime()
            for (appStats in mainUserApps) {
                requestPackageSize(appStats.packageName, appStats.userID, mainUserCallback)
            }
            for (appStats in cloneUserApps) {
                requestPackageSize(appStats.packageName, appStats.userID, cloneUserCallback)
            }
            // The await result is ignored, so a timeout still returns whatever arrived. An app
            // whose reply never comes, for example because its request threw, keeps the count
            // above zero and makes the wait run the full five minutes.
            this.latch?.await(TIMEOUT_MINUTES, TimeUnit.MINUTES)
        } catch (e: Exception) {
            BackupLogger.error(TAG, "queryAllAppStatsForPackage exception:" + e.message)
        }
        // Copied so that replies arriving after the timeout do not change the returned list;
        // entries follow reply order, not request order.
        val snapshot: MutableList<AppStorageStats?> = results.toMutableList()
        BackupLogger.debug(
            TAG, "queryAllAppStatsForPackage apps size:" +
                    apps.size + " , result size:" + results.size
        )
        return snapshot
    }

    /**
     * Calls the hidden PackageManager method by name: getPackageSizeInfoAsUser on Android 7 or
     * later, getPackageSizeInfo earlier, both with (String, int, IPackageStatsObserver) arguments.
     * Any exception is logged and swallowed, and no reply then follows.
     */
    private fun requestPackageSize(packageName: String, userId: Int, observer: PackageStatsObserver?) {
        try {
            val proxyObserver = ObserverProxy(observer)
            val methodName =
                when {
                    SdkVersionUtils.isAndroid7OrLater() -> "getPackageSizeInfoAsUser"
                    else -> "getPackageSizeInfo"
                }
            ReflectUtils2.invokeMethodByNameWithParams(
                packageManager,
                "android.content.pm.PackageManager",
                methodName,
                arrayOf<Class<*>>(
                        String::class.java,
                        Int::class.javaPrimitiveType!!,
                        IPackageStatsObserver::class.java
                ),
                arrayOf<Any?>(packageName, userId, proxyObserver))
        } catch (e: Exception) {
            BackupLogger.warnObject(TAG, "getPackageSizeInfo pkg:$packageName, exception:$e")
        }
    }

    /**
     * 填充应用相关字段
     */
    fun fillPackageInfo(stats: AppStorageStats): AppStorageStats {
        // Reuses fields: flags gets the versionCode read reflectively from ApplicationInfo (0 if
        // unread), codeDir gets the app label and dataDir gets the versionName or "unknown". When
        // no ApplicationInfo is found, the stats come back unchanged.
        val packageName = stats.packageName
        val userId = stats.userId
        val appInfo = PackageManagerCompat.getInstance().getApplicationInfo(packageName, userId)
        if (appInfo != null) {
            stats.flags =
                ReflectUtils2.readField(
                    appInfo, "versionCode", Int::class.javaPrimitiveType) ?: 0

            /* 计算安装包大小，有分割包时累加各分割包 */
            if (userId == 0) {
                // Only for user 0. The base APK size plus the size of every split APK, if any.
                val extraSize =
                    File(appInfo.publicSourceDir).length() +
                    (appInfo.splitPublicSourceDirs?.sumOf { File(it).length() } ?: 0L)
                // For example, a base APK of 10 MB with splits of 2 MB and 3 MB gives 15 MB, and
                // with no splits the null list adds 0.
                stats.extraSize = extraSize
            }
            val label = PackageManagerCompat.getInstance().getPackageLabel(packageName)
            stats.codeDir = label.toString()

            val packageInfo = PackageManagerCompat.getInstance().getPackageInfo(packageName, 0)
            val versionName = packageInfo?.versionName ?: "unknown"
            stats.dataDir = versionName
        }
        return stats
    }

    /**
     * Wraps the app-side observer in a binder stub, the type the framework method takes; a null
     * observer silently drops the reply.
     */
    private class ObserverProxy(private val observer: PackageStatsObserver?) :
        IPackageStatsObserver.Stub() {
        override fun onGetStatsCompleted(pkgStats: PackageStats?, succeeded: Boolean) {
            observer?.onGetStatsCompleted(pkgStats, succeeded)
        }
    }

    private inner class StatsCallback
        @JvmOverloads
        constructor(private val mUserID: Int = 0) :
        PackageStatsObserver {
        override fun onGetStatsCompleted(pStats: PackageStats?, succeeded: Boolean) {
            if (pStats != null) {
                // For example, data 100, OBB 20, external data 30 and media 10 give 160. With
                // cache 8 and external cache 5, cacheSize is 13 and the data argument is 165,
                // since external cache is counted there as well.
                val dataSize =
                    pStats.dataSize +
                            pStats.externalObbSize +
                            pStats.externalDataSize +
                            pStats.externalMediaSize
                val cacheSize = pStats.cacheSize + pStats.externalCacheSize
                val codeSize = pStats.codeSize
                val packageName = pStats.packageName
                val appStats =
                    AppStorageStats(packageName, mUserID, codeSize, dataSize + pStats.externalCacheSize, cacheSize)
                fillPackageInfo(appStats)
                results.add(appStats)
                listener?.invoke(appStats, SystemClock.elapsedRealtime() - startTime)
            }
            // Counted down even when stats are null, so a failed reply does not stretch the wait;
            // the succeeded flag is not checked.
            latch?.countDown()
        }
    }
}
