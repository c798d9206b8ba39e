/*
 * Samples transfer performance on a fixed 5-second tick and reports it through the statistics
 * utilities. startCollector launches a loop that builds speed and thermal strings. The loop calls
 * collectPerformanceData every 12 ticks and uploadPerformanceDataPeriodic every 120 ticks. Other
 * components push speed, tick count, queue, progress, errors, freeze events and plugin events in
 * through the update and add methods. Each sample goes into two PerformanceData buffers:
 * uploadData is emptied after every periodic upload, while currentData keeps the whole session for
 * endUploadPerformanceData. stopCollector and reset end the session, so the final report must run
 * before them.
 */
package com.oplus.melsaren.statistics

import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.VisibleForTesting
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.annotations.SerializedName
import com.oplus.backuprestore.common.base.FoldStatusObserver
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LogToFileUtils
import com.oplus.backuprestore.common.utils.SecureUtils
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.utils.StatisticsUtils
import app.clone.stats.DcsEventUtil
import app.json2.JsonUtils
import app.remaintime.RemainTimeManager
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object PerformanceStatisticsManager {
    const val SEPARATOR: String = "#"
    const val TAG: String = "PerformanceStatistics"

    /**
     * All three intervals count loop ticks, not seconds. With the 5000 ms delay, 6 ticks is about
     * 30 s, 12 is about 60 s and 120 is about 10 minutes, not counting the time the loop body
     * itself takes.
     */
    private const val DATA_RECORD_INTERVAL: Long = 12L
    /**
     * Once consecutive readings equal to -273.0 go beyond this count, collectPerformanceData skips
     * the sample.
     */
    private const val ERROR_THRESHOLD: Int = 3
    private const val SAMPLE_DELAY_MS: Long = 5000L
    private const val SPEED_SAMPLE_INTERVAL: Long = 6L
    private const val UPLOAD_INTERVAL: Long = 120L
    /** 10：错误代码队列容量 */
    private const val EVENT_QUEUE_CAPACITY: Int = 10

    /**
     * Set after the overheating broadcast, so that broadcast goes out at most once until reset.
     */
    private var overheatNotified: Boolean = false
    /**
     * Counts consecutive -273.0 temperature readings; any other reading sets it back to 0.
     */
    private var errorCount: Int = 0
    var isNewPhone: Boolean = false
    var counter: Int = 0

    /** 1048576L：字节转换为 MB 的除数 */
    private const val BYTES_PER_MB: Long = 1048576L

    @Volatile
    var speed: Float = 0f

    var speedText: String = ""

    var progress: Int = 0

    @Volatile
    var tickCount: Int = 0

    @Volatile
    var queue: StringBuilder? = null
    var thermalLevel: Int = 0
    private var collectorRegistered: Boolean = false
    private var collectorJob: Job? = null

    /**
     * Both buffers receive identical samples. currentData spans the whole session for the final
     * report; uploadData covers only the stretch since the last periodic upload.
     */
    private var currentData: PerformanceData = PerformanceData()
    private var uploadData: PerformanceData = PerformanceData()
    /**
     * On this bounded queue, offer() returns false and drops the entry once 10 codes are waiting,
     * until the next old-phone upload drains it.
     */
    private val errorQueue: LinkedBlockingQueue<String> = LinkedBlockingQueue(EVENT_QUEUE_CAPACITY)
    private val freezeAppEvents: ConcurrentLinkedDeque<FreezeAppEvent> = ConcurrentLinkedDeque()

    var pluginEvents: ConcurrentLinkedDeque<UploadPluginEvent> = ConcurrentLinkedDeque()

    var speedSamples: StringBuilder = StringBuilder()
    var thermalSamples: StringBuilder = StringBuilder()
    var progressSamples: StringBuilder = StringBuilder()

    var messageProcessor: AbsMelsaRenPluginProcessor? = null

    @JvmField
    var performanceScope: CoroutineScope = CoroutineScope(CoroutineName("performance"))

    /** 包名到索引的映射，上报时用于脱敏包名。 */
    private val pkgIndexMap: MutableMap<String, Int>? by lazy { LinkedHashMap<String, Int>() }

    /**
     * Only the first call after startup or reset takes effect. Later calls log and return until
     * reset clears collectorRegistered.
     */
    fun startCollector(isNew: Boolean, scope: CoroutineScope = performanceScope) {
        if (collectorRegistered) {
            BackupLogger.d(TAG, "startCollector is registered!")
            return
        }
        isNewPhone = isNew
        BackupLogger.d(TAG, "startCollector isNewPhone: $isNewPhone")
        LogToFileUtils.writeLog("isNewPhone=$isNewPhone", performanceScope)
        collectorRegistered = true
        // Runs on Dispatchers.Default inside the given scope. The job is kept so that
        // stopCollector and reset can cancel it.
        collectorJob = scope.launch(Dispatchers.Default) {
            BackupLogger.d(TAG, "startCollectSpeed ")
            if (!scope.isActive || collectorJob?.isCancelled == true) {
                BackupLogger.d(TAG, "scope is cancel or job isCancelled , return ")
                return@launch
            }
            // The first sample is taken only after one full delay.
            delay(SAMPLE_DELAY_MS)
            while (true) {
                val data = StringBuilder()
                // Only the old phone fills in speed data, as "(counter)-speed in
                // MB-tickCount-queue". For example, counter 6 with speed 2097152 gives
                // "(6)-2.00-…", and a null queue prints as "null".
                if (!isNewPhone) {
                    data.append("($counter)")
                    speedText = String.format("%.2f", (speed / BYTES_PER_MB))
                    data.append("-$speedText")
                    data.append("-$tickCount")
                    data.append("-$queue")
                }
                // Checked before counter++, so samples land at counter 0, 6, 12 and so on. On a
                // new phone, data stays blank and only the thermal level is appended.
                if (counter % SPEED_SAMPLE_INTERVAL == 0L) {
                    if (data.isNotBlank()) {
                        speedSamples.append(data).append(SEPARATOR)
                    }
                    thermalSamples.append(thermalLevel).append("-")
                }
                // After the increment, the tick where counter becomes 12 triggers a data sample,
                // and the tick where it becomes 120 triggers the periodic upload. At 120 both
                // fire, with sampling first so the upload includes that sample.
                counter++
                if (counter % DATA_RECORD_INTERVAL == 0L) {
                    collectPerformanceData(false)
                }
                if (counter % UPLOAD_INTERVAL == 0L) {
                    uploadPerformanceDataPeriodic()
                }
                // Cancellation is checked again before each delay; delay itself also throws when
                // the job is cancelled.
                if (!scope.isActive || collectorJob?.isCancelled == true) {
                    BackupLogger.d(TAG, "scope is cancel or job isCancelled , return ")
                    return@launch
                }
                delay(SAMPLE_DELAY_MS)
            }
        }
    }

    /** 周期上传性能采样数据；部分维度仅旧机会带。 */
    @VisibleForTesting
    fun uploadPerformanceDataPeriodic() {
        // Builds a string map, logs each pair and sends the map under a key chosen by isNewPhone.
        // It then empties the buffers it reported, so the next upload covers only new data.
        BackupLogger.d(TAG, "uploadPerformanceDataPeriodic")
        val uploadMap = mutableMapOf<String, String>()
        uploadMap["counter"] = counter.toString()
        if (pluginEvents.size > 0) {
            val pluginEventStr = StringBuilder()
            pluginEvents.forEach { pluginEvent ->
                pluginEventStr.append(pluginEvent.toReportString()).append(SEPARATOR)
            }
            pluginEvents.clear()
            uploadMap["plugin_events"] = pluginEventStr.toString()
        }
        FreezeAppEventUtils.drainFreezeEvents(freezeAppEvents, uploadMap)
        // Serialised with the SerializedName keys of PerformanceData, before uploadData is cleared
        // at the end of this method.
        uploadMap["performance"] = JsonUtils.toJson(uploadData)
        uploadMap["thermal_level"] = thermalSamples.toString()
        thermalSamples.clear()
        // Speed samples and error codes are reported only for the old phone. Errors are joined
        // with "##"; for example, addErrorLog(3, "timeout") and addErrorLog(5, null) give
        // "3_timeout##5_null".
        if (!isNewPhone) {
            uploadMap["speed_sample"] = speedSamples.toString()
            speedSamples.clear()
            val errors = ArrayList<String>()
            errorQueue.drainTo(errors)
            if (errors.isNotEmpty()) {
                uploadMap["param_appdata_service_error"] = errors.joinToString("##")
            }
        }
        for ((key, value) in uploadMap) {
            BackupLogger.d(TAG, "$key=$value")
            LogToFileUtils.writeLog("$key=$value", performanceScope)
        }
        if (isNewPhone) {
            StatisticsUtils.uploadInfoMap("new_phone_performance_sampling_map", uploadMap)
        } else {
            StatisticsUtils.uploadInfoMap("old_phone_performance_sampling_map", uploadMap)
            // The old phone also passes the map's toString to messageProcessor as command 1063,
            // but only when a processor is registered.
            messageProcessor?.onMessage(MessageFactory.INSTANCE.createCommand(1063, uploadMap.toString()))
        }
        // Cleared last, so every upload path above has already read it.
        uploadData.clearAll()
        BackupLogger.d(TAG, "uploadPerformanceDataPeriodic end")
    }

    /** 采样当前性能数据。 */
    @Synchronized
    private fun collectPerformanceData(isEnd: Boolean) {
        // Synchronized on the manager object, so it does not interleave with
        // endUploadPerformanceData on another thread. Any exception is logged and that sample is
        // dropped.
        try {
            val isChargeValue = isCharging
            val temperatureValue = TemperatureMonitorCompat.getInstance().getTemperature()
            // Example: with four -273.0 readings in a row, -273.00 is appended three times and
            // sampling is skipped from the fourth on. A single other reading resets the count.
            if (temperatureValue == -273.0f) {
                errorCount++
                if (errorCount > ERROR_THRESHOLD) {
                    BackupLogger.d(TAG, "collectPerformanceData, the returned temperature has reached the error threshold")
                    return
                }
            } else {
                errorCount = 0
            }
            // The overheating broadcast is sent only on a new phone, only once, and never on the
            // final sample (isEnd), when the reading exceeds 41.0.
            if (isNewPhone && !overheatNotified && !isEnd && temperatureValue > 41.0f) {
                LocalBroadcastManager.getInstance(BackupRestoreApplication.getAppContext())
                    .sendBroadcast(Intent("com.oplus.melsaren.action_prompt_device_overheating"))
                overheatNotified = true
                BackupLogger.d(TAG, "collectPerformanceData, has sent device overheating broadcast")
            }
            val temperatureStr = String.format(Locale.US, "%.2f", temperatureValue)
            // A new phone records getFreeSpaceMb. An old phone reuses speedText from the last loop
            // tick, which is "" if the loop has not formatted it yet.
            var speedStr = String.format(Locale.US, "%.2f", getFreeSpaceMb())
            if (!isNewPhone) {
                speedStr = speedText
            }
            // The unfold value is the inverse of FoldStatusObserver.folded.
            appendSample(currentData, isChargeValue, temperatureStr, progress, speedStr, !FoldStatusObserver.folded, thermalLevel)
            appendSample(uploadData, isChargeValue, temperatureStr, progress, speedStr, !FoldStatusObserver.folded, thermalLevel)
            BackupLogger.d(TAG, "collectPerformanceData isCharging:$isChargeValue , temperature:$temperatureValue , speed:$speedStr unfold:${!FoldStatusObserver.folded} thermalLevel:$thermalLevel progress:$progress")
        } catch (e: Exception) {
            BackupLogger.e(TAG, "collectPerformanceData, error: " + e.message)
        }
    }

    @JvmStatic
    fun stopCollector() {
        BackupLogger.d(TAG, "stop")
        // reset cancels the job again and clears the state; the scope passed to startCollector is
        // not cancelled.
        collectorJob?.cancel()
        reset()
    }

    /** 采样结束补采一次并最终上报，按需写入充电状态统计项。 */
    @JvmStatic
    @Synchronized
    fun endUploadPerformanceData() {
        BackupLogger.d(TAG, "endUpLoadPerformanceData")
        // Order matters here. The closing sample goes in first, then the periodic upload empties
        // uploadData, then currentData is read, and only after that does stopCollector clear it.
        collectPerformanceData(true)
        uploadPerformanceDataPeriodic()
        // Skips the final report when neither charge nor speed samples were recorded.
        if (currentData.hasSamples()) {
            val map = java.util.HashMap<String, String>()
            map["charge_status"] = currentData.isCharge.toString()
            map["temperature_status"] = currentData.temperature.toString()
            map["speed_status"] = currentData.speed.toString()
            map["progress_status"] = currentData.progress.toString()
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "performance_type", map)
        }
        stopCollector()
    }

    fun getFreeSpaceMb(): Float {
        // Returns RemainTimeManager's combined speed divided by BYTES_PER_MB, or 0 while
        // restoring.
        return if (RemainTimeManager.isRestoring()) {
            0f
        } else {
            (RemainTimeManager.getCombinedSpeed() / BYTES_PER_MB).toFloat()
        }
    }

    @JvmStatic
    fun getPkgDisplayName(inputString: String): String {
        // Registered packages show as "App(index)"; for example, the second entry of the list
        // passed to registerPackageIndexes becomes "App(1)". Any other package goes through
        // SecureUtils.maskPackageName.
        val value: String = if (pkgIndexMap?.containsKey(inputString) == true) {
            "App(" + (pkgIndexMap?.get(inputString)) + ")"
        } else {
            SecureUtils.maskPackageName(inputString)
        }
        return value
    }

    /** 注册包索引映射后，上报中包名按 “App(N)” 脱敏展示。 */
    @JvmStatic
    fun registerPackageIndexes(pkgList: List<String>) {
        if (pkgList.isNotEmpty()) {
            // Indexes are list positions starting at 0. A repeated package keeps its last
            // position, and entries from an earlier registration stay until reset clears the map.
            pkgList.forEachIndexed { index, pkg ->
                pkgIndexMap?.put(pkg, index)
            }
        }
    }

    @JvmStatic
    fun updateSpeed(value: Float) {
        speed = value
    }

    @JvmStatic
    fun updateTickCount(value: Int) {
        tickCount = value
    }

    @JvmStatic
    fun updateQueue(queue: StringBuilder) {
        this.queue = queue
    }

    @JvmStatic
    fun updateMessageProcessor(p: AbsMelsaRenPluginProcessor) {
        messageProcessor = p
    }

    /** 记录一次进度采样并更新当前进度。 */
    @JvmStatic
    fun recordProgress(value: Int) {
        // Progress is kept as a dash-separated history; for example, 10 then 25 gives "10-25-".
        progressSamples.append(value).append("-")
        progress = value
    }

    /** 清空采样数据并取消采集任务。 */
    fun reset() {
        // Leaves isNewPhone, speed, tickCount, queue, progress, progressSamples, thermalLevel, the
        // error queue and the event deques untouched. Clearing collectorRegistered lets
        // startCollector run again.
        BackupLogger.d(TAG, "reset")
        currentData.clearAll()
        uploadData.clearAll()

        collectorJob?.cancel()
        errorCount = 0
        collectorRegistered = false
        overheatNotified = false
        counter = 0
        speedSamples.clear()
        pkgIndexMap?.clear()
        thermalSamples.clear()
        messageProcessor = null
    }

    @JvmStatic
    fun addErrorLog(errorCode: Int, errorMsg: String?) {
        // Stored as "code_message"; a null message shows as "null".
        errorQueue.offer("${errorCode}_$errorMsg")
    }

    @JvmStatic
    fun addFreezeAppEvent(freezeAppEvent: FreezeAppEvent) {
        freezeAppEvents.add(freezeAppEvent)
    }

    @JvmStatic
    fun addUploadPluginEvent(uploadPluginEvent: UploadPluginEvent) {
        pluginEvents.add(uploadPluginEvent)
    }

    private val isCharging: Boolean
        /** 充电状态由系统电池广播推导：充电/满电均视为正在供电。 */
        get() {
            val batteryStatus = BackupRestoreApplication.getAppContext().registerReceiver(
                null,
                IntentFilter("android.intent.action.BATTERY_CHANGED")
            )
            // With a null receiver, registerReceiver returns the sticky battery intent. If that
            // intent is null, the status falls back to 1, which counts as not charging.
            return when (batteryStatus?.getIntExtra("status", -1) ?: 1) {
                2, 5 -> true
                else -> false
            }
        }

    @VisibleForTesting
    fun appendSample(
        performanceData: PerformanceData,
        isCharge: Boolean,
        temperature: String,
        progress: Int,
        speed: String,
        isUnfold: Boolean,
        thermalLevel: Int,
    ) {
        // Each field grows by one "-"-terminated entry per call, so the six series stay aligned by
        // index; for example, two temperatures give "35.20-36.00-".
        performanceData.isCharge.append(isCharge).append("-")
        performanceData.temperature.append(temperature).append("-")
        performanceData.speed.append(speed).append("-")
        performanceData.progress.append(progress).append("-")
        performanceData.isUnfold.append(isUnfold).append("-")
        performanceData.thermalLevel.append(thermalLevel).append("-")
    }

    data class PerformanceData (
        @SerializedName("isCharge")
        var isCharge: StringBuilder = StringBuilder(),
        @SerializedName("temperature")
        var temperature: StringBuilder = StringBuilder(),
        @SerializedName("speed")
        var speed: StringBuilder = StringBuilder(),
        @SerializedName("progress")
        var progress: StringBuilder = StringBuilder(),
        @SerializedName("isUnfold")
        var isUnfold: StringBuilder = StringBuilder(),
        @SerializedName("thermalLevel")
        var thermalLevel: StringBuilder = StringBuilder()
    ) {
        /**
         * Only the charge and speed series are checked. Since appendSample writes all six
         * together, either one being non-empty means a sample exists.
         */
        fun hasSamples(): Boolean {
            return isCharge.isNotEmpty() || speed.isNotEmpty()
        }

        fun clearAll() {
            isCharge.clear()
            temperature.clear()
            speed.clear()
            progress.clear()
            isUnfold.clear()
            thermalLevel.clear()
        }
    }
}
