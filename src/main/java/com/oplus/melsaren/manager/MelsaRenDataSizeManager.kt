/*
 * Estimates the space and time a restore needs from the prepared group items passed in, which are
 * keyed by group ids such as "9", "10" and "11". getPreviewTimeAndSize sums the checked child
 * items, removes music and app-folder media overlaps, and converts the net size into a transfer
 * time. getMinSizeRequired adds the estimated size of non-app data to the two largest checked app
 * data sizes. getMaxAppDataSize returns the largest single checked package size. Native binder
 * support, the time rule, 5 GHz support and the scan result are each read lazily once and cached
 * for the instance's lifetime.
 */
package com.oplus.melsaren.manager

import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.utils.SizeEstimateUtils
import com.oplus.melsaren.file.scan.FileScannerManager
import com.oplus.melsaren.file.scan.fileloader.MediaFileScanResult
import com.oplus.melsaren.msg.TimeRule
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import itemtype.ItemTypeUtils

/**
 * [MelsaRenDataSizeManager] 估算所需的时间与空间
 *
 * @property originalGroupDataMap 原始的分组数据
 */
class MelsaRenDataSizeManager(
    private val originalGroupDataMap: Map<String, IPrepareGroupItem>,
    private val bothSupportCustomAppData: Boolean
) {
    companion object {
        private const val TAG = "MelsaRenDataSizeManager"
    }

    /**
     * Is false for a secondary user without asking the service. When true, getMinSizeRequired
     * ignores every app group.
     */
    private val mIsSupportFD by lazy {
        if (!UserHandleCompat.isSecondaryUser()) {
            AppDataServiceCompat.getInstance().isSupportNativeBinder()
        } else {
            false
        }
    }
    /**
     * Looked up by device model and may be null; estimateItemRestoreTime passes it to TimeRule.get
     * unchanged.
     */
    private val mTimeRule by lazy {
        MelsaRenFeatureConfig.getTimeRule(Build.MODEL)
    }
    private val mIs5GHzBandSupported: Boolean by lazy {
        WifiManagerCompat.getInstance().is5GHzBandSupported()
    }
    /**
     * Fetched once, on the first call to getRelatedMediaSize.
     */
    private val mScanResult by lazy { FileScannerManager.instance.getScanResult() }

    /**
     * Returns the pair (size, time). Each checked child of every group adds its size and half its
     * estimated restore time. The corrections below adjust only the size, and the transfer time is
     * then derived from the final size.
     */
    fun getPreviewTimeAndSize(): Pair<Long, Long> {
        //为了准确计算这里的应该是勾选项的实际大小
        var appResult: IPrepareGroupItem? = originalGroupDataMap["10"]
        val appDataResult: IPrepareGroupItem? = originalGroupDataMap["11"]
        val systemDataResult: IItem? = originalGroupDataMap["9"]
        var size = 0L
        var timeRequired = 0L

        val spec = arrayListOf<IItem>()

        originalGroupDataMap.values.forEach {
            spec.addAll(it.getChildItems())
        }

        var musicSize = 0L
        var musicListenedSize = 0L
        // Only an unchecked item with id "870" is kept, and if several exist the last one visited
        // wins. Its size is added back only when group "9" is checked.
        var uncheckedExtraItem: IItem? = null

        spec.forEach { item ->
            if (item.isChecked) {
                size += item.size
                timeRequired += estimateItemRestoreTime(item) / 2
                if (item.id == "1040") {
                    musicSize = item.size
                }
                if (item.id == "64") {
                    musicListenedSize = item.size
                }

            } else {
                if ("870" == item.id) {
                    uncheckedExtraItem = item
                }
            }
        }
        // When items "1040" and "64" are both checked and non-zero, the smaller of the two sizes
        // is subtracted once. For example, 300 and 200 remove 200, and a warning is logged because
        // "1040" is the larger.
        if (musicSize > 0 && musicListenedSize > 0) {
            size -= musicSize.coerceAtMost(musicListenedSize)
            if (musicSize > musicListenedSize) {
                BackupLogger.warn(TAG, "getPreviewTimeAndSize music size error ms=$musicListenedSize")
            }
        }

        // For checked groups "10" and "11", each checked app child's checked media inside its app
        // folders is subtracted, since that media was already added with the media groups.
        if (appResult?.isChecked == true) {
            size = subtractCheckedAppSize(appResult, size)
        }

        if (appDataResult?.isChecked == true) {
            size = subtractCheckedAppSize(appDataResult, size)
        }


        if (systemDataResult?.isChecked == true) {
            size += uncheckedExtraItem?.size ?: 0L
        }

        // Multiplies the size by 1000 and divides by a rate chosen by 5 GHz support, with integer
        // truncation. For example, 83886080 gives 2000 with 5 GHz and 16000 without.
        val transmitTime = size * 1000 / if (isIs5GHzBandSupported()) 41943040L else 5242880L
        timeRequired += transmitTime
        return Pair(size, timeRequired)
    }

    private fun isIs5GHzBandSupported() = mIs5GHzBandSupported

    /**
     * Estimate restore time of a single [IItem]
     * @return estimated time
     */
    private  fun estimateItemRestoreTime(item: IItem): Long {
        // Only id "16" uses the time rule. Install time is the package size divided by 1048576,
        // times a unit time chosen by comparing the package with the large-app threshold, capped
        // at perAppMaxInstallTime. Data restore time is then added without a cap. If TimeRule.get
        // yields the numbers written here, a 104857600-byte package gives 100 × 60 = 6000 (under
        // 30000), and 52428800 bytes of data add 50 × 5 = 250.
        val timeRule = getTimeRule()
        // The listed ids scale linearly with item count, so 10 items of "4" give 2500. Any id not
        // listed contributes 0.
        return when (item.id) {
            "16" -> {
                var time = 0L
                val installTime =
                    TimeRule.get(
                        timeRule,
                        "perAppMaxInstallTime",
                        30000L
                    )
                time +=
                    if (item.getPackageSize() < TimeRule.get(
                            timeRule,
                            "largeAppThreshold",
                            734003200L
                        )
                    ) {
                        installTime.coerceAtMost(
                            (item.getPackageSize() * 1f / 1048576f) *
                                    TimeRule.get(timeRule, "smallAppInstallUnitTime", 60L)
                        )
                            .toLong()
                    } else {
                        installTime.coerceAtMost(
                            (item.getPackageSize() * 1f / 1048576f) *
                                    TimeRule.get(timeRule, "largeAppInstallUnitTime", 16L)
                        )
                            .toLong()
                    }
                time += ((item.getPackageDataSize() * 1f / 1048576f) *
                        TimeRule.get(timeRule, "mainDataDataRestoreUnitTime", 5L)).toLong()
                time
            }
            "1" -> item.count * 21L
            "2" -> item.count * 11L
            "4" -> item.count * 250L
            "8" -> item.count * 25L
            "272" -> item.count * 5L
            else -> 0
        }
    }

    /**
     * Subtracts, for each checked child of the group, the checked media held in that app's
     * folders. Unchecked apps leave the size unchanged.
     */
    private fun subtractCheckedAppSize(groupItem: IPrepareGroupItem, size: Long): Long {
        var result = size

        groupItem.getChildItems().filter {
            it.isChecked
        }.forEach {
            result -= getRelatedMediaSize(it)
        }
        return result
    }

    private fun getRelatedMediaSize(appItem: IItem): Long {
        //找勾选的媒体子项（关联到app）
        val scanResult = getMediaScanResult()
        // Rebuilt on every call. It collects the checked media-type groups and their checked
        // children, then looks each child up in the scan result by media id and the app's package
        // name.
        val types = originalGroupDataMap.values.filter {
            it.isChecked && ItemTypeUtils.isMediaType(it)
        }
        val mediaChildren: MutableList<IItem> = arrayListOf()
        types.forEach {
            mediaChildren.addAll(it.getChildItems().filter { child -> child.isChecked })
        }

        var result = 0L

        mediaChildren.forEach {
            result += scanResult.getMediaSizeInAppFolder(it.id, appItem.packageName)
        }

        return result
    }

    private fun getMediaScanResult(): MediaFileScanResult {
        return mScanResult
    }

    private fun getTimeRule(): TimeRule? {
        return mTimeRule
    }

    /**
     * Returns the larger of the biggest checked packageSize in group "9" and in group "11". The
     * result is 0 when both groups are missing, empty or have nothing checked. FD support is not
     * consulted here.
     */
    fun getMaxAppDataSize(): Long {
        var dataSize = 0L

        val appData = originalGroupDataMap["9"]?.run {
            if (this.getChildItems().size > 0) this else null
        }
        appData?.let {
            val sizes = getAppDataSizes(it.getChildItems(), true)
            dataSize = if (sizes.isNotEmpty()) {
                sizes[sizes.size - 1]
            } else {
                0L
            }
        }

        val backtrackingData = originalGroupDataMap["11"]?.run {
            if (this.getChildItems().size > 0) this else null
        }
        backtrackingData?.let {
            val sizes = getAppDataSizes(it.getChildItems(), true)
            if (sizes.isNotEmpty()) {
                val maxSpace = sizes[sizes.size - 1]
                if (maxSpace > dataSize) {
                    dataSize = maxSpace
                }
            }
        }

        return dataSize
    }

    /**
     * 计算估算空间
     */
    fun getMinSizeRequired(): Long {
        var jobMaxAppData = originalGroupDataMap["10"]
        var jobMaxSpace = originalGroupDataMap["11"]
        var jobMaxAppApk = originalGroupDataMap["9"]
        //需要计算已勾选的size和与后续选择的时间与size
        val originGroupData: MutableList<IPrepareGroupItem> = arrayListOf()
        originalGroupDataMap.values.forEach {
            if (!ItemTypeUtils.isAppType(it)) {
                originGroupData.add(it)
            }
        }
        var originGroupDataAll:MutableList<IItem> = arrayListOf()
        originGroupData.forEach {
            originGroupDataAll.addAll(it.getChildItems())
        }
        var commonDataSizeCalc = 0L
        originGroupDataAll.map {
            // Checked items not excluded by SizeEstimateUtils add their estimated size, and all
            // others add 0. map is used only for this side effect.
            val item = if (!SizeEstimateUtils.isExcludedFromSizeEstimate(it.id) && it.isChecked) it else null
            commonDataSizeCalc +=
                item?.run { SizeEstimateUtils.getEstimatedSize(this.id, this.size) } ?: 0L
        }

        var appDataSize: Long
        var secondAppDataSize: Long
        // When FD is supported or app space estimation is skipped on the device, every app group
        // is dropped and only the common data size remains.
        val supportFD = isSupportFD() || DeviceUtilCompat.getInstance().isAppSpaceEstimateSkipped()
        // bothSupportCustomAppData selects group "10" as the first app source; otherwise group "9"
        // is used. A missing or empty group sets both sizes to 0.
        if (bothSupportCustomAppData) {
            if (jobMaxAppData == null) {
                appDataSize = 0
                secondAppDataSize = 0L
            } else {
                jobMaxAppData = if (!supportFD && jobMaxAppData.getChildItems().size > 0) jobMaxAppData else null
                if (jobMaxAppData == null) {
                    appDataSize = 0
                    secondAppDataSize = 0L
                } else {
                    val apkSizeArray = getAppDataSizes(jobMaxAppData.getChildItems())
                    // Sizes come back sorted ascending, with unchecked items as 0, so the last two
                    // entries are the largest and second largest. A single entry leaves the second
                    // size at 0.
                    appDataSize = if (apkSizeArray.isNotEmpty()) apkSizeArray[apkSizeArray.size - 1] else 0L
                    secondAppDataSize = if (apkSizeArray.size <= 1) 0L else apkSizeArray[apkSizeArray.size - 2]
                }
            }
        } else {
            if (jobMaxAppApk == null) {
                appDataSize = 0
                secondAppDataSize = 0L
            } else {
                jobMaxAppApk = if (!supportFD && jobMaxAppApk.getChildItems().size > 0) jobMaxAppApk else null
                if (jobMaxAppApk == null) {
                    appDataSize = 0
                    secondAppDataSize = 0L
                } else {
                    val jobDataSizeArray = getAppDataSizes(jobMaxAppApk.getChildItems())
                    appDataSize = if (jobDataSizeArray.isNotEmpty()) jobDataSizeArray[jobDataSizeArray.size - 1] else 0L
                    secondAppDataSize = if (jobDataSizeArray.size <= 1) 0L else jobDataSizeArray[jobDataSizeArray.size - 2]
                }
            }
        }
        // Merges group "11" so the pair stays the two largest values across both groups. For
        // example, a first group of [5, 8] and this group of [3, 9]: 9 beats 8, giving 9 and 8,
        // and 3 does not replace 8.
        if (jobMaxSpace != null) {
            jobMaxSpace = if (!supportFD && jobMaxSpace.getChildItems().size > 0) jobMaxSpace else null
        }
        jobMaxSpace?.let {
            val jobSizeArray = getAppDataSizes(it.getChildItems())
            if (jobSizeArray.isNotEmpty()) {
                val maxSpaceAppSize = jobSizeArray[jobSizeArray.size - 1]
                if (maxSpaceAppSize > appDataSize) {
                    val sizeTemp = appDataSize
                    appDataSize = maxSpaceAppSize
                    secondAppDataSize = sizeTemp
                } else if (maxSpaceAppSize > secondAppDataSize) {
                    secondAppDataSize = maxSpaceAppSize
                }
            }

            if (jobSizeArray.size > 1) {
                val secondMaxSpaceAppSize = jobSizeArray[jobSizeArray.size - 2]
                if (secondMaxSpaceAppSize > secondAppDataSize) {
                    secondAppDataSize = secondMaxSpaceAppSize
                }
            }
        }

        var minSizeRequired = commonDataSizeCalc + appDataSize + secondAppDataSize
        BackupLogger.debug(TAG, "getMinSizeRequired, max app data size = $appDataSize")
        BackupLogger.debug(TAG, "getMinSizeRequired, second app data size = $secondAppDataSize")
        BackupLogger.debug(TAG, "getMinSizeRequired size =$minSizeRequired")
        return minSizeRequired
    }

    /**
     * 判断是否支持FD的备份恢复
     */
    private fun isSupportFD() = mIsSupportFD

    /**
     * 获取list的各项大小，追加数据空间排序用
     */
    private fun getAppDataSizes(appDataList: List<IItem>, needApkSize: Boolean = false): LongArray {
        // Unchecked items become 0 instead of being dropped, so the array length equals the list
        // size. needApkSize selects packageSize instead of packageDataSize.
        val length: Int = appDataList.size
        val spaceSizes = LongArray(length)
        appDataList.forEachIndexed { index, item ->
            if (item.isChecked) {
                spaceSizes[index] = if (needApkSize) item.packageSize else item.packageDataSize
            } else {
                spaceSizes[index] = 0
            }
        }
        //升序排序
        quickSort(spaceSizes, 0, spaceSizes.size - 1);
        return spaceSizes
    }

    /**
     * Sorts ascending in place, using ls[low] as the pivot. Smaller values move left and others
     * move right until l meets h, where the pivot is placed before both sides recurse. When low >
     * high, as for an empty array called with (0, -1), it returns at once.
     */
    private fun quickSort(ls: LongArray, low: Int, high: Int) {
        if (low > high) {
            return
        }

        var l = low
        var h = high
        val member = ls[low];//基准数
        while (l < h) {
            while (l < h && ls[h] >= member) {
                h--
            }
            if (l < h) {
                ls[l++] = ls[h]
            }

            while (l < h && ls[l] < member) {
                l++
            }

            if (l < h) {
                ls[h--] = ls[l]
            }
        }

        ls[l] = member
        quickSort(ls, low, l - 1)
        quickSort(ls, l + 1, high)
    }

}
