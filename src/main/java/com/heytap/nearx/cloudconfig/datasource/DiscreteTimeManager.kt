/*
 * Decides when cloud-config update requests may run. A six-value comma string is parsed into a
 * randomized minimum gap between requests and two delay ceilings, and the time of the last update
 * check picks between the ceilings. initProductTimeParams loads the stored string and timestamp
 * first. The WithSP methods update memory and also pass the value to SPUtils.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.text.TextUtils
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.basekit.sp.SPUtils
import kotlin.random.Random

/**
 * @description: 请求时间管理，控制离散与限频
 */
class DiscreteTimeManager(cloudConfigCtrl: CloudConfigCtrl) {
    companion object {
        /**
         * Traced through analyzeParams: switch 1, a random gap of 1440 to 2880 minutes (24 to 48
         * hours), threshold 10080 minutes (7 days), and ceilings of 3 and 10 minutes, all except
         * the switch in ms.
         */
        private const val DEFAULT_INTERVAL_PARAMETER = "1,1440,2880,10080,3,10"
        private const val BLANK_INTERVAL_PARAMETER = "0,0,0,0,0,0"
        /**
         * Fallback: switch off, no minimum gap and zero delays.
         */
        private val BLANK_INTERVAL_PARAMETER_LIST = listOf<Long>(0, 0, 0, 0, 0, 0)
        private const val TAG_DELAY = "Delay"
        private const val discreteTimeParamsSize = 6
    }

    private val logger = cloudConfigCtrl.logger
    private var intervalTimeParams = IntervalTimeParams()
    private var lastCheckUpdateTime = 0L
    /**
     * 分析离散参数
     */
    private fun analyzeParams(timeParams: String): List<Long> {
        try {
            val discreteTimeParams = timeParams.split(",")
            // A five-field string such as "1,1440,2880,10080,3" also falls back to the blank list.
            if (discreteTimeParams.size != discreteTimeParamsSize) {
                logger.b(TAG_DELAY, "服务端设置未配置离散参数或格式不正确")
                return BLANK_INTERVAL_PARAMETER_LIST
            }
            // Yields five entries: the switch as given, one random ms value drawn per parse from
            // the inclusive minute range, then fields 3 to 5 converted to ms. If field 1 exceeds
            // field 2 the range is empty, random throws, and the catch returns the blank list.
            return listOf<Long>(discreteTimeParams[0].toLong(),

                (discreteTimeParams[1].toLong() * 60 * 1000..discreteTimeParams[2].toLong() * 60 * 1000).random(Random),

                discreteTimeParams[3].toLong() * 60 * 1000,

                discreteTimeParams[4].toLong() * 60 * 1000,

                discreteTimeParams[5].toLong() * 60 * 1000
            )
        } catch (e: Exception) {
            // Non-numeric fields throw from toLong and end up here.
            logger.b(TAG_DELAY, "服务端设置未配置离散参数或格式不正确")
            return BLANK_INTERVAL_PARAMETER_LIST
        }
    }

    private fun updateIntervalTimeParams(timeParams: String) {
        // List index 2 becomes maxInterval; indexes 3 and 4 become the two ceilings.
        IntervalTimeParams().let {
            val parameters = analyzeParams(timeParams)
            it.decentralizedSwitch = parameters[0]
            it.intervalRandom = parameters[1]
            it.maxInterval = parameters[2]
            it.discreteTime1 = parameters[3]
            it.discreteTime2 = parameters[4]
            intervalTimeParams = it
        }

    }

    private fun updateLastCheckUpdateTime(lastCheckUpdateTime: Long) {
        this.lastCheckUpdateTime = lastCheckUpdateTime
    }

    fun enableRandomTimeRequest(): Boolean {
        return intervalTimeParams.decentralizedSwitch == 1L
    }

    /**
     * 获取ms级的 离散时间
     */
    fun getDiscreteTime(): Long {
        // With defaults, a last check 2 days ago gives the 10-minute ceiling; 8 days ago gives 3
        // minutes.
        val interval = if (System.currentTimeMillis() - lastCheckUpdateTime < intervalTimeParams.maxInterval) {
            logger.b(TAG_DELAY, "离散时间2: ${intervalTimeParams.discreteTime2 / 1000}seconds")
            intervalTimeParams.discreteTime2
        } else {
            logger.b(TAG_DELAY, "离散时间1: ${intervalTimeParams.discreteTime1 / 1000}seconds")
            intervalTimeParams.discreteTime1
        }
        // Uniform over 0..interval inclusive, so a zero ceiling returns 0.
        return (0..interval).random(Random).also { logger.b(TAG_DELAY, "请求延迟时间: ${it / 1000}seconds") }
    }

    fun updateIntervalTimeParamsWithSP(intervalParamsKey: String, partingProductMinutes: String) {
        // The raw string is handed to SPUtils even when parsing fell back to blank.
        updateIntervalTimeParams(partingProductMinutes)
        SPUtils.updateSpString(intervalParamsKey, partingProductMinutes)
    }

    fun updateLastCheckUpdateTimeWithSP(lastCheckUpdateTimeKey: String, lastCheckUpdateTime: Long) {
        updateLastCheckUpdateTime(lastCheckUpdateTime)
        SPUtils.updateSpLong(lastCheckUpdateTimeKey, lastCheckUpdateTime)
    }

    /**
     * 与离散不同，这个方法判断的是距离上次检查更新时间是否满足重新请求的时间间隔。
     */
    fun isAllowRequestWithLimit(): Boolean {
        // intervalRandom stays fixed until the next parse; with blank params it is 0.
        return if (System.currentTimeMillis() - lastCheckUpdateTime >=
            intervalTimeParams.intervalRandom
        ) {
            true
        } else {
            logger.b(TAG_DELAY, "当前时间不满足请求必须间隔时间:" +
                "${intervalTimeParams.intervalRandom / 1000 / 60}minutes")
            false
        }
    }

    //上线初始化
    fun initProductTimeParams(enableRandomTimeRequest: Boolean,intervalParamsKey:String,lastCheckUpdateTimeKey:String){
        val partingProductMinutes = SPUtils.getSpString(intervalParamsKey)
        updateLastCheckUpdateTime(SPUtils.getSpLong(lastCheckUpdateTimeKey))
        // A stored string wins; the flag only chooses between default and blank.
        if (TextUtils.isEmpty(partingProductMinutes)) {
            if (enableRandomTimeRequest) {
                updateIntervalTimeParams(DEFAULT_INTERVAL_PARAMETER)
            } else {
                updateIntervalTimeParams(BLANK_INTERVAL_PARAMETER)
            }
        } else {
            updateIntervalTimeParams(partingProductMinutes!!)
        }
        logger.b(TAG_DELAY, "intervalParameter is $intervalTimeParams")
    }
}
