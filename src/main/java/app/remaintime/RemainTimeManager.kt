/*
 * Estimates remaining time and progress percentage for a transfer followed by a restore, and
 * reports them to a ProgressListener. Per-item CostEstimate entries go into allRemainTimes, the
 * baseline for totals, and into pendingRemainTimes, which shrinks as modules, packages and untar
 * jobs finish. The first addReceivedBytes call starts a PercentRunnable thread. Every 500 ms it
 * turns pending costs, byte counters and speeds into a remaining time and percent.
 * setRemainTimeFlag(FLAG_FOUR) switches that loop to restore mode and replaces untar and install
 * unit times with measured averages; reset stops the thread and clears all shared state.
 */
package app.remaintime

import android.annotation.SuppressLint
import android.os.Build
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import app.clone.stats.DcsEventUtil
import app.untar.UnTarFileTaskManager
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SecureUtils
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.melsaren.file.scan.entity.AppSizeBean
import com.oplus.melsaren.msg.TimeRule
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.statistics.wifiEvent.WifiStatisticsManager
import com.oplus.melsaren.utils.StatisticsUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object RemainTimeManager {

    private const val TAG = "RemainTimeManager"
    /**
     * Minimum gap in milliseconds between two samples of curWirelessSpeed in
     * updateTransferProgress, unless the speed is still INVALID_SPEED.
     */
    private const val SPEED_UPDATE_INTERVAL = 4000L
    /**
     * Sleep between two PercentRunnable passes, so progress is recomputed about twice a second.
     */
    private const val SLEEP_INTERVAL_MS = 500

    // unit conversion
    private const val MS_PER_SECOND = 1000f
    private const val BYTES_PER_MB = 1_048_576f
    private const val ONE_GB_FLOAT = 1_073_741_824f
    /**
     * 10 GB in bytes. updateExpandEstimateSize uses it to choose between the 3% and 5% reserve.
     */
    private const val TEN_GB_FLOAT = 10 * ONE_GB_FLOAT

    /**
     * Floor for the displayed remaining time while any positive estimate is left. A computed 20 s
     * is shown as 59 s.
     */
    private const val MIN_REMAIN_TIME_MS = 59_000L

    // expand app estimate size ratio according to phone total size
    private const val SUPER_APP_FILE_THRESHOLD = 10f
    private const val LARGE_EXPAND_RATIO = 0.03f
    private const val SMALL_EXPAND_RATIO = 0.05f

    /**
     * Bits of remainTimeFlag checked in getTotalRemainTime: FLAG_ONE adds type 0 pending costs,
     * FLAG_TWO adds the byte-based transfer estimate, FLAG_FOUR adds type 1 pending costs and
     * marks restore.
     */
    private const val FLAG_ONE: Int = 1
    private const val FLAG_TWO: Int = 1 shl 1
    private const val FLAG_FOUR: Int = 1 shl 2
    /**
     * 40 MiB, used as the 5G/6G base speed in bytes per second and as the averageSpeed that
     * reset() restores.
     */
    private const val MAX_BUFFER_SIZE = 40L * 1024 * 1024
    /**
     * 5 MiB, the default baseSpeed in bytes per second. With a 1 GiB total it gives
     * maxEstimateTransferTime = 1024/5*1000*2 = 409600 ms.
     */
    private const val SMALL_BUFFER_SIZE = 5L * 1024 * 1024
    /**
     * Marker for a speed not measured yet. getCombinedSpeed skips it because it only adds positive
     * speeds.
     */
    private const val INVALID_SPEED = -1f
    private const val UNKNOWN_SPEED = -1f
    /**
     * A package list shorter than this sets hasSuperApp in loadRemainTimes, just like a listed
     * super app.
     */
    private const val MIN_PACKAGE_COUNT = 10
    /**
     * Transfer or restore phases shorter than two minutes are not reported by the
     * upload*ExceedInfo methods.
     */
    private const val EXCEED_TIME_THRESHOLD_MS = 120_000L

    // 全局最大耗时
    private var maxEstimateTransferTime = 0L


    /**
     * Thread running percentRunnable. startRemainTimeTracking and reset interrupt it, so a
     * sleeping loop wakes at once.
     */
    private var remainThread: Thread? = null
    private var percentRunnable: PercentRunnable? = null

    private var progressListener: ProgressListener? = null

    /**
     * Baseline estimates for the whole operation, kept after work finishes. Restore percent
     * divides pending time by this map's type 1 sum.
     */
    private val allRemainTimes: ConcurrentHashMap<String, CostEstimate> = ConcurrentHashMap()
    /**
     * Outstanding estimates keyed like allRemainTimes. Entries are removed or have their counts
     * lowered as work completes, and all remaining-time sums read this map.
     */
    private val pendingRemainTimes: ConcurrentHashMap<String, CostEstimate> = ConcurrentHashMap()

    /**
     * Set only inside startRemainTimeTracking and cleared by reset. addReceivedBytes reads it
     * without the lock to decide whether to start tracking.
     */
    @Volatile
    private var isStarted = false
    /**
     * Base for getReceiveElapsedTime. It is only set from outside through setReceiveStartTime.
     */
    private var receiveStartTime = 0L
    private var untarStartTime = 0L
    /**
     * When positive, getTransferElapsedTime measures from here instead of startTime.
     * markTransferStart sets it.
     */
    private var transferStartOverride = 0L
    private var startTime = 0L
    /**
     * Assumed speed in bytes per second, used only to bound the byte-based estimate through
     * maxEstimateTransferTime.
     */
    private var baseSpeed = SMALL_BUFFER_SIZE.toFloat()
    private var lastCalcTime = 0L
    /**
     * Highest percent reported so far. Both progress paths clamp to it, so the bar never moves
     * backwards. setRemainTimeFlag(FLAG_FOUR) clears it so the restore bar starts from zero.
     */
    private var restorePercent = 0f
    /**
     * Last remaining time passed to the listener, already raised to MIN_REMAIN_TIME_MS or set to
     * zero.
     */
    private var currentRemainTime = 0L

    /**
     * Moment when the total remaining estimate last changed. The transfer countdown runs from
     * here.
     */
    private var relativeRemainStart = 0L
    /**
     * The getTotalRemainTime value seen at relativeRemainStart. A different value restarts the
     * countdown.
     */
    private var relativeTransferredSize = 0L
    // 传输平均网速
    private var averageSpeed = baseSpeed * 8

    // 已经接收到的数据大小
    private val receivedFileSize= AtomicLong(0L)
    /**
     * Value of receivedBytesDefault at the last speed sample, used to compute the bytes moved
     * since then.
     */
    private val lastReceivedSize = AtomicLong(0L)


    /**
     * receivedBytesDefault counts only bytes added with isExtraSize false, and only it feeds
     * curWirelessSpeed. receivedBytesExtra counts the rest. Both are also added to
     * receivedFileSize.
     */
    private val receivedBytesDefault = AtomicLong(0L)
    private val receivedBytesExtra = AtomicLong(0L)
    /**
     * Added to the pending type 1 time in updateRestoreProgress. It stays as set here and reset
     * does not clear it.
     */
    private var extraRemainSize = 0L

    /**
     * Last transfer percent sent to the listener, kept only for the periodic log.
     */
    private var currentPercent = 0f

    // 当前网速
    private var curWirelessSpeed = INVALID_SPEED
    // 当前mtp速度
    private var mtpSpeed = INVALID_SPEED


    /**
     * Set once, when the restore remaining time first reaches the 59 s floor.
     * uploadRestoreExceedInfo measures the exceed time from here.
     */
    private var restoreStartTime = 0L

    // 本次操作的flag
    private var remainTimeFlag = 3
    // 本次操作的总大小
    private val totalSize = AtomicLong(0L)
    // 记录本次解压的全部大小
    private var totalUntarPacketSize = 0L
    /**
     * Written by setUntarTypeFinished with the untar size of the last counted job.
     */
    private val untarFinishedSize = AtomicLong(0L)
    // 解压一包所需要的耗时单位(毫秒/M)
    private var untarAverageTimeUnit = 0f
    /**
     * Running value behind untarAverageTimeUnit. Each new sample is averaged with it, so the
     * newest sample always has half the weight.
     */
    private var untarTimeUnitSum = 0f

    /**
     * Package sizes in bytes, taken from loadRemainTimes. recalculateAppDetailSize only adjusts
     * totalSize for packages already listed here.
     */
    private val appSizeMap = ConcurrentHashMap<String, Long>()
    // set when a super app is selected or only a few packages are selected
    private var hasSuperApp = false

    // 大于 LARGE_APP_THRESHOLD 的应用安装平均耗时（毫秒/M）
    private var largeAppInstallAverageTimeUnit = 0f
    /**
     * Running value behind largeAppInstallAverageTimeUnit. It is blended the same way as
     * untarTimeUnitSum.
     */
    private var largeAppInstallSum = 0f
    // 小于 LARGE_APP_THRESHOLD 的应用安装平均耗时（毫秒/M）
    private var smallAppInstallAverageTimeUnit = 0f

    /**
     * Chooses updateRestoreProgress over updateTransferProgress in the loop. Only
     * setRemainTimeFlag(FLAG_FOUR) sets it, and startRemainTimeTracking clears it for any other
     * flag.
     */
    @Volatile
    private var isRestoreMode = false
    /**
     * When true, loadRemainTimes skips per-package costs, so app install time does not enter the
     * estimate.
     */
    private var supportTransferRestoreSeparate = false

    private var smallAppInstallSum = 0f

    /**
     * Set when the transfer remaining time first reaches the 59 s floor, and used as the start of
     * the transfer exceed cost.
     */
    private var transferStartTime = 0L
    /**
     * Set by uploadTransferExceedInfo. uploadRestoreExceedInfo reports restore_time_cost from it,
     * so the transfer report has to run first.
     */
    private var restoreBeginTime = 0L
    // 记录预留的超大空间大小
    private var expandAppEstimateSize = 0L

    // 用来记录类型起始时间
    private val typeStartTimeMap = ConcurrentHashMap<String, Long>()
    // 统计不同类型的平均耗时
    private val statisticsAverageTimeUnitMap: ConcurrentHashMap<String, Float>? = ConcurrentHashMap()

    /**
     * Loads the time rule for this device model once, when the object is first used. setTimeRule
     * can replace it later.
     */
    init {
        RemainTimeEstimator.setTimeRule(MelsaRenFeatureConfig.getTimeRule(Build.MODEL))
    }

    /**
     * Receives updates from the tracking thread, not from the main thread: onRemainTimeStarted
     * once per start, then onProgress with the remaining milliseconds and a fraction from 0 to 1.
     */
    interface ProgressListener {
        fun onRemainTimeStarted()
        fun onProgress(remainTime: Long, percent: Float)
    }

    /**
     * Keeps the module's "_1" estimates in step with item counts. The pending entry gets the count
     * still to do, for example 70 for 30 of 100. The baseline entry only grows, to totalCount, so
     * the total never falls below what has been seen.
     */
    @JvmStatic
    fun updateModuleRemainTime(moduleType: String, processedCount: Int, totalCount: Int) {
        pendingRemainTimes["${moduleType}_1"]?.let { costEstimate ->
            costEstimate.updateUnitCount(totalCount - processedCount)
        }
        allRemainTimes["${moduleType}_1"]?.let { costEstimate ->
            if (totalCount > costEstimate.getUnitCount()) {
                costEstimate.updateUnitCount(totalCount.toFloat())
            }
        }
    }

    /**
     * Reports a restore that ran at least two minutes past restoreStartTime. For example, endTime
     * - restoreStartTime = 150000 ms gives exceed_time "150". Shorter restores, or a
     * restoreStartTime equal to 0 with an early endTime, report nothing.
     */
    @JvmStatic
    fun uploadRestoreExceedInfo(lastCompleteId: String, lastCompleteChildId: String, endTime: Long, pairedVersion: Version) {
        val restoreCost = endTime - restoreStartTime
        if (restoreCost < EXCEED_TIME_THRESHOLD_MS) {
            return
        }
        BackupLogger.d(TAG, "uploadRestoreExceedInfo $lastCompleteId, $restoreCost")
        val eventMap = LinkedHashMap<String, String>()
        eventMap["restore_time_cost"] = (SystemClock.elapsedRealtime() - restoreBeginTime).toString()
        eventMap["exceed_time"] = (restoreCost / 1000).toString()
        eventMap["last_complete_plugin"] = "$lastCompleteId-$lastCompleteChildId"
        putDeviceInfo(eventMap, pairedVersion)
        DcsEventUtil.reportCommon(BaseApplication.instance,
            "event_restore_exceed_too_long", eventMap)
    }

    /**
     * 上传统计数据
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun uploadStatisticsData() {
        // A local copy of the nullable map lets the smart cast work inside the loop.
        val statisticsAverageTimeUnitMap = statisticsAverageTimeUnitMap
        BackupLogger.d(TAG, " uploadStatisticsData mStatisticsAverageTimeUnitMap $statisticsAverageTimeUnitMap")
        // A zero average means no sample was recorded since reset, so that event is skipped.
        if (largeAppInstallAverageTimeUnit != 0f) {
            val eventMap = LinkedHashMap<String, String>()
            eventMap["time_unit"] = largeAppInstallAverageTimeUnit.toString() + ""
            eventMap["app_threshold"] = "${RemainTimeEstimator.getLargeAppThreshold()}"
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "large_app_install_time_unit", eventMap)
            BackupLogger.d(TAG, " uploadStatisticsData mLargeAppInstallAverageTimeUnit $largeAppInstallAverageTimeUnit ms/M")
        }
        if (smallAppInstallAverageTimeUnit != 0f) {
            val smallMap = LinkedHashMap<String, String>()
            smallMap["time_unit"] = smallAppInstallAverageTimeUnit.toString() + ""
            smallMap["app_threshold"] = "${RemainTimeEstimator.getLargeAppThreshold()}"
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "small_app_install_time_unit", smallMap)
            BackupLogger.d(TAG, " uploadStatisticsData mSmallAppInstallAverageTimeUnit $smallAppInstallAverageTimeUnit ms/M")
        }
        if (untarAverageTimeUnit != 0f) {
            val untarMap = LinkedHashMap<String, String>()
            untarMap["time_unit"] = untarAverageTimeUnit.toString() +""
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "untar_speed_time_unit", untarMap)
            BackupLogger.d(TAG, " uploadStatisticsData mUntarAverageTimeUnit $untarAverageTimeUnit ms/M")
        }
        // Only the five keys listed here map to an event name. Any other recorded module type is
        // logged but not reported.
        if (statisticsAverageTimeUnitMap != null) {
            for (entry in statisticsAverageTimeUnitMap.entries) {
                val typeMap = LinkedHashMap<String, String>()
                val key = entry.key
                BackupLogger.i(TAG, " uploadStatisticsData $key, ${this.statisticsAverageTimeUnitMap?.get(key)}")
                typeMap["time_unit"] = this.statisticsAverageTimeUnitMap?.get(key).toString()
                if ("1" == key) {
                    DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "cantact_restore_time_unit", typeMap)
                } else if ("2" == key) {
                    DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "sms_restore_time_unit", typeMap)
                } else if ("4" == key) {
                    DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "mms_restore_time_unit", typeMap)
                } else if ("272" == key) {
                    DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "callrecord_restore_time_unit", typeMap)
                } else if ("8" == key) {
                    DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "calendar_restore_time_unit", typeMap)
                }
            }
        }
    }

    /**
     * Also marks the start of the restore phase in restoreBeginTime, whether or not the transfer
     * is long enough to report. The cost is measured from transferStartTime, which is set when the
     * transfer countdown first reaches the 59 s floor.
     */
    @JvmStatic
    fun uploadTransferExceedInfo() {
        val transferCost = SystemClock.elapsedRealtime() - transferStartTime
        restoreBeginTime = SystemClock.elapsedRealtime()
        if (transferCost < EXCEED_TIME_THRESHOLD_MS) {
            return
        }
        BackupLogger.d(TAG, "uploadTransferExceedInfo $transferCost")
        val eventMap = LinkedHashMap<String, String>()
        eventMap["channel"] = StatisticsUtils.getChannel() ?: ""
        eventMap["transfer_time_cost"] = getTransferElapsedTime().toString()
        eventMap["exceed_time"] = (transferCost / 1000).toString()
        putDeviceInfo(eventMap)
        DcsEventUtil.reportCommon(BaseApplication.instance,
            "event_transfer_exceed_too_long", eventMap)
    }

    /**
     * Adds a placeholder estimate under the given key. Null or empty keys are ignored, and a key
     * already pending is kept as it is.
     */
    @JvmStatic
    fun addDefaultRemainTime(key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        val remainTime =
            CostEstimate(1, 7, 2000f, 1f).also { costEstimate ->
                costEstimate.setKey(key)
            }
        addRemainTime(remainTime.getKey(), remainTime)
    }

    /**
     * Registers one estimate. Blank keys are dropped, and a key already pending is logged and
     * ignored. A key removed from pending may be added again and then replaces the baseline entry.
     * The pending map gets remainTime.copy() and allRemainTimes keeps the passed instance, because
     * pending entries get their counts lowered and entries removed as work completes.
     */
    @VisibleForTesting
    @JvmStatic
    fun addRemainTime(packageName: String?, remainTime: CostEstimate) {
        if (packageName.isNullOrBlank()) {
            return
        }
        if (pendingRemainTimes.containsKey(packageName)) {
            BackupLogger.i(TAG, "addRemainTime , already contains $packageName, $remainTime,  check !")
            return
        }
        pendingRemainTimes[packageName] = remainTime.copy()
        allRemainTimes[packageName] = remainTime
        BackupLogger.i(TAG, "addRemainTime , add $packageName, remainTime:$remainTime")
    }

    /**
     * Stored as given and added unchanged to the pending restore time on each restore pass.
     */
    @JvmStatic
    fun setExtraRemainSize(size: Long) {
        extraRemainSize = size
    }

    /**
     * The first call records untarStartTime. The estimate's time per MB comes from one of two
     * configs, chosen by PeldaLor's fuse check, with defaults of 40 and 80, and the file length is
     * converted to MB. The untarFileCount parameter is not used.
     */
    @JvmStatic
    fun addUntarRemainTime(packageName: String?, fileLength: Long, untarFileCount: Int) {
        if (untarStartTime == 0L) {
            untarStartTime = SystemClock.elapsedRealtime()
        }
        val costEstimate: CostEstimate = if (PeldaLor.getInstance().isFuseSupported()) {
            var averageTime = RemainTimeEstimator.getLongConfig("fuseUntarPacketUnitTime", 40L)
            CostEstimate(
                1,
                6,
                averageTime.toFloat(),
                fileLength / BYTES_PER_MB
            )
        } else {
            var averageTime = RemainTimeEstimator.getLongConfig("commonUntarPacketUnitTime", 80L)
            CostEstimate(
                1,
                6,
                averageTime.toFloat(),
                fileLength / BYTES_PER_MB
            )
        }
        costEstimate.setKey(packageName)
        addRemainTime(costEstimate.getKey(), costEstimate)
    }

    /**
     * Reserves extra bytes added to the progress denominator when hasSuperApp is set: 3% above 10
     * GB and 5% up to it. For example, 20 GB reserves 0.6 GB and 4 GB reserves about 205 MB. Zero
     * or negative sizes keep the old reserve.
     */
    @JvmStatic
    fun updateExpandEstimateSize(size: Long) {
        if (size > TEN_GB_FLOAT) {
            expandAppEstimateSize = (size * LARGE_EXPAND_RATIO).toLong()
        } else if (size > 0) {
            expandAppEstimateSize = (size * SMALL_EXPAND_RATIO).toLong()
        }
    }

    /**
     * Lowers the pending unit count of a package's estimate by readFileCount and clamps it at
     * zero. Unknown packages are ignored, and the baseline in allRemainTimes keeps its count.
     */
    @JvmStatic
    fun decreaseAppAndroidDataRemainTime(packageName: String?, readFileCount: Int) {
        if (packageName.isNullOrBlank()) {
            return
        }
        val costEstimate = pendingRemainTimes[packageName]
        costEstimate?.let {
            var remain = costEstimate.getUnitCount() - readFileCount
            if (remain < 0) {
                BackupLogger.w(TAG, "decreaseAppAndroidDataRemainTime remainCount<0 , check $remain")
                remain = 0f
            }
            costEstimate.updateUnitCount(remain)
            BackupLogger.i(TAG, "decreaseAppAndroidDataRemainTime $packageName,   $costEstimate")
        }
    }

    /**
     * Takes back bytes that were counted twice, and never lets the received total go below zero.
     * Only receivedFileSize changes, so speed sampling from receivedBytesDefault is not affected.
     */
    @JvmStatic
    fun decreaseRepeatReceiveBytes(bytes: Long) {
        receivedFileSize.set(Math.max(receivedFileSize.get() - bytes, 0L))
        BackupLogger.d(TAG, "decreaseRepeatReceiveBytes - $bytes, now mReceiveFileSize:$receivedFileSize")
    }

    /**
     * Adds up getEstimateCost for every entry of the given type in the given map and truncates the
     * sum to milliseconds once, at the end. In restore mode every timeCase 6 entry counts a third,
     * so 9000 becomes 3000.
     */
    @JvmStatic
    fun sumRemainTimeByType(
        type: Int,
        remainTimeMap: ConcurrentHashMap<String, CostEstimate>
    ): Long {
        // 过滤出指定type的所有节点
        val filter: List<CostEstimate> = remainTimeMap.values.filter {
            it.getType() == type
        }
        var sum = 0f
        for (costEstimate in filter) {
            var cost = costEstimate.getEstimateCost()
            // common data costs count as a third while restoring
            if (isRestoreMode && costEstimate.getTimeCase() == 6) {
                cost /= 3
            }
            sum += cost
        }
        return sum.toLong()
    }

    @JvmStatic
    fun getAverageSpeed(): Float {
        return averageSpeed
    }

    /**
     * 获取总耗时，单位毫秒
     */
    @JvmStatic
    fun getTransferElapsedTime(): Long {
        if (transferStartOverride > 0) {
            return SystemClock.elapsedRealtime() - transferStartOverride
        }
        return if (startTime > 0) {
            SystemClock.elapsedRealtime() - startTime
        } else 0L
    }

    @JvmStatic
    fun getCombinedSpeed(): Float {
        var result = 0L
        if (curWirelessSpeed > 0) {
            result += curWirelessSpeed.toLong()
        }
        if (mtpSpeed > 0) {
            result += mtpSpeed.toLong()
        }
        return result.toFloat()
    }

    @JvmStatic
    fun getMtpSpeed(): Float {
        return mtpSpeed
    }

    @JvmStatic
    fun getCurWirelessSpeed(): Float {
        return curWirelessSpeed
    }

    @JvmStatic
    fun getReceivedFileSizeValue(): Long {
        return receivedFileSize.get()
    }

    /**
     * Sums the parts selected by remainTimeFlag. The default 3 gives type 0 pending time plus the
     * byte-based estimate. reset sets -1, which has every bit set, so all three parts count until
     * a flag is set again.
     */
    @JvmStatic
    fun getTotalRemainTime(): Long {
        var totalRemainTime = 0L
        if ((remainTimeFlag and FLAG_ONE) == FLAG_ONE) {
            totalRemainTime = getRemainTimeByType(0)
        }
        if ((remainTimeFlag and FLAG_TWO) == FLAG_TWO) {
            totalRemainTime += estimateRemainTime()
        }
        if ((remainTimeFlag and FLAG_FOUR) == FLAG_FOUR) {
            totalRemainTime += getRemainTimeByType(1)
        }
        return totalRemainTime
    }

    /**
     * 获取指定类型的剩余耗时
     * @return remainTime with millis
     */
    @JvmStatic
    fun getRemainTimeByType(type: Int): Long {
        return sumRemainTimeByType(type, pendingRemainTimes)
    }

    /**
     * 获取总耗时，单位毫秒
     */
    @JvmStatic
    fun getReceiveElapsedTime(): Long {
        return SystemClock.elapsedRealtime() - receiveStartTime
    }

    /**
     * Adds a package's file count to its pending estimate, or creates an estimate for it. A
     * non-numeric count is logged and ignored. Unlike addRemainTime, a new entry puts the same
     * object into both maps, so later unit-count changes show in the baseline too.
     */
    @JvmStatic
    fun increaseAppAndroidDataRemainTime(packageName: String?, fileCount: String?) {
        if (packageName.isNullOrBlank()) {
            return
        }
        val fc: Int? = fileCount?.toIntOrNull()
        if (fc == null) {
            BackupLogger.w(TAG, "increaseAppAndroidDataRemainTime FileCount is invalid! ")
            return
        }
        var costEstimate: CostEstimate? = null
        if (pendingRemainTimes.containsKey(packageName)) {
            costEstimate = pendingRemainTimes[packageName]
            costEstimate?.let {
                costEstimate.updateUnitCount(costEstimate.getUnitCount() + fc)
            }
            BackupLogger.i(TAG, "increaseAppAndroidDataRemainTime $packageName, $costEstimate  ")
        } else {
            costEstimate = CostEstimate(
                1,
                5,
                0.5f,
                fc.toFloat()
            ).also {
                it.setKey(packageName)
            }
            pendingRemainTimes[packageName] = costEstimate
            allRemainTimes[packageName] = costEstimate
            BackupLogger.i(TAG, "increaseAppAndroidDataRemainTime , add $packageName, $costEstimate")
        }
    }

    /**
     * The first call after reset starts the tracking thread. Every byte goes into
     * receivedFileSize, and isExtraSize only decides which side counter also gets it.
     */
    @JvmStatic
    fun addReceivedBytes(receivedBytes: Long, isExtraSize: Boolean) {
        if (!isStarted) {
            startRemainTimeTracking()
        }
        if (isExtraSize) {
            receivedBytesExtra.addAndGet(receivedBytes)
        } else {
            receivedBytesDefault.addAndGet(receivedBytes)
        }
        receivedFileSize.addAndGet(receivedBytes)
    }

    @JvmStatic
    fun isRestoring(): Boolean {
        return isRestoreMode
    }

    /**
     * For each module, adds the common estimates for type 0 and type 1, iterating over a copy of
     * the list. Sizes of listed packages go into appSizeMap. Any super app, or fewer than 10
     * packages, sets hasSuperApp. Per-package estimates are added only when transfer and restore
     * are not handled separately.
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun loadRemainTimes(
        moduleList: MutableList<String>?,
        itemSize: MutableMap<String, Int>?,
        packageList: MutableList<String>?,
        appSize: ConcurrentHashMap<String, Long>?
    ) {
        moduleList?.toList()?.forEach { moduleType ->
            RemainTimeEstimator.createCommonCosts(moduleType, 0, itemSize)
                .forEach { costEstimate ->
                    addRemainTime(costEstimate.getKey(), costEstimate)
                }

            RemainTimeEstimator.createCommonCosts(moduleType, 1, itemSize)
                .forEach { costEstimate ->
                    addRemainTime(costEstimate.getKey(), costEstimate)
                }
        }

        // appSizeMap is only filled when both the size map and a non-empty package list are given.
        if (appSize != null && !packageList.isNullOrEmpty()) {
            packageList.forEach {  packageName ->
                if (appSize.containsKey(packageName)) {
                    appSizeMap[packageName]= appSize[packageName]!!
                }
                if (RomUpdateListManager.isSuperApp(packageName) || packageList.size < MIN_PACKAGE_COUNT) {
                    hasSuperApp = true
                }
            }
        }

        BackupLogger.d(TAG, "load , mSupportTransferRestoreSeparate $supportTransferRestoreSeparate, packages:$packageList, sizeMap:$appSize")
        if (!supportTransferRestoreSeparate) {
            if (packageList != null) {
                for (key in packageList) {
                    val createdCosts = RemainTimeEstimator.createPackageCosts(key)
                    for (remainTimeEntity in createdCosts) {
                        addRemainTime(remainTimeEntity.getKey(), remainTimeEntity)
                    }
                }
            }
        }
    }

    /**
     * 重新计算 mTotalSize的值
     */
    @JvmStatic
    fun recalculateAppDetailSize(appSizeBeanList: List<AppSizeBean>?) {
        if (appSizeBeanList.isNullOrEmpty()) {
            return
        }
        val newPackageMap: MutableMap<String, Long> = LinkedHashMap()
        // compute each packages new size
        for (appSizeBean in appSizeBeanList) {
            val packageName = appSizeBean.packageName ?: continue
            val appSize = (if (appSizeBean.isMainApp) appSizeBean.apkSize else 0L) +
                    appSizeBean.androidDataSize + appSizeBean.dataDataSize +
                    appSizeBean.sdcardExtendDataSize
            val innerPackage = newPackageMap[packageName]
            if (innerPackage == null) {
                newPackageMap[packageName] = appSize
            } else {
                newPackageMap[packageName] = innerPackage + appSize
            }
            BackupLogger.d(TAG, "recalculateAppDetailSize appSizeBean :$appSizeBean")
        }
        for (newPkg in newPackageMap.keys) {
            if (appSizeMap.containsKey(newPkg)) {
                val app = appSizeMap[newPkg]!!
                val lastAppSize = app
                appSizeMap[newPkg] = newPackageMap[newPkg]!!
                // 更新新大小
                val totalNumber = totalSize.get()
                // 变化后的总大小
                val newTotalSize = totalNumber - lastAppSize + appSizeMap[newPkg]!!
                BackupLogger.i(TAG, "recalculateAppDetailSize lastTotalSize:" + totalNumber + " pkg:" + newPkg + ",lastAppSize " + lastAppSize + " , now app size:" + newPackageMap[newPkg])
                totalSize.set(newTotalSize)
                BackupLogger.i(TAG, " recalculateAppDetailSize , now totalSize change:$totalNumber -> ${totalSize.get()}")
            } else {
                BackupLogger.i(TAG, " recalculateAppDetailSize , not found package :$newPkg")
            }
        }
        if (hasSuperApp) {
            updateExpandEstimateSize(totalSize.get())
        }
    }

    /**
     * Removes the entry only from pendingRemainTimes. The baseline entry stays, so totals and
     * restore percent still include the finished work.
     */
    fun removeRemainTime(packageName: String?): CostEstimate? {
        return pendingRemainTimes.remove(packageName)
    }

    @JvmStatic
    fun removeRemainTimeByKey(packageName: String?) {
        if (packageName.isNullOrEmpty()) {
            return
        }
        removeRemainTime(packageName)
    }

    @JvmStatic
    fun reset() {
        BackupLogger.d(TAG, "reset ")
        percentRunnable?.stop()
        remainThread?.interrupt()
        remainThread = null

        // reset value
        isStarted = false
        receivedFileSize.set(0)
        totalSize.set(0)
        pendingRemainTimes.clear()
        allRemainTimes.clear()
        startTime = SystemClock.elapsedRealtime()
        remainTimeFlag = -1
        isRestoreMode = false
        hasSuperApp = false
        totalUntarPacketSize = 0
        untarAverageTimeUnit = 0f
        untarStartTime = 0L
        untarTimeUnitSum = 0f
        smallAppInstallAverageTimeUnit = 0f
        smallAppInstallSum = 0f
        largeAppInstallAverageTimeUnit = 0f
        largeAppInstallSum = 0f
        restorePercent = 0f
        expandAppEstimateSize = 0L
        curWirelessSpeed = -1f
        mtpSpeed = -1f
        averageSpeed = MAX_BUFFER_SIZE.toFloat()
        baseSpeed = SMALL_BUFFER_SIZE.toFloat()
        maxEstimateTransferTime = 0L

        relativeRemainStart = 0L
        relativeTransferredSize = 0L

        appSizeMap.clear()
        typeStartTimeMap.clear()
        statisticsAverageTimeUnitMap!!.clear()

        progressListener = null
        percentRunnable = null

        transferStartTime = 0L
        restoreStartTime = 0L
        restoreBeginTime = 0L
        transferStartOverride = 0L
    }

    /**
     * Does nothing for a null or empty list. Otherwise it passes the list to
     * recalculateAppDetailSize.
     */
    @JvmStatic
    fun updateAppSizeDetail(appSizeList: MutableList<AppSizeBean>?) {
        if (!appSizeList.isNullOrEmpty()) {
            recalculateAppDetailSize(appSizeList)
        }
    }

    /**
     * Records one install time in ms per MB, for example 2000 ms for 100 MB gives 20, and averages
     * it into the large or small install statistic. Updates (isNewInstall false) still remove the
     * pending estimate but add no sample. Sizes of zero or less remove the timeCase 1 key without
     * a sample.
     */
    @JvmStatic
    fun setApplicationInstallFinish(packageName: String?, size: Long, timeCost: Long, isNewInstall: Boolean) {
        BackupLogger.d(TAG, "setApplicationInstallFinish $packageName size:$size, $timeCost, newInstalled :$isNewInstall")
        val thresholdSize = RemainTimeEstimator.getLargeAppThreshold()

        if (size > thresholdSize) {
            // install update模式下,不统计均值时间
            val averageTimeUnit = timeCost / (size / BYTES_PER_MB)
            if (isNewInstall) {
                if (largeAppInstallSum == 0f) {
                    largeAppInstallSum = averageTimeUnit
                    largeAppInstallAverageTimeUnit = largeAppInstallSum
                } else {
                    // Each new sample is averaged with the previous value, so 20 then 40 gives 30,
                    // and a following 10 gives 20.
                    largeAppInstallSum = (largeAppInstallSum + averageTimeUnit) / 2
                    largeAppInstallAverageTimeUnit = largeAppInstallSum
                }
            }
            removeRemainTimeForType(
                packageName,
                0,
                2,
                timeCost
            )
        } else if (size > 0) {
            // install update模式下,不统计均值时间
            val averageTimeUnit = timeCost / (size / BYTES_PER_MB)
            if (isNewInstall) {
                if (smallAppInstallSum == 0f) {
                    smallAppInstallSum = averageTimeUnit
                    smallAppInstallAverageTimeUnit = smallAppInstallSum
                } else {
                    smallAppInstallSum = (smallAppInstallSum + averageTimeUnit) / 2
                    smallAppInstallAverageTimeUnit = smallAppInstallSum
                }
            }
            removeRemainTimeForType(
                packageName,
                0,
                1,
                timeCost
            )
        } else {
            BackupLogger.d(TAG, "setApplicationInstallFinish size<=0 , check ! $packageName, size:" +
                    "$size, timeCost:$timeCost, $isNewInstall")
            removeRemainTimeForType(
                packageName,
                0,
                1,
                timeCost
            )
        }
    }

    /**
     * Builds the app key from package, type and timeCase and removes only that pending entry.
     * timeCost is not used here.
     */
    @JvmStatic
    fun removeRemainTimeForType(
        packageName: String?,
        remainTimeType: Int,
        remainTimeTimeCase: Int,
        timeCost: Long
    ) {
        val key =
            RemainTimeEstimator.buildAppKey(packageName, remainTimeType, remainTimeTimeCase)
        val removed = removeRemainTime(key)
        removed?.let { timeEntity ->
            BackupLogger.d(TAG, "remove success for :$timeEntity")
        }
    }

    /**
     * A cancelled module keeps its pending estimate. Otherwise the pending entry is removed. Only
     * for type 1 basic modules that were still pending and have a recorded start time does it
     * store ms per item, for example 6000 ms over 300 items gives 20.
     */
    @JvmStatic
    fun setCommonTypeFinish(moduleType: String, remainTimeType: Int, isCancel: Boolean) {
        BackupLogger.d(TAG, "setCommonTypeFinish: $moduleType, remainTimeType :$remainTimeType, isCancel:$isCancel")
        if (isCancel) {
            return
        }
        val key: String = RemainTimeEstimator.buildModuleKey(moduleType, remainTimeType)
        val removed = removeRemainTime(key)
        val costEstimate = allRemainTimes[key]
        if (remainTimeType == 1
            &&
            ModuleTypeHelper.isBasicType(moduleType)
            &&
            removed != null
        ) {
            // removed was not null, so the key was added through addRemainTime or
            // increaseAppAndroidDataRemainTime, which also put it into allRemainTimes.
            val itemCount = costEstimate!!.getUnitCount()
            if (itemCount > 0) {
                val startTime = typeStartTimeMap[moduleType]
                startTime?.let {
                    val now = SystemClock.elapsedRealtime()
                    val cost = now - it
                    statisticsAverageTimeUnitMap!![moduleType] = cost / itemCount
                }
            }
        }
    }

    /**
     * Only basic module types get a start time, matching the basic-type check in
     * setCommonTypeFinish.
     */
    @JvmStatic
    fun recordTypeStartTime(type: String) {
        val currentTime = SystemClock.elapsedRealtime()
        if (ModuleTypeHelper.isBasicType(type)) {
            typeStartTimeMap[type] = currentTime
        }
    }

    @JvmStatic
    fun setMtpSpeed(speed: Float) {
        BackupLogger.d(TAG, "setMtpSpeed: $speed")
        mtpSpeed = speed
    }

    /**
     * Removes every pending entry whose package name matches, for example both the install and
     * data entries of one app, while iterating the map's values.
     */
    @JvmStatic
    fun setPackageFinish(packageName: String) {
        BackupLogger.i(TAG, "setPackageFinish $packageName")
        synchronized(pendingRemainTimes) {
            var iterator: MutableIterator<CostEstimate> =
                pendingRemainTimes.values.iterator()
            while (iterator.hasNext()) {
                val remainTimeEntity = iterator.next()
                if (remainTimeEntity.getPackageName() == packageName) {
                    removeRemainTime(remainTimeEntity.getKey())
                }
            }
        }
    }

    /**
     * 预览界面下，需要根据app详情计算mTotalSize和installTimeMap，dataTime
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun setPreviewAppSizeDetail(appSizeBeanList: List<AppSizeBean>?) {
        BackupLogger.d(TAG, "setPreviewAppSizeDetail $appSizeBeanList")
        if (appSizeBeanList != null) {
            for (appSizeBean in appSizeBeanList) {
                val remainTimeEntities = RemainTimeEstimator.createAppCosts(appSizeBean)
                if (remainTimeEntities.isNotEmpty()) {
                    for (remainTimeEntity in remainTimeEntities) {
                        BackupLogger.d(TAG, "setPreviewAppSizeDetail  addRemainTime :$remainTimeEntity")
                        addRemainTime(remainTimeEntity.getKey(), remainTimeEntity)
                    }
                }
            }
        }
        // 最后再去重新计算mTotalSize
        recalculateAppDetailSize(appSizeBeanList)
    }

    /**
     * flag组成：FLAG_ONE | FLAG_TWO | FLAG_FOUR(RESTORE)
     * @param flag
     */
    @JvmStatic
    fun setRemainTimeFlag(flag: Int) {
        // Only a flag exactly equal to FLAG_FOUR switches to restore. Combined values such as 5
        // just change which parts getTotalRemainTime adds.
        BackupLogger.d(TAG, "setRemainTimeFlag $flag")
        remainTimeFlag = flag
        if (flag == FLAG_FOUR) {
            totalUntarPacketSize = UnTarFileTaskManager.getInstance().totalLength.get()
            BackupLogger.d(
                TAG, "setRemainFlag to RESTORE, TotalUntarPacketSize:" +
                        totalUntarPacketSize + ", mUntarAverageTimeUnit:" +
                        untarAverageTimeUnit + " ms/M , mLargeAppInstallAverageTimeUnit:" +
                        largeAppInstallAverageTimeUnit + " ms/M  mSmallAppInstallAverageTimeUnit:" +
                        smallAppInstallAverageTimeUnit + " ms/M"
            )
            // Replaces the configured unit times of untar, large install and small install
            // estimates with the averages measured during transfer. Averages still zero are
            // skipped by the guard in recalculateRemainTimeByRealSpeed.
            recalculateRemainTimeByRealSpeed(
                6,
                untarAverageTimeUnit
            )
            recalculateRemainTimeByRealSpeed(
                2,
                largeAppInstallAverageTimeUnit
            )
            recalculateRemainTimeByRealSpeed(
                1,
                smallAppInstallAverageTimeUnit
            )
            restorePercent = 0f
            isRestoreMode = true
        }
    }

    @JvmStatic
    fun setProgressListener(listener: ProgressListener?) {
        progressListener = listener
    }

    @JvmStatic
    fun setReceiveStartTime(time: Long) {
        receiveStartTime = time
    }

    @JvmStatic
    fun setSupportTransferRestoreSeparate(support: Boolean) {
        supportTransferRestoreSeparate = support
    }

    /**
     * 标记传输开始时间
     */
    @JvmStatic
    fun markTransferStart() {
        transferStartOverride = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun setTimeRule(rule: TimeRule?) {
        RemainTimeEstimator.setTimeRule(rule)
    }

    /**
     * forceUpdate sets the size even when it is lower, and fixes maxEstimateTransferTime only if
     * that is still zero. Without force, the total only grows and the cap stays unchanged.
     */
    @JvmStatic
    fun setTotalSize(size: Long, forceUpdate: Boolean) {
        BackupLogger.d(TAG, "setTotalSize  try set $size, forceUpdate:$forceUpdate")
        if (forceUpdate) {
            totalSize.set(size)
            if (hasSuperApp) {
                updateExpandEstimateSize(totalSize.get())
            }
            // set max estimate time
            if (maxEstimateTransferTime == 0L) {
                maxEstimateTransferTime = (totalSize.get() / baseSpeed * MS_PER_SECOND * 2).toLong()
            }
            BackupLogger.d(TAG, "setTotalSize to :$size")
        } else {
            if (size > totalSize.get()) {
                totalSize.set(size)
                if (hasSuperApp) {
                    updateExpandEstimateSize(size)
                }
                BackupLogger.d(TAG, "setTotalSize to :$size")
            }
        }
    }

    /**
     * The pending entry is removed before the checks, so short or zero-cost jobs still count as
     * done. Samples come only from jobs with a positive cost and a queue larger than 10. The unit
     * is timeCost over three times the buffer size in MB: 3000 ms over 10 MB gives 100.
     */
    @JvmStatic
    fun setUntarTypeFinished(
        key: String,
        bufferSize: Long,
        timeCost: Long,
        untarSize: Long,
        queueSize: Int
    ) {
        // 统计不同数据大小解压一包所需时间
        val removed = removeRemainTime(key)
        if (timeCost <= 0 || queueSize <= SUPER_APP_FILE_THRESHOLD) {
            return
        }
        removed?.let {
            untarFinishedSize.set(untarSize)
            val averageTimeUnit =
                timeCost / ((bufferSize / BYTES_PER_MB) * 3)
            // Blended like the install averages: the first sample is taken as it is, and later
            // ones are averaged with the running value.
            if (untarTimeUnitSum == 0f) {
                untarTimeUnitSum = averageTimeUnit
                untarAverageTimeUnit = untarTimeUnitSum
            } else {
                untarTimeUnitSum = (untarTimeUnitSum + averageTimeUnit) / 2
                untarAverageTimeUnit = untarTimeUnitSum
            }
            val taskManager = UnTarFileTaskManager.getInstance()
            val untarQueueSize = UnTarFileTaskManager.getInstance().queueSize
            BackupLogger.i(TAG, "setUntarTypeFinished $key remove success " +
                    ",mUntarAverageTimeUnit set to :" + untarAverageTimeUnit +
                    " ms/M , remainTarFileCount:$taskManager untarQueueSize$untarQueueSize"
            )
        }
        if (removed == null) {
            BackupLogger.e(
                TAG,
            ("setUntarTypeFinished ,key not found :$key")
            )
        }
    }

    /**
     * true raises baseSpeed to 40 MiB/s. false leaves the current value. When a total is known,
     * the cap is recomputed as twice the time at baseSpeed: 1 GiB at 40 MiB/s gives 51200 ms.
     */
    @JvmStatic
    fun setUse5GOr6G(on5Or6G: Boolean) {
        if (on5Or6G) {
            baseSpeed = MAX_BUFFER_SIZE.toFloat()
        }
        if (totalSize.get() > 0) {
            maxEstimateTransferTime =
                (totalSize.get() / baseSpeed * MS_PER_SECOND * 2).toLong()
        }
        BackupLogger.d(
            TAG, "setUse5Gor6G :" + on5Or6G + " totalSize:" + totalSize.get() +
                    " mBaseSpeed:" + baseSpeed + " mMaxEstimateTransferTime:" +
                    (maxEstimateTransferTime / MS_PER_SECOND)
        )
    }

    /**
     * Divides the bytes still missing by averageSpeed in bytes per second, truncates to whole
     * seconds and converts to milliseconds: 100 MB at 5 MB/s gives 20000 ms. A positive
     * maxEstimateTransferTime caps the result.
     */
    private fun estimateRemainTime(): Long {
        var remainingBytes = totalSize.get() - receivedFileSize.get()
        var remainingTime: Long = 0
        if (remainingBytes > 0 && averageSpeed > 0) {
            remainingTime = (remainingBytes / (averageSpeed)).toLong()
        }
        remainingTime *= 1000L

        // 如果设置了最大耗时，需要取最大耗时和预计耗时中较小的值
        if (maxEstimateTransferTime > 0) {
            return Math.min(maxEstimateTransferTime, remainingTime)
        } else {
            return remainingTime
        }
    }

    /**
     * 更新所有的剩余耗时和总耗时一类型，最终的类型取决于[timeCase]
     */
    @SuppressLint("NewApi")
    @VisibleForTesting
    private fun recalculateRemainTimeByRealSpeed(timeCase: Int, averageUnit: Float) {
        if (averageUnit <= 0) {
            return
        }

        var beforeTotal = 0L
        var beforeRemain = 0L
        var afterTotal = 0L
        var afterRemain = 0L

        for (costEstimate in allRemainTimes.values) {
            if (costEstimate.getTimeCase() == timeCase) {
                // 更新总耗时
                beforeTotal += costEstimate.getEstimateCost().toLong()
                costEstimate.setUnitTime(averageUnit)
                afterTotal += costEstimate.getEstimateCost().toLong()
            }
        }

        for (costEstimate in pendingRemainTimes.values) {
            if (costEstimate.getTimeCase() == timeCase) {
                // 更新剩余时间
                beforeRemain += costEstimate.getEstimateCost().toLong()
                costEstimate.setUnitTime(averageUnit)
                afterRemain += costEstimate.getEstimateCost().toLong()
            }
        }
        BackupLogger.d(TAG, "recalculateTotalAndRemainTimeByRealSpeed " +
                " timeCase:" + timeCase + ", averageUnit:" + averageUnit + "ms/M" +
                ",  beforeTotal:" + (beforeTotal / MS_PER_SECOND) + "s " +
                ", beforeRemain:" + (beforeRemain / MS_PER_SECOND) + "s " +
                ", afterTotal:" + (afterTotal / MS_PER_SECOND) + "s " +
                ", afterRemain:" + (afterRemain / MS_PER_SECOND) + "s")
    }

    /**
     * Fills device fields for an analytics event. pairedVersion defaults to the current paired
     * version, read on each call. total_size is the received byte count, not totalSize.
     */
    private fun putDeviceInfo(eventMap: MutableMap<String, String>, pairedVersion: Version = VersionUtils.getPairedVersion()) {
        eventMap["total_size"] = receivedFileSize.toString()
        eventMap["old_phone_brand"] = pairedVersion.brand
        eventMap["old_phone_model"] = pairedVersion.model
        eventMap["old_phone_device_name"] = pairedVersion.deviceName
        eventMap["new_phone_model"] = VersionUtils.getLocalVersion().model
        eventMap["new_phone_device_name"] = VersionUtils.getLocalVersion().deviceName
        eventMap["new_phone_android_version"] = VersionUtils.getLocalVersion().androidVersion
        eventMap["old_phone_android_version"] = pairedVersion.androidVersion
        eventMap["old_phone_app_version"] = pairedVersion.appVersionName
        eventMap["new_phone_app_version"] = VersionUtils.getLocalVersion().appVersionName
        eventMap["old_phone_ota_ver"] = SecureUtils.trimToUnderscore(pairedVersion.otaVersion)
        eventMap["new_phone_ota_ver"] = SecureUtils.trimToUnderscore(VersionUtils.getLocalVersion().otaVersion)
    }

    /**
     * 启动剩余时间跟踪，开始计算预计耗时和当前进度，读取应用剩余等
     */
    @Synchronized
    private fun startRemainTimeTracking() {
        if (!isStarted) {
            if (remainTimeFlag != FLAG_FOUR) {
                // 兜底保证恢复模式下一定为restore模式
                isRestoreMode = false
            }

            remainThread?.interrupt()

            isStarted = true
            startTime = SystemClock.elapsedRealtime()
            relativeRemainStart = startTime
            maxEstimateTransferTime = (totalSize.get() / baseSpeed * MS_PER_SECOND * 2).toLong()
            percentRunnable = PercentRunnable()
            BackupLogger.d(
                TAG, "start, AllRemainTimeMap:" + allRemainTimes + " TotalSize:" + totalSize +
                        " startTime:" + startTime + " ,mMaxEstimateTransferTime:" + (
                        (maxEstimateTransferTime / MS_PER_SECOND)).toString() + " s"
            )
            remainThread = Thread(percentRunnable)
            remainThread!!.start()
            progressListener?.onRemainTimeStarted()
        } else {
            BackupLogger.w(TAG, "start  , already started !  return")
        }
    }


    /**
     * The loop runs until stop() sets running. Any Throwable, including the interrupt from reset,
     * is logged, and then the flag is checked again.
     */
    class PercentRunnable: Runnable {
        @Volatile
        private var running = false
        var lastLogTime = 0L

        fun stop() {
            running = true
        }

        override fun run() {
            while (!running) {
                try {
                    Thread.sleep(SLEEP_INTERVAL_MS.toLong())
                    // 计算剩余时间和进度条
                    if (!isRestoreMode) {
                        updateTransferProgress()
                    } else {
                        updateRestoreProgress()
                    }
                } catch (t: Throwable) {
                    BackupLogger.w(
                        TAG, "PercentRunnable run , Exception :${t.message}"
                    )
                }
            }
        }

        /**
         * Remaining time is the pending type 1 sum plus extraRemainSize, raised to the 59 s floor.
         * Percent is 1 minus pending over baseline: 30000 of 120000 gives 0.75. A NaN from 0/0
         * becomes 0, and the result never drops below restorePercent. Without a listener, nothing
         * is reported and restorePercent stays as it was.
         */
        fun updateRestoreProgress() {
            if (running) return
            val restoreTimeCost =
                sumRemainTimeByType(1, pendingRemainTimes) + extraRemainSize
            currentRemainTime = Math.max(MIN_REMAIN_TIME_MS, restoreTimeCost)
            if (currentRemainTime == MIN_REMAIN_TIME_MS &&
                restoreStartTime == 0L
            ) {
                restoreStartTime = SystemClock.elapsedRealtime()
            }
            val commonTypeTime = sumRemainTimeByType(1, allRemainTimes)
            var percent = 1 - (restoreTimeCost / commonTypeTime.toFloat())
            percent = Math.max(
                (if (percent.isNaN()) 0f else percent),
                restorePercent
            )
            if (progressListener == null) {
                return
            }
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - lastLogTime > MS_PER_SECOND) {
                BackupLogger.d(
                    TAG,
                    ("calculateRestoreTimeAndProgress remain:" + currentRemainTime / MS_PER_SECOND +
                            "s, totalTime:" + commonTypeTime / MS_PER_SECOND + " s, targetRemainTime:" +
                            (restoreTimeCost / MS_PER_SECOND) + " s percent:" + percent)
                )
                lastLogTime = currentTime
            }
            progressListener!!.onProgress(currentRemainTime, percent)
            restorePercent = percent
        }

        /**
         * Counts down from the last total estimate with elapsed wall time and restarts whenever
         * the estimate changes. For example, 120000 ms set 5 s ago shows 115000. Progress is
         * received bytes over totalSize plus the reserve, capped at 1.
         */
        fun updateTransferProgress() {
            if (running) return
            val currentTime = SystemClock.elapsedRealtime()
            val relativeCurrentRemain: Long = getTotalRemainTime()
            if (relativeTransferredSize != relativeCurrentRemain) {
                // total remainTime change , reset mRelativeRemainTime
                relativeRemainStart = currentTime
                relativeTransferredSize = relativeCurrentRemain
            }

            // When this value reaches zero or below, the displayed time becomes 0 instead of the
            // 59 s floor, until the estimate changes again.
            val remainTime = relativeRemainStart + relativeTransferredSize - currentTime
            if (remainTime > 0) {
                currentRemainTime =  Math.max(MIN_REMAIN_TIME_MS, remainTime)
            } else {
                if ((currentTime - lastLogTime) > MS_PER_SECOND) {
                    lastLogTime = currentTime
                    BackupLogger.w(
                        TAG,
                        "remainTime <= 0 , check! mMaxEstimateTransferTime: " + maxEstimateTransferTime +
                                ", mCurrentRemainTime:" + currentRemainTime + ", mRelativeRemainTime:" +
                                relativeRemainStart + ",now:" + currentTime
                    )
                }
                currentRemainTime = 0L
            }

            if (currentRemainTime == MIN_REMAIN_TIME_MS &&
                    transferStartTime == 0L) {
                transferStartTime = SystemClock.elapsedRealtime()
            }

            // 计算进度
            val totalSize = totalSize.get() + expandAppEstimateSize
            val total = receivedFileSize.get()
            val defaultReceiveBytes = receivedBytesDefault.get()

            if (totalSize > 0) {
                var progress = total.toFloat() / totalSize
                if (progress > 1.0f) {
                    progress = 1.0f
                }
                if (progressListener != null) {
                    // A transfer percent below the restore high-water mark is raised to it, so the
                    // bar does not step back.
                    if (progress < restorePercent) {
                        progress = restorePercent
                    }
                    progressListener!!.onProgress(currentRemainTime, progress)
                    if (!isRestoreMode) {
                        restorePercent = progress
                    }
                    currentPercent = progress
                }
            }

                // On the first pass, lastCalcTime is 0, so distance equals the full
                // elapsedRealtime. Because curWirelessSpeed is still INVALID_SPEED, that first
                // sample is taken over that distance.
                val distance: Long = currentTime - lastCalcTime

                val totalTime: Long = currentTime - startTime

                val sizeDiff = (defaultReceiveBytes - lastReceivedSize.get()).toFloat()
                if (lastReceivedSize.get() == 0L) {
                    lastReceivedSize.set(defaultReceiveBytes)
                }
                if (lastCalcTime == 0L) {
                    lastCalcTime = currentTime
                }
                // The average speed is total bytes over total elapsed time: 200 MB in 40 s gives 5
                // MB/s. A zero result keeps the previous average. The current speed is sampled at
                // most every 4 s from default bytes only, and sent to WifiStatisticsManager.
                if (total > 0 && totalTime > 0) {
                    val averageSpd = total * 1000 / totalTime
                    if (averageSpd != 0L) {
                        averageSpeed = averageSpd.toFloat()
                    }
                    if (curWirelessSpeed == INVALID_SPEED ||
                            distance >= SPEED_UPDATE_INTERVAL) {
                        val curSpeed = Math.abs(sizeDiff *  MS_PER_SECOND / distance)
                        lastReceivedSize.set(defaultReceiveBytes)
                        lastCalcTime = SystemClock.elapsedRealtime()
                        curWirelessSpeed = curSpeed
                        WifiStatisticsManager.addTransferProgress(sizeDiff.toLong(), curSpeed)
                    }
                }

            // log for test
            if (currentTime - lastLogTime > MS_PER_SECOND) {
                lastLogTime = currentTime
                BackupLogger.d(
                    TAG, ("calculateTransferTimeAndProgress: " + currentRemainTime / 1000L +
                            " s , received: " + receivedFileSize.get() + ", totalSize: " + RemainTimeManager.totalSize.get() +
                            ", percent:" + currentPercent + " , avgSpeed:" + averageSpeed / BYTES_PER_MB +
                            " M/s curWirelessSpeed:" + curWirelessSpeed / BYTES_PER_MB + " M/s expandAppEstimateSize:" + expandAppEstimateSize)
                )
            }
        }
    }
}
