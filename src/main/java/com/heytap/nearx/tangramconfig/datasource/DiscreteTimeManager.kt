/*
 * Works out when and how long to wait before a product's config request, using six comma-separated
 * numbers: a switch, two bounds in minutes for a random minimum gap, a maximum interval, and two
 * delay ceilings. initProductTimeParams should run first: it sets the SP key that later parsing
 * falls back to, and it loads the last check time. getDiscreteTime picks a random delay and bumps
 * a per-product request counter kept in SP. isAllowRequestWithLimit compares the time since the
 * last check with the random minimum gap. Invalid input falls back to the cached SP string and
 * then to all zeros.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.text.TextUtils

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.util.SPUtils

import logging.Logger

/**
 * The discrete time manager.(计算离散时间)
 */
internal class DiscreteTimeManager(cloudConfigCtrl: TangramConfigCtrl) {


    private val cloudcltrl: TangramConfigCtrl = cloudConfigCtrl

    private val logger: Logger = cloudConfigCtrl.getLogger()

    /**
     * 参数间隔时间,包括去中心化开关、请求必须间隔的随机时间、最大间隔时间、离散时间1、
     * 离散时间2
     */
    private var intervalTimeParams = IntervalTimeParams()

    //间隔参数在SP中的key
    private var intervalParamsKey: String = ""

    /**
     * 上次检测更新的时间
     */
    private var lastCheckUpdateTime = 0L


    /**
     * 将记录的请求次数清零
     */
    fun clearDiscreteTimes() {
        val productId = cloudcltrl.getProductId()
        // Resets the same per-product counter that updateDiscreteTimes increments and
        // weatherAtDiscreteTime reads.
        SPUtils.updateSpLong("$productId-ABSOLUTETIME", 0)
    }

    /**
     * (是否开启去中心化)
     */
    fun enableRandomTimeRequest(): Boolean {
        // The switch is the first parsed value, so the all-zero fallback turns it off.
        return intervalTimeParams.decentralizedSwitch == 1L
    }

    /**
     * 当前阶段是否去中心化结束 (请求次数超过2次)
     */
    fun weatherAtDiscreteTime(): Boolean {
        val productId = cloudcltrl.getProductId()
        // Starting from 0, getDiscreteTime's first three calls leave the count at 1, 2 and 3. The
        // fourth call sees 3 > 2 and takes the early-return branch.
        return SPUtils.getSpLong("$productId-ABSOLUTETIME") > 2L

    }

    /**
     * 获取不同阶段运行时间
     *
     * @return 请求延迟时间(毫秒)
     */
    fun getDiscreteTime(): Long {
        if (weatherAtDiscreteTime()) {
            logger.info("Delay", "不再请求延迟时间: 1 seconds")
            clearDiscreteTimes()
            // Returns a fixed 1 instead of a random delay, after zeroing the counter so the next
            // cycle starts over.
            return 1
        }
        val nowTime: Long = System.currentTimeMillis()
        val getLastCheckUpdateTime = lastCheckUpdateTime
        val discreteTime: Long
        // A last check time of 0 (never recorded) makes this difference huge, so discreteTime1 is
        // chosen.
        if (nowTime - getLastCheckUpdateTime >= intervalTimeParams.maxInterval) {
            logger.info("Delay", "离散时间1: ${intervalTimeParams.discreteTime1 / 1000}seconds")
            discreteTime = intervalTimeParams.discreteTime1
        } else {
            logger.info("Delay", "离散时间2: ${intervalTimeParams.discreteTime2 / 1000}seconds")
            discreteTime = intervalTimeParams.discreteTime2
        }
        // The range includes both ends, so the delay lies anywhere from 0 to the ceiling. With
        // discreteTime2 = 600000 that is 0–600000 ms, and a ceiling of 0 always gives 0.
        val requestDelayTime = (LongRange(0, discreteTime)).random()
        logger.info("Delay", "请求延迟时间: ${requestDelayTime / 1000}seconds")
        updateDiscreteTimes()
        return requestDelayTime
    }

    /**
     *
     * @param enableRandomTimeRequest Boolean 是否开启去中心化
     * @param intervalParamsKey String 间隔参数在SP中的key
     * @param lastCheckUpdateTimeKey String 上次检测更新时间在SP中的key
     * @param defaultIntervalParams String  默认间隔参数
     */
    fun initProductTimeParams(enableRandomTimeRequest: Boolean, intervalParamsKey: String, lastCheckUpdateTimeKey: String, defaultIntervalParams: String = DEFAULT_INTERVAL_PARAMETER) {
        val intervalSpParameter = SPUtils.getSpString(intervalParamsKey)
        val intervalSpCheckUpdateTime = SPUtils.getSpLong(lastCheckUpdateTimeKey)
        // Set before updateIntervalTimeParams runs, so that analyzeParams falls back to this
        // product's cached string.
        this.intervalParamsKey = intervalParamsKey
        updateLastCheckUpdateTime(intervalSpCheckUpdateTime)
        val defaultIntervalParams = if (defaultIntervalParams.isNotEmpty()) {
            defaultIntervalParams.replace(" ", "")
        } else DEFAULT_INTERVAL_PARAMETER
        val initParameter: String
        if (TextUtils.isEmpty(intervalSpParameter)) {//IntervalSP为空
            initParameter = if (enableRandomTimeRequest) {
                defaultIntervalParams
            } else {//不开启
                BLANK_INTERVAL_PARAMETER
            }
            updateIntervalTimeParams(initParameter)

        } else {
            //SP已经有值
            if (enableRandomTimeRequest) {
                logger.info("Delay", "intervalParameter is $intervalSpParameter")
                // isEmpty was false, so the string is non-null here and the `!!` holds.
                updateIntervalTimeParams(intervalSpParameter?.replace(" ", "")!!)//拿缓存的sp值
            } else {
                updateIntervalTimeParams(BLANK_INTERVAL_PARAMETER)//不开启
            }
        }
        logger.info("Delay", "intervalParameter is $intervalTimeParams")
    }

    fun isAllowRequestWithLimit(): Boolean {
        val lastCheckUpdateTime = lastCheckUpdateTime
        val intervalRandom: Long = intervalTimeParams.intervalRandom
        // With the all-zero parameters intervalRandom is 0, so this check always passes.
        val isEnable: Boolean = System.currentTimeMillis() - lastCheckUpdateTime >= intervalRandom
        if (!isEnable) {
            logger.info("Delay", "当前时间不满足请求必须间隔时间:" + intervalRandom / 1000 / 60 + "minutes")
        }
        return isEnable
    }

    /**
     * 根据数据源分别记录请求次数 (每次请求服务端+1)
     */
    fun updateDiscreteTimes() {
        val productId = cloudcltrl.getProductId()
        val discreteTimes: Long = SPUtils.getSpLong("$productId-ABSOLUTETIME")
        SPUtils.updateSpLong("$productId-ABSOLUTETIME", discreteTimes + 1)
    }

    /**
     * 更新IntervalParams
     *
     * @param intervalParamsKey 间隔参数在SP中的key
     * @param partingProductMinutes 间隔参数
     */
    fun updateIntervalTimeParamsWithSP(intervalParamsKey: String, partingProductMinutes: String) {
        if (!TextUtils.isEmpty(partingProductMinutes)) {
            if (verifyParamsFormat(partingProductMinutes)) {
                val subParts = partingProductMinutes.replace(" ", "")
                updateIntervalTimeParams(subParts)
                // The cache is written only after the six-part check passes, so a bad server value
                // never replaces a good cached one.
                SPUtils.updateSpString(intervalParamsKey, subParts)
            }
        }
    }

    private fun updateIntervalTimeParams(timeParams: String) {
        val intervalTimeParams2 = IntervalTimeParams()
        val parseInterParameter = analyzeParams(timeParams)
        intervalTimeParams2.decentralizedSwitch = parseInterParameter[0]
        intervalTimeParams2.intervalRandom = parseInterParameter[1]
        intervalTimeParams2.maxInterval = parseInterParameter[2]
        intervalTimeParams2.discreteTime1 = parseInterParameter[3]
        intervalTimeParams2.discreteTime2 = parseInterParameter[4]
        // A fresh object is built and swapped in whole, so readers never see a mix of old and new
        // fields.
        this.intervalTimeParams = intervalTimeParams2
    }

    /**
     * 更新上次检测时间
     *
     * @param lastCheckUpdateTimeKey 上次检测更新时间在SP中的key
     * @param lastCheckUpdateTime 上次检测更新时间
     */
    fun updateLastCheckUpdateTimeWithSP(lastCheckUpdateTimeKey: String, lastCheckUpdateTime: Long) {
        updateLastCheckUpdateTime(lastCheckUpdateTime)
        // The field and SP are both updated, so a later initProductTimeParams reloads the same
        // time.
        SPUtils.updateSpLong(lastCheckUpdateTimeKey, lastCheckUpdateTime)
    }

    private fun updateLastCheckUpdateTime(lastCheckUpdateTime: Long) {
        this.lastCheckUpdateTime = lastCheckUpdateTime
    }

    /**
     * 解析服务端开关配置,若格式不正确则解析SP中缓存的配置,仍不正确则返回空配置
     *
     * @param timeParams 间隔参数
     * @return 解析后的参数列表
     */
    private fun analyzeParams(timeParams: String): List<Long> {
        try {
            var analyParams = timeParams.split(",")
            // The string is split before validation. If it fails, the split is replaced by the
            // cached SP string's split, or the method returns zeros when the cache is empty or
            // also malformed.
            if (!verifyParamsFormat(timeParams)) {
                val intervalSpParameter = SPUtils.getSpString(intervalParamsKey)
                if (TextUtils.isEmpty(intervalSpParameter)) {
                    return BLANK_INTERVAL_PARAMETER_LIST
                }
                intervalSpParameter?.let {
                    if (verifyParamsFormat(it)) {
                        analyParams = intervalSpParameter.split(",")
                    } else {
                        return BLANK_INTERVAL_PARAMETER_LIST
                    }
                }
            }
            // Minutes are converted to ms, and the random gap is drawn once per parse. With the
            // default "1,1440,2880,10080,3,10" this gives switch 1, a gap in 86400000..172800000,
            // maxInterval 604800000, discreteTime1 180000 and discreteTime2 600000.
            return listOf(analyParams[0].toLong(), ((analyParams[1].toLong() * 60 * 1000)..(analyParams[2].toLong() * 60 * 1000)).random(), analyParams[3].toLong() * 60 * 1000, analyParams[4].toLong() * 60 * 1000, analyParams[5].toLong() * 60 * 1000)
        } catch (e: Exception) {
            logger.info("Delay", "analyzeParams 服务端设置未配置离散参数或格式不正确")
            // Non-numeric parts (NumberFormatException) and a first gap bound above the second (an
            // empty range, whose random() throws) both end here.
            logger.error("Delay", "analyzeParams $e")
        }

        return BLANK_INTERVAL_PARAMETER_LIST
    }

    /**
     * 校验服务端配置文件中信息是否正确
     *
     * @param partingProductMinutes 间隔参数
     * @return 格式是否正确
     */
    fun verifyParamsFormat(partingProductMinutes: String): Boolean {
        if (TextUtils.isEmpty(partingProductMinutes)) {
            return false
        }
        // Only the number of pieces is checked, so "a,b,c,d,e,f" passes here and fails later in
        // toLong.
        val sizeTemp = partingProductMinutes.split(",").size
        if (sizeTemp != discreteTimeParamsSize) {
            logger.info("Delay", "${partingProductMinutes}服务端设置未配置离散参数或格式不正确")
            return false
        }
        return true
    }

    companion object {

        private const val discreteTimeParamsSize = 6

        private const val BLANK_INTERVAL_PARAMETER = "0,0,0,0,0,0"
        private val BLANK_INTERVAL_PARAMETER_LIST = listOf<Long>(0, 0, 0, 0, 0, 0)

        //默认间隔参数
        private const val DEFAULT_INTERVAL_PARAMETER = "1,1440,2880,10080,3,10"

        private const val TAG_DELAY = "Delay"
    }
}
