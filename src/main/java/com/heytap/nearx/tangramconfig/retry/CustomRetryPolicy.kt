/*
 * Retries a failed config update on a single-thread scheduler, within a budget of retryNum
 * attempts, and reports a statistics event once that budget is used up. attach must run first,
 * because the scheduled task and the event path dereference the context, device info and map that
 * it sets. Each tick retries only while the device is online, and a retry cancels the task, so
 * each handled failure yields at most one retry. onRetrySuccess restores the budget.
 */
package com.heytap.nearx.tangramconfig.retry

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.DeviceInfo
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 *  重试策略
 */
class CustomRetryPolicy constructor(
        private var retryNum: Int = 1,
        retryTime: Long = 30
) : IRetryPolicy {

    private val netDownStateErrorMsg = "网络处于关闭状态....重试失败"

    private val netConnectStateErrorMsg = "网络处于连接状态....重试失败"

    /**
     * Connectivity sampled on the latest tick; it selects the step and message of the failure
     * event.
     */
    private var mNetState: Boolean = false

    private var mScheduledFuture: ScheduledFuture<*>? = null

    private var mScheduleService: ScheduledExecutorService? = null

    private var mContext: Context? = null

    private var mDeviceInfo: DeviceInfo? = null

    private var mConfigCtrl: TangramConfigCtrl? = null

    private var mStatisticsData: MutableMap<String, String>? = null

    private var retryTime = 30L

    /**
     * Remaining budget. init resets it after clamping retryNum, and it returns to retryNum on
     * success, on an offline tick and after the failure event.
     */
    private var calculationNum = retryNum

    /**
     * Tag of the last handled failure; a repeated tag starts no new retry.
     */
    private var currTime: String = ""


    init {
        // Non-positive inputs fall back to 1 retry and a 30 second interval.
        if (retryNum <= 0) {
            this.retryNum = 1
        }

        if (retryTime <= 0) {
            this.retryTime = 30
        } else {
            this.retryTime = retryTime
        }

        this.calculationNum = this.retryNum

        mScheduleService = Executors.newScheduledThreadPool(1)
    }

    /**
     * Called when retry policy is attached to cloud config controller
     */
    override fun attach(cloudConfigCtrl: TangramConfigCtrl, context: Context, map: Map<String, String>) {
        mContext = context
        mConfigCtrl = cloudConfigCtrl
        mDeviceInfo = DeviceInfo(context)
        mStatisticsData = map.toMutableMap()
        mStatisticsData!!["net_type"] = DeviceInfo.getNetworkType(context)
        mStatisticsData!!["client_version"] = "unspecified"
    }

    /**
     * Nothing to do on network change
     */
    override fun onNetChanged() {

    }

    override fun onRetrySuccess() {
        calculationNum = retryNum
    }

    /**
     * @return default retry time with milliseconds
     */
    override fun getRetryTime(): Long {
        // retryTime is in seconds, so the default of 30 gives 30,000 ms.
        return retryTime * 1000
    }


    override fun onCheckUpdateFailed(tag: String) {
        if (currTime != tag) {
            currTime = tag
            retryCheckUpdate()
        }
    }

    /**
     * 取消任务
     */
    private fun cancelFuture() {
        if (mScheduledFuture != null) {
            mConfigCtrl?.logger?.log("CustomPolicyTAG", "custom retry policy cancel Task")
            // cancel(true) also interrupts a running tick, which then logs instead of retrying.
            // The reference is kept if cancel returns false.
            if (mScheduledFuture?.cancel(true) == true) {
                mScheduledFuture = null
            }
        }
    }

    /**
     * 定时任务中通过调用检查更新来实现
     */
    private fun retry(): ScheduledFuture<*> {
        // The first tick comes after retryTime seconds, then one every retryTime seconds until
        // cancelled. While offline, ticks keep resetting the budget.
        return mScheduleService!!.scheduleAtFixedRate({
            if (!mScheduleService!!.isShutdown) {
                mNetState = mDeviceInfo!!.isConnectNet()
                if (!Thread.currentThread().isInterrupted) {
                    if (mNetState && calculationNum > 0) {
                        retryExecute()
                    } else {
                        calculationNum = retryNum
                    }
                } else {
                    mConfigCtrl?.logger?.log("CustomPolicyTAG", "custom retry policy exception")
                }

            }

        }, retryTime, retryTime, TimeUnit.SECONDS)
    }

    /**
     * 重试更新逻辑
     */
    private fun retryCheckUpdate() {
        // Example with retryNum 2: failures tagged A and B each schedule one retry, leaving the
        // budget at 0. Failure C resets it to 2 and records the event.
        if (calculationNum > 0) {
            if (mScheduledFuture != null) {
                cancelFuture()
            }
            mScheduledFuture = retry()
        } else {
            calculationNum = retryNum
            recordCustomEvent()
        }
    }


    /**
     * 重试，调用检查更新
     */
    private fun retryExecute() {
        mConfigCtrl?.logger?.log("CustomPolicyTAG", "custom retry policy" + " netState:" + mNetState + " start")
        calculationNum--
        mConfigCtrl?.checkUpdate(true)
        // Cancelling here stops the periodic task after one attempt.
        cancelFuture()
    }

    /**
     * 更新失败,通过自己发送统计Event
     */
    private fun recordCustomEvent() {
        // Step is -10 if the last tick saw a connection and -9 otherwise.
        mConfigCtrl?.recordCustomEvent(mContext!!, "10010", "10013",
                statisticsRetryState(if (mNetState) -10 else -9, "false",
                        if (mNetState) netConnectStateErrorMsg else netDownStateErrorMsg))
    }

  /**
     * 组装重试失败的统计数据
     */
    private fun statisticsRetryState(state: Int, success: String,
                                     errorMessage: String): Map<String, String> {
        // These keys are overwritten in the shared map, and a copy is returned.
        mStatisticsData!!["time_stamp"] = System.currentTimeMillis().toString()
        mStatisticsData!!["step"] = state.toString()
        mStatisticsData!!["is_success"] = success
        mStatisticsData!!["error_message"] = errorMessage
        return mStatisticsData!!.toMap()
    }
}
