/*
 * Estimates, from the checked state of the clone groups in originalGroupDataMap, how much storage
 * and how much time a clone needs. getMinSizeRequired adds the checked non-media items to the two
 * largest checked app sizes. getMaxAppDataSize finds the largest lastModified value in groups "9"
 * and "11". getPreviewTimeAndSize sums the checked items, removes overlaps, and turns the byte
 * total into transfer time. getSortedSizes and quickSort supply ascending arrays whose last
 * entries are the largest values. The lazy fields read device state once per instance, on first
 * use.
 */
package app.clone.datasize

import android.os.Build
import app.selection.isGroup
import app.selection.isMediaGroupId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.melsaren.file.scan.FileScannerManager
import com.oplus.melsaren.file.scan.fileloader.MediaFileScanResult
import com.oplus.melsaren.msg.TimeRule
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig

/**
 *
 * [originalGroupDataMap] 克隆页面应够显示的所有Group
 */
class DataSizeManager(
    private val originalGroupDataMap: Map<String, IPrepareGroupItem>,
    private val bothSupportCustomAppData: Boolean
) {
    companion object {
        private const val tag = "MelsaRenDataSizeManager"
    }

    /**
     * Computed once, on first read. It is true only for the system user when the app-data service
     * supports the native binder. getMinSizeRequired counts app sizes only while this is false.
     */
    private val customAppDataSupported: Boolean by lazy {
        UserHandleCompat.instance.isSystemUser() &&
            AppDataServiceCompat.getInstance().isSupportNativeBinder()
    }

    /**
     * Read once, so a Wi-Fi change after first use is not seen. It picks the 40 or 5 MiB/s rate in
     * getPreviewTimeAndSize.
     */
    private val wifiSupported: Boolean by lazy {
        WifiManagerCompat.getInstance().isWifiEnabled()
    }

    /**
     * The first access calls awaitMediaScanResult, and every later getAppDataSize call reuses that
     * result.
     */
    private val fileScanner: MediaFileScanResult by lazy {
        FileScannerManager.instance.awaitMediaScanResult()
    }

    /**
     * Looked up by Build.MODEL and may be null. It is handed to TimeRule.getLongValue as is,
     * together with a fallback value.
     */
    private val timeRule: TimeRule? by lazy {
        MelsaRenFeatureConfig.getTimeRule(Build.MODEL)
    }

    /**
     *  获取模块预估时间：
     *  应用的安装和数据还原时间从TimeRule配置读取
     *  其他模块按数量乘以固定系数
     */
    private fun estimateMaxTime(item: IItem): Long {
        // The result is in milliseconds. For most ids, sortOrder is multiplied by a fixed factor
        // for that id, so id "1" with sortOrder 10 gives 210. Unknown ids give 0.
        return when (item.id) {
            "1" -> {
                item.sortOrder * 21L
            }

            "2" -> {
                item.sortOrder * 11L
            }

            "4" -> {
                item.sortOrder * 250L
            }

            "8" -> {
                item.sortOrder * 25L
            }

            "16" -> {
                // 应用安装时间 Math.min(Tmax, a*Size/1024/1024),单位ms
                val tMax = TimeRule.getLongValue(timeRule, "perAppMaxInstallTime", 30 * 1000L)
                    .toFloat()
                // lastModified is divided by 1048576 like a byte count, and the unit time depends
                // on whether it is below largeAppThreshold. With the fallbacks passed here,
                // 104857600 gives 100 × 60 = 6000 ms, under the 30000 cap. A totalSize of
                // 209715200 then adds 200 × 5 = 1000, for 7000 in all.
                val installTime =
                    if (item.lastModified < TimeRule.getLongValue(
                            timeRule,
                            "largeAppThreshold",
                            734003200L
                        )
                    ) {
                        (item.lastModified / 1048576f *
                            TimeRule.getLongValue(timeRule, "smallAppInstallUnitTime", 60))
                            .coerceAtMost(tMax)
                    } else {
                        (item.lastModified / 1048576f *
                            TimeRule.getLongValue(timeRule, "largeAppInstallUnitTime", 16))
                            .coerceAtMost(tMax)
                    }
                // 加上应用数据还原时间
                installTime.toLong() +
                    (item.totalSize / 1048576f *
                        TimeRule.getLongValue(timeRule, "mainDataDataRestoreUnitTime", 5)).toLong()
            }

            "272" -> {
                item.sortOrder * 5L
            }

            else -> 0L
        }
    }

    /**
     * For each checked child of the group, subtracts that app's in-folder media size (from
     * getAppDataSize) from the running total. Unchecked children leave the total unchanged.
     */
    private fun subtractCheckedSize(item: IPrepareGroupItem, size: Long): Long {
        var remainingSize = size
        val childChecked = item.childItems.filter { it.isChecked }
        for (child in childChecked) {
            remainingSize -= getAppDataSize(child)
        }
        return remainingSize
    }

    /**
     * 计算应用在多媒体分类中占用的数据大小
     * 遍历被选中的多媒体Group的子项，累加该应用目录下对应类型的多媒体大小
     */
    private fun getAppDataSize(item: IItem): Long {
        // Sums the media size in this app's folder, keyed by its description, over every checked
        // child of the checked media groups.
        val groups = originalGroupDataMap.values
        // Only groups that are checked and pass isMediaGroupId count. An unchecked media group
        // adds nothing, even when its children are checked.
        val passedGroups = groups.filter {
            it.isChecked && it.isMediaGroupId
        }
        val size = passedGroups.flatMap {
            it.childItems
        }.filter { it.isChecked }.sumOf {
            // The media child's id selects the media type and the app's description selects the
            // folder. The scan covers all users.
            fileScanner.getMediaSizeInAppFolderAllUsers(
                it.id, item.description
            )
        }
        return size
    }

    /**
     * The largest lastModified value among checked children of groups "9" and "11"; unchecked
     * children count as 0. The result is 0 when neither group exists or nothing is checked, and a
     * missing "11" returns the "9" result at once.
     */
    fun getMaxAppDataSize(): Long {
        var maxAppDataSize = 0L
        val item = originalGroupDataMap["9"]?.takeIf { it.childItems.size > 0 }
        if (item != null) {
            val sorted = getSortedSizes(item.childItems, isSortDataTime = true)
            if (sorted.isNotEmpty()) {
                // The ascending sort leaves the maximum in the last slot.
                maxAppDataSize = sorted[sorted.size - 1]
            }
        }

        val frozen = originalGroupDataMap["11"] ?: return maxAppDataSize
        val item2 = frozen.takeIf { it.childItems.size > 0 } ?: return maxAppDataSize
        val sorted2 = getSortedSizes(item2.childItems, isSortDataTime = true)
        if (sorted2.isNotEmpty() && sorted2[sorted2.size - 1] > maxAppDataSize) {
            maxAppDataSize = sorted2[sorted2.size - 1]
        }
        return maxAppDataSize
    }

    /**
     * Adds the clamped sizes of checked non-media items to the two largest checked app totalSize
     * values. Those two are non-zero only when needAppDataSize holds and a group supplies them.
     */
    fun getMinSizeRequired(): Long {
        // 在其他分组中找出占用空间最大和第二的两个值，也会存在最大空间size大于0，第二size等于0的情况
        val groupSystem = originalGroupDataMap["10"]
        val groupFeatureApp = originalGroupDataMap["9"]
        val groupFrozenApp = originalGroupDataMap["11"]

        // Only entries whose isGroup is false contribute children, and media-type children are
        // skipped in the loop below.
        val allExceptAppMedia =
            originalGroupDataMap.values.filter { !it.isGroup }.flatMap { it.childItems }

        var allAppContentSize = 0L
        allExceptAppMedia.forEach {
            if (!ModuleTypeHelper.isMediaType(it.id) && it.isChecked) {
                allAppContentSize += ModuleTypeHelper.clampSizeLimit(it.id, it.size)
            }
        }

        var allAppMaxSize = 0L
        var allAppMaxSizeSecond = 0L
        // 不支持自定义应用数据且非焦点屏时才统计应用数据占用的空间
        val needAppDataSize =
            !customAppDataSupported && !DeviceUtilCompat.isLargeScreen()
        // 获取最大和第二大的应用空间
        if (bothSupportCustomAppData) {
            // bothSupportCustomAppData decides which group seeds the pair: "10" here, "9" in the
            // else branch. Unchecked children sort as 0, so with a single checked child the second
            // value stays 0.
            groupSystem?.takeIf { needAppDataSize && it.childItems.isNotEmpty() }?.apply {
                val sorted = getSortedSizes(this.childItems)
                if (sorted.isNotEmpty()) {
                    allAppMaxSize = sorted[sorted.size - 1]
                }
                if (sorted.size > 1) {
                    allAppMaxSizeSecond = sorted[sorted.size - 2]
                }
            }
        } else {
            groupFeatureApp?.takeIf { needAppDataSize && it.childItems.isNotEmpty() }?.apply {
                val sorted = getSortedSizes(this.childItems)
                if (sorted.isNotEmpty()) {
                    allAppMaxSize = sorted[sorted.size - 1]
                }
                if (sorted.size > 1) {
                    allAppMaxSizeSecond = sorted[sorted.size - 2]
                }
            }
        }

        // Merges the top two values of group "11" into the running pair. For example, a pair of
        // (500, 200) and a group top of 800 become (800, 500). A group top of 400 instead gives
        // (500, 400).
        groupFrozenApp?.takeIf { needAppDataSize && it.childItems.isNotEmpty() }?.apply {
            val sorted = getSortedSizes(this.childItems)
            if (sorted.isNotEmpty()) {
                val temp = sorted[sorted.size - 1]
                // 与已有的最大值和第二大值比较
                if (temp <= allAppMaxSize) {
                    if (temp > allAppMaxSizeSecond) {
                        allAppMaxSizeSecond = temp
                    }
                } else {
                    allAppMaxSizeSecond = allAppMaxSize
                    allAppMaxSize = temp
                }
            }
            // Needed when the group's top has taken the maximum. For example, (500, 100) with
            // group values 800 and 600 first becomes (800, 500), and then 600 replaces 500.
            if (sorted.size > 1 && allAppMaxSizeSecond < sorted[sorted.size - 2]) {
                allAppMaxSizeSecond = sorted[sorted.size - 2]
            }
        }
        val needSize = allAppContentSize + allAppMaxSize + allAppMaxSizeSecond
        BackupLogger.debug(
            tag,
            "getMinSizeRequired, max app data size = $allAppMaxSize"
        )
        BackupLogger.debug(
            tag,
            "getMinSizeRequired, second app data size = $allAppMaxSizeSecond"
        )
        BackupLogger.debug(tag, "getMinSizeRequired size =$needSize")

        return needSize
    }

    // 获取预览时间和大小, 返回是[大小，时间]
    fun getPreviewTimeAndSize(): Pair<Long, Long> {
        // Returns Pair(total bytes, estimated ms). Half of each checked child's estimateMaxTime
        // goes into the time, and the transfer time for the final byte total is added at the end.
        val system = originalGroupDataMap["10"]
        val frozenApp = originalGroupDataMap["11"]
        val app = originalGroupDataMap["9"]
        var musicAudioSize = 0L
        var audioSize = 0L
        var sumSize = 0L
        var sumTime = 0L
        var mDataData: IItem? = null
        // Children of every group, media or not, feed the sums.
        val allChild = originalGroupDataMap.values.flatMap {
            it.childItems
        }
        for (item in allChild) {
            val itemSize = item.size
            if (item.isChecked) {
                sumSize += itemSize
                sumTime += estimateMaxTime(item) / 2
                // The sizes of checked "1040" and "64" items are kept for the overlap step below.
                // If either id appears more than once, the last one seen wins.
                when (item.id) {
                    "1040" -> {
                        musicAudioSize = itemSize
                    }

                    "64" -> {
                        audioSize = itemSize
                    }
                }
            } else if ("870".equals(item.id)) {
                // 未选中的870项，在应用分组选中时计入其大小
                mDataData = item
            }
        }

        // Both sizes are already in sumSize, so the smaller one is removed once. For example, 300
        // and 1000 remove 300. When "1040" is the larger, the "64" size is removed and an error is
        // logged.
        if (musicAudioSize > 0 && audioSize > 0) {
            sumSize -= musicAudioSize.coerceAtMost(audioSize)
            if (musicAudioSize > audioSize) {
                BackupLogger.error(
                    tag,
                    "getPreviewTimeAndSize music size error ms=$audioSize"
                )
            }
        }

        // Only applies when the group itself is checked.
        if (system?.isChecked == true) {
            sumSize = subtractCheckedSize(system, sumSize)
        }

        if (frozenApp?.isChecked == true) {
            sumSize = subtractCheckedSize(frozenApp, sumSize)
        }

        // The last unchecked "870" item seen is still counted whenever group "9" is checked.
        if (app?.isChecked == true) {
            sumSize += mDataData?.size ?: 0L
        }

        // Bytes per second: 40 MiB with Wi-Fi enabled, otherwise 5 MiB. Multiplying by 1000 before
        // dividing keeps whole milliseconds, so 419430400 bytes over Wi-Fi adds 10000 ms.
        val bps = if (wifiSupported) 40 * 1024 * 1024L else 5 * 1024 * 1024L
        sumTime += 1000 * sumSize / bps
        return Pair(first = sumSize, second = sumTime)
    }

    /**
     * Yields one entry per child in ascending order. Unchecked children become 0 and sort to the
     * front, so the last one or two entries are the largest checked values. isSortDataTime picks
     * lastModified over totalSize.
     */
    private fun getSortedSizes(children: List<IItem>,
        isSortDataTime: Boolean = false): LongArray {
        val sizes = LongArray(children.size)
        for (i in children.indices) {
            val child = children[i]
            if (child.isChecked) {
                // 选中项按安装包大小或数据大小统计
                sizes[i] = if (isSortDataTime) child.lastModified else child.totalSize
            } else {
                sizes[i] = 0L
            }
        }
        quickSort(sizes, 0, sizes.size - 1)
        return sizes
    }

    /**
     * Sorts a[low..high] ascending in place. a[low] is the pivot, values below it fill holes on
     * the left, values at or above it fill holes on the right, and the pivot lands at i before
     * both sides recurse. An empty array arrives with high = -1 and returns at once. Trace [3, 1,
     * 2]: it becomes [2, 1, 3], then [1, 2, 3].
     */
    private fun quickSort(a: LongArray, low: Int, high: Int) {
        if (low > high) {
            return
        }

        val temp = a[low]
        var i = low
        var j = high

        while (i < j) {
            while (i < j && a[j] >= temp) {
                j--
            }
            if (i < j) {
                a[i] = a[j]
                i++
            }

            while (i < j && a[i] < temp) {
                i++
            }
            if (i < j) {
                a[j] = a[i]
                j--
            }
        }
        a[i] = temp
        quickSort(a, low, i - 1)
        quickSort(a, i + 1, high)
    }
}
