/*
 * Collects the results of an app scan: one ApkInfo per package, merged across users by addApkInfo,
 * plus AppSizeBeans kept per package and user. Later passes change these sizes in place.
 * updateSdcardExtendDataSize fills the beans from a media scan, and fillCloneAppData adds user-999
 * data to the totals. resetInvalidDataIfNeeded removes beans of other users when clone backup is
 * off and subtracts their sizes from the package's ApkInfo. getFilteredApkInfos reads the data out
 * through the pairing filter, and exportAppSizeBeans reads it out as JSON.
 */
package com.oplus.melsaren.file.scan.apploader

import android.annotation.SuppressLint
import android.content.Context
import app.AppContextHolder
import app.stats.AppStorageStats
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.Version
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.BrineToAppFeature
import com.oplus.melsaren.file.scan.ScanResult
import com.oplus.melsaren.file.scan.entity.ApkInfo
import com.oplus.melsaren.file.scan.entity.AppSizeBean
import com.oplus.melsaren.file.scan.fileloader.MediaFileScanResult
import com.oplus.melsaren.file.transfer.JsonUtils
import brineto.strategy.BrineToAppStrategyManager
import org.apache.mina.util.ConcurrentHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

/**
 * The pairing check is delegated to the filter passed in; NoOpAppPairedFilter is used when none is
 * given.
 */
class AppScanResult(private val appPairedFilter: AppPairedFilter = NoOpAppPairedFilter()) :
    ScanResult, AppPairedFilter {
    companion object {
        const val TAG = "AppScanResult"
        const val VERSION = 1
    }

    /**
     * 扫描到的所有可以备份的APK信息列表
     */
    val apkInfos: ConcurrentHashMap<String, ApkInfo> = ConcurrentHashMap()

    /**
     * addAppSizeBean adds without merging, so a package can hold one bean per user; whether equal
     * beans collapse depends on AppSizeBean's equality.
     */
    val appSizeBeans: ConcurrentHashSet<AppSizeBean> = ConcurrentHashSet()

    /**
     * 全部待备份文件的总大小, 单位（Byte）
     */
    override var totalSize: Long = 0

    override fun isAppPaired(appInfo: ApkInfo, pairedVersion: Version, context: Context): Boolean =
        appPairedFilter.isAppPaired(appInfo, pairedVersion, context)

    /**
     * 添加扫描的apk信息
     */
    fun addApkInfo(apkInfo: ApkInfo) {
        // The lock makes read, merge and write one step; without it two calls for the same package
        // could both read the old entry and one user's sizes would be lost.
        synchronized(apkInfos) {
            val oldInfo = apkInfos[apkInfo.packageName]
            // Example: an existing entry with codeSize 50 and dataDataSize 10, plus a clone with
            // codeSize 50 and dataDataSize 4, gives codeSize 50 and dataDataSize 14, because the
            // APK is shared and the data is not; other fields come from the newer apkInfo.
            val newInfo = if (oldInfo != null) {
                // for multi app
                apkInfo.copy(
                    codeSize = max(oldInfo.codeSize, apkInfo.codeSize), // code size should not be double counted
                    dataDataSize = oldInfo.dataDataSize + apkInfo.dataDataSize,
                    androidDataSize = oldInfo.androidDataSize + apkInfo.androidDataSize
                )
            } else {
                apkInfo
            }
            BackupLogger.debugObject(TAG, "addApkInfo $newInfo ")
            apkInfos[apkInfo.packageName] = newInfo
        }
    }

    fun addAppSizeBean(appSizeBean: AppSizeBean) {
        BackupLogger.debugObject(TAG, "addAppSizeBean $appSizeBean")
        //这里不做任何合并动作了，直接添加
        appSizeBeans.add(appSizeBean)
    }

    /**
     * A null result leaves every bean unchanged; otherwise each bean's sdcardExtendDataSize is
     * overwritten, not added to, using its package and user.
     */
    fun updateSdcardExtendDataSize(mediaScanResult: MediaFileScanResult?) {
        if (mediaScanResult == null) {
            return
        }
        appSizeBeans.forEach {
            it.sdcardExtendDataSize =
                mediaScanResult.getMediaSizeInAppFolder(it.packageName, it.userId)
        }
    }

    /**
     * 补充分身应用的数据大小
     */
    @SuppressLint("NewApi")
    /** Stats whose data size could not be read in the scan (secondary users); settled by resetInvalidDataIfNeeded. */
    private val pendingInvalidData = java.util.concurrent.CopyOnWriteArrayList<AppStorageStats>()

    /**
     * Stats queued here are only counted in a log line and then discarded by
     * resetInvalidDataIfNeeded.
     */
    fun addPendingInvalidData(stats: List<AppStorageStats>) {
        pendingInvalidData.addAll(stats)
    }

    fun fillCloneAppData(stats: List<AppStorageStats>?) {
        // Only owner (0) and clone (999) stats are used; with a null list the storage query still
        // runs, with an empty map.
        val filterStats = stats?.filter { it.userId == 999 || it.userId == 0 }
        val pkg = HashMap<String, List<Int>>()
        filterStats?.forEach {
            if (it.userId == 999) {
                // Only clone packages are put in the query, so it measures clone data alone.
                pkg[it.packageName] = listOf(999)
            }
        }

        val dataStats = MultiAppManagerCompat.getInstance().calculateStorageSizes(
            pkg, BackupRestoreApplication.getAppContext())
        
        filterStats?.forEach { (packageName, userId) ->
            val ownerAppAppSizeBean = appSizeBeans.firstOrNull { it.packageName == packageName && it.userId == 0 }
            val cloneAppAppSizeBean = appSizeBeans.firstOrNull { it.packageName == packageName && it.userId == userId }
            ownerAppAppSizeBean?.let {
                // A measured value is used only for user 999; for user 0, or when nothing was
                // measured, the owner's dataDataSize is used instead. Example: an owner bean of
                // 200 and a measured clone of 80 gives a clone bean of 80, and with no measurement
                // it gives 200.
                val cloneAppData = if (dataStats.isNotEmpty() && 999 == userId) {
                    dataStats[packageName]?.firstOrNull { it.first == userId }?.second
                } else {
                    null
                }

                BackupLogger.debug(TAG, "cloneAppData $cloneAppData")
                val originalDataSize = ownerAppAppSizeBean.dataDataSize
                // For a user-0 stat the clone bean is the owner bean, so its own size is written
                // back unchanged.
                cloneAppAppSizeBean?.dataDataSize = cloneAppData ?: originalDataSize
                apkInfos[packageName]?.takeIf { userId != 0 }?.let { apkInfo ->
                    BackupLogger.debug(
                        TAG,
                        "checkInvalidData packageName${packageName} userID:${userId} , current " +
                                "allDataSize:${apkInfo.allDataSize} target:${apkInfo.allDataSize + originalDataSize}"
                    )
                    // This changes the stored ApkInfo in place, so calling the method twice with
                    // the same stats adds the clone size twice.
                    apkInfo.dataDataSize += cloneAppData ?: originalDataSize
                }
            }
        }

        BackupLogger.debugObject(TAG, "checkInvalidData packageName" + filterStats.toString())
    }

    /**
     * 获取扫描到的所有可以备份的APK信息列表
     */
    fun getFilteredApkInfos(): Map<String, ApkInfo> {
        BackupLogger.debug(TAG, "mApkInfoList size  ${apkInfos.size} before filter")
        val targetVersion = VersionUtils.getPairedVersion()
        // The paired version is read once for all entries, and the result is a new map, so
        // apkInfos itself is not filtered.
        val filterResult = apkInfos.filter {
            isAppPaired(it.value, targetVersion, AppContextHolder.appContext)
        }
        BackupLogger.debug(TAG, "mApkInfoList size  ${filterResult.size} after filter")
        return filterResult
    }

    /**
     * 导出可显示的App 大小的JSON串
     */
    fun exportAppSizeBeans(packageNames: ArrayList<String>, containDataList: ArrayList<String>): String? {
        val list = ArrayList<AppSizeBean>()
        appSizeBeans.forEach {
            // Only packages present in packageNames are exported. Matching is by package name, so
            // every user's bean for that package is included.
            if (packageNames.contains(it.packageName)) {
                // resetSize is called on the stored bean, not on a copy, so the bean in
                // appSizeBeans changes too; the package is still exported.
                if (!containDataList.contains(it.packageName)) {
                    it.resetSize()
                }
                list.add(it)
            }
        }
        return JsonUtils.toJson(list)
    }

    /**
     * 清理数据
     */
    fun clear() {
        // totalSize and pendingInvalidData are not reset here.
        apkInfos.clear()
        appSizeBeans.clear()
    }

    @SuppressLint("NewApi")
    fun resetInvalidDataIfNeeded() {
        val hasMultiAppFeature = FeatureConfig.hasFeature(BrineToAppFeature)
        val enableCloneAppBackup = BrineToAppStrategyManager.isBrineToAppConfigEnabled()
        BackupLogger.debug(TAG, "resetInvalidDataIfNeeded: hasMultiAppFeature=$hasMultiAppFeature, pending=${pendingInvalidData.size}")
        // Pending stats are dropped on every call, whether or not any bean is removed afterwards.
        pendingInvalidData.clear()
        if (!hasMultiAppFeature || !enableCloneAppBackup) {
            // Beans of users other than 0 and 999 are removed only when the feature or the config
            // is off.
            val invalidBeans = appSizeBeans.filter { it.userId != 0 && it.userId != 999 }
            BackupLogger.debug(TAG, "resetInvalidDataIfNeeded: removing ${invalidBeans.size} clone app beans")
            invalidBeans.forEach { bean ->
                appSizeBeans.remove(bean)
                val oldInfo = apkInfos[bean.packageName]
                if (oldInfo != null) {
                    // Subtracting undoes the sum built by addApkInfo. Example: a merged
                    // dataDataSize of 14 and a removed bean of 4 leaves 10; codeSize stays, since
                    // it was taken as a maximum.
                    synchronized(apkInfos) {
                    // 分身应用合并时 apk info 是基于数据时计算合并的 此时需要减去分身应用的额外的sizeBean
                    apkInfos[bean.packageName.toString()] = oldInfo.copy(
                        dataDataSize = oldInfo.dataDataSize - bean.dataDataSize,
                        androidDataSize = oldInfo.androidDataSize - bean.androidDataSize
                        )
                    }

                }
            }
        }

    }

    @SuppressLint("NewApi")
    override fun toString(): String {
        return buildString {
            append("AppScanResult(")
            appendLine()
            apkInfos.forEach {
                appendLine("-----------${it.key}-----------")
                append("APKInfo:")
                append(it.value)
                appendLine()
                // Beans are printed under their package's ApkInfo, so beans for a package with no
                // ApkInfo do not appear.
                appSizeBeans.filter { bean -> bean.packageName == it.key }.forEach { bean ->
                    append("AppSizeBean:")
                    append(bean)
                    appendLine()
                }
            }
            append(")")
        }
    }
}
