/*
 * Gathers Wi-Fi transfer statistics into one shared WifiEvent and tells observers of the
 * statistics provider's URI when it changes. enable either starts an event, if the provider
 * component is already enabled, or enables it and waits for the matching package-changed
 * broadcast, which calls enable again. updateTransferSpeed and addTransferProgress fill the event
 * and schedule a 60-second delayed notification. notifyEventFinish stamps the end time and
 * notifies at once. Every public method except destroy is synchronized on this object, and each
 * one does nothing further unless the device and OS checks pass.
 */
package com.oplus.melsaren.statistics.wifiEvent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.statistics.wifiEvent.WifiEvent.TransferState
import java.util.Date
import java.util.TimerTask
import kotlin.jvm.JvmStatic
import kotlin.math.max

/**
 * 链接数据统计
 */
object WifiStatisticsManager {
    private const val TAG = "WifiStatisticsManager"
    private const val POLL_INTERVAL_MS = 1000L
    private const val STALL_TIMEOUT_MS = 4000L

    /**
     * Cumulative byte count from the last accepted sample; it feeds realTotalFileSize.
     */
    private var totalBytes = 0L
    /**
     * Byte count at the previous sample, used as the baseline for the computed rate.
     */
    private var lastBytes = 0L
    /**
     * Speed from the previous Bit4000 sample; a new sample is recorded only when the speed differs
     * from it.
     */
    private var lastSpeed = 0f
    /**
     * elapsedRealtime of the last computed sample. It is 0 before the first one, so the first
     * duration is the whole uptime.
     */
    private var lastSampleTime = 0L
    /**
     * True between notifyEventStart and notifyEventFinish; it gates starting and change
     * notifications.
     */
    private var isTransferActive = false
    /**
     * One event instance, created on first use and kept for the object's lifetime; nothing here
     * resets it between transfers.
     */
    @JvmStatic
    val currentEvent: WifiEvent by lazy { createEmptyEvent() }
    private const val NOTIFY_DELAY_MS = 60000L//延迟60秒执行通知
    /**
     * At most one pending delayed notification; each new schedule cancels the previous one.
     */
    private var notifyTask: TimerTask? = null
    private val osSupportedLazy: Boolean by lazy { computeOsSupported() }

    private fun createEmptyEvent() = WifiEvent()

    /**
     * Built once so that the same instance can be registered and later unregistered.
     */
    private val componentReceiverLazy: BroadcastReceiver by lazy { createComponentReceiver() }
    private var isReceiverRegistered = false

    /**
     * @description 创建组件接收消息对象
     */
    private fun createComponentReceiver(): BroadcastReceiver {
        // Acts only on ACTION_PACKAGE_CHANGED whose changed-component list contains the provider's
        // canonical class name. It then unregisters itself and runs enable again, which now finds
        // the provider enabled and starts the event.
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (!DeviceUtilCompat.getInstance().isDeviceSupported() ||
                    !ConstantCompat.getInstance().isCompatibleOs()
                ) {
                    return
                }
                var isPackageChange = false
                var isProviderComponent = false
                try {
                    isPackageChange = intent?.action == Intent.ACTION_PACKAGE_CHANGED
                    val componentNames = intent?.getStringArrayExtra(Intent.EXTRA_CHANGED_COMPONENT_NAME_LIST)
                    componentNames?.let {
                        isProviderComponent = it.contains(WifiStatisticsProvider::class.java.canonicalName)
                    }
                    BackupLogger.d(TAG, "onReceive: action->${intent?.action} isPackageChange->$isPackageChange isProviderComponent->$isProviderComponent")
                } catch (e: Exception) {
                    BackupLogger.e(TAG, "onReceive: ${e.message}")
                }
                if (isPackageChange && isProviderComponent) {
                    isReceiverRegistered = false
                    BackupRestoreApplication.getContext().unregisterReceiver(this)
                    enable()
                }
            }
        }
    }

    private fun getComponentReceiver(): BroadcastReceiver = componentReceiverLazy
    private fun isOsSupported(): Boolean = osSupportedLazy

    @JvmStatic
    fun destroy() {
        // 销毁的时候需要取消通知的任务
        notifyTask?.cancel()
        // The pending notification is cancelled before the support checks, so it cannot fire after
        // destroy even on unsupported devices.
        if (!isOsSupported() ||
            !DeviceUtilCompat.getInstance().isDeviceSupported() ||
            !ConstantCompat.getInstance().isCompatibleOs()
        ) {
            return
        }
        BackupLogger.d(TAG, "destroy: disable WifiEventProvider")

        if (isReceiverRegistered) {
            isReceiverRegistered = false
            BackupRestoreApplication.getContext().unregisterReceiver(getComponentReceiver())
        }
        // The log above calls this disabling the provider.
        WifiStatisticsProvider.setProviderEnabled(0)
    }

    private fun computeOsSupported(): Boolean {
        return OSVersionCompat.getInstance().isOsVersion12()
    }

    /**
     * @description 启用数据统计组件
     */
    @JvmStatic
    @Synchronized
    fun enable() {
        if (!DeviceUtilCompat.getInstance().isDeviceSupported() ||
            !ConstantCompat.getInstance().isCompatibleOs()
        ) {
            return
        }
        if (!isOsSupported()) {
            return
        }
        // When the provider is off, the receiver is registered before the provider is enabled, so
        // the resulting package-changed broadcast is not missed.
        if (WifiStatisticsProvider.isProviderEnabled()) {
            notifyEventStart()
        } else {
            isReceiverRegistered = true
            BackupRestoreApplication.getContext()
                .registerReceiver(getComponentReceiver(), IntentFilter(Intent.ACTION_PACKAGE_CHANGED).apply {
                    addDataScheme("package")
                })
            WifiStatisticsProvider.setProviderEnabled(1)
        }
    }

    /**
     * Does nothing while a transfer is active. Otherwise it sets the start time and phone type,
     * copies the paired model only when it is non-null, and notifies immediately.
     */
    private fun notifyEventStart() {
        if (isTransferActive) {
            return
        }

        isTransferActive = true
        currentEvent.apply {
            startTime = Date()
            isNewPhone = VersionUtils.isPhoneTypeNew()
            if (VersionUtils.getPairedVersion().model != null) {
                pairedPhoneModel = VersionUtils.getPairedVersion().model
            }
        }

        BackupLogger.d(TAG, "notifyEventStart: $currentEvent")
        notifyChangeWithCatch()
    }

    /**
     * 实时更新各速度数值
     * @param bit400uSpeed 400u的传输速度
     * @param oldPhoneSpeed 旧机的传输速度
     * @param totalTransferSize 总传输大小
     */
    @JvmStatic
    @Synchronized
    fun updateTransferSpeed(totalTransferSize: Long, bit400uSpeed: Float, oldPhoneSpeed: Float) {
        if (!isOsSupported() ||
            !DeviceUtilCompat.getInstance().isDeviceSupported() ||
            !ConstantCompat.getInstance().isCompatibleOs()
        ) {
            return
        }
        val isIncreased: Boolean
        // The state is read before this call may set TRANSFERRING, so a change is scheduled only
        // while the state is not yet TRANSFERRING, which includes the call that first switches it.
        val wifiAccessboost = currentEvent.transferState == TransferState.TRANSFERRING
        var finalWifiSpeed = max(bit400uSpeed, 0f)
        val finalOldPhoneSpeed = max(oldPhoneSpeed, 0f)

        // A sample is recorded only when the speed changes. For example, 500, 500, 600 records 500
        // and 600. Because lastSpeed starts at 0, an opening speed of 0 is not recorded.
        if (VersionUtils.isBothSupportBit4000()) {
            // 速度变化时才记录
            isIncreased = finalWifiSpeed != lastSpeed
            if (isIncreased) {
                totalBytes = totalTransferSize
                lastBytes = totalTransferSize
            }
            lastSpeed = finalWifiSpeed
        } else {
            // 超过采样间隔后按传输量计算速度
            val duration = SystemClock.elapsedRealtime() - lastSampleTime
            val isStall = duration > STALL_TIMEOUT_MS
            if (isStall) {
                totalBytes = totalTransferSize
                finalWifiSpeed = (totalTransferSize - lastBytes).toFloat() / duration * POLL_INTERVAL_MS
                lastBytes = totalTransferSize
                lastSampleTime = SystemClock.elapsedRealtime()
            }
            isIncreased = isStall
        }

        if (isIncreased) {
            currentEvent.apply {
                transferState = TransferState.TRANSFERRING
                // Integer division by 1024 truncates the size. The speed is divided as a float, so
                // 1,600,000 becomes 1562.5.
                realTotalFileSize = totalBytes / 1024L
                timedSpeeds.add(finalWifiSpeed / 1024L)
            }
        }
        if (!wifiAccessboost) {
            notifyEventChange()
        }
    }

    /**
     * 更新传输进度
     * @param transferSize 单类传输大小
     * @param transferSpeed 传输速度
     */
    @JvmStatic
    @Synchronized
    fun addTransferProgress(transferSize: Long, transferSpeed: Float) {
        if (!isOsSupported() ||
            !DeviceUtilCompat.getInstance().isDeviceSupported() ||
            !ConstantCompat.getInstance().isCompatibleOs()
        ) {
            return
        }

        // 1. 处理非法参数
        val isParamsValid = (transferSize >= 0 && transferSpeed >= 0)

        // 2. 更新 realTotalFileSize
        val wifiAccessboost = currentEvent.transferState == TransferState.TRANSFERRING
        // Negative input skips the update, but a change may still be scheduled below.
        if (isParamsValid) {
            currentEvent.apply {
                transferState = TransferState.TRANSFERRING
                // Each call truncates separately, so 1500 adds 1, and remainders are lost across
                // many small categories.
                realTotalFileSize += (transferSize / 1024L)
                timedSpeeds.add(transferSpeed / 1024L)
            }
        }
        if (!wifiAccessboost) {
            notifyEventChange()
        }
    }

    @JvmStatic
    @Synchronized
    fun notifyEventChange() {
        if (!isOsSupported() ||
            !DeviceUtilCompat.getInstance().isDeviceSupported() ||
            !ConstantCompat.getInstance().isCompatibleOs()
        ) {
            return
        }
        if (!isTransferActive) {
            return
        }
        // This debounces notifications: a burst of calls leaves only the last task, which runs 60
        // seconds after that call.
        notifyTask?.cancel()

        notifyTask =
            TaskExecutorManager.scheduleInBackground(delay = NOTIFY_DELAY_MS, block = {
                BackupLogger.d(TAG, "notifyEventChange: $currentEvent")
                notifyChangeWithCatch()
            })
    }

    @JvmStatic
    @Synchronized
    fun notifyEventFinish() {
        // 传输完毕的时候需要取消通知的任务
        notifyTask?.cancel()
        if (!isOsSupported() ||
            !DeviceUtilCompat.getInstance().isDeviceSupported() ||
            !ConstantCompat.getInstance().isCompatibleOs()
        ) {
            return
        }
        if (!isTransferActive) {
            return
        }

        // Clears the sampling state so the next transfer starts fresh; the event's own properties
        // are not cleared here.
        isTransferActive = false
        lastSpeed = 0f
        lastBytes = 0
        totalBytes = 0
        lastSampleTime = 0
        currentEvent.apply {
            endTime = Date()
            // failureCode is forced to 0 only for a successful state; any other state keeps its
            // code.
            if (transferState == TransferState.SUCCESS_TRANSFERRED) {
                failureCode = 0
            }
        }

        BackupLogger.d(TAG, "notifyEventFinish: $currentEvent")
        notifyChangeWithCatch()
    }

    /**
     * Sends a change on the provider URI with no specific observer, and logs and swallows any
     * failure. Unlike the public methods, it does not check the OS-version flag.
     */
    private fun notifyChangeWithCatch() {
        if (!DeviceUtilCompat.getInstance().isDeviceSupported() ||
            !ConstantCompat.getInstance().isCompatibleOs()
        ) {
            return
        }
        try {
            BackupRestoreApplication.getContext()
                .contentResolver.notifyChange(WifiStatisticsProvider.getContentUri(), null)
        } catch (ex: Exception) {
            BackupLogger.e(TAG, "notifyChangeWithCatch ${ex.message}")
        }
    }
}
