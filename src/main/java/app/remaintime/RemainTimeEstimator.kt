/*
 * Builds CostEstimate lists that predict restore time from per-unit and default times, many of
 * which can be overridden by keys in the current TimeRule. createCommonCosts handles data modules
 * by numeric module type and model. createAppCosts prices an app's APK install and its data by
 * size in megabytes, and createPackageCosts gives a flat cost per package. setTimeRule has to run
 * before the builders for configured values to be used, since every config lookup reads timeRule
 * and the call also refreshes largeAppThreshold.
 */
package app.remaintime

import app.remaintime.CostEstimate.Companion.TYPE_FIXED
import app.remaintime.CostEstimate.Companion.TYPE_PER_UNIT
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.melsaren.file.scan.entity.AppSizeBean
import com.oplus.melsaren.msg.TimeRule

object RemainTimeEstimator {
    const val TAG = "RemainTimeLoader"

    // 估算常量
    const val CONTACT_UNIT_TIME = 20L
    const val SMS_UNIT_TIME = 10L
    const val MMS_UNIT_TIME = 150L
    const val CALENDAR_UNIT_TIME = 10L
    const val CALL_LOG_UNIT_TIME = 4L
    const val THIRD_NOTE_UNIT_TIME = 100L
    const val GENERIC_UNIT_TIME = 10000L
    const val CALENDAR_DEFAULT_TIME = 15L
    const val ENCRYPTION_BOX_DEFAULT_TIME = 50L
    const val NOTE_DEFAULT_TIME = 50L
    const val ENCRYPTION_BOX_UNIT_TIME = 80L

    // 应用相关时间配置
    const val DEFAULT_LARGE_THRESHOLD = 734003200L
    const val MAX_UNIT_TIME = 15L
    const val PER_APP_MAX_INSTALL_TIME = 30000L
    const val PER_UNTAR_MAX_ESTIMATE_TIME = 100000L
    const val LARGE_APP_INSTALL_UNIT_TIME = 16L
    const val SMALL_APP_INSTALL_UNIT_TIME = 60L
    const val MAIN_DATA_UNIT_TIME = 5L
    const val CLONE_DATA_UNIT_TIME = 25L
    const val APP_DEFAULT_TIME_40 = 40L
    const val APP_DEFAULT_TIME_80 = 80L
    const val APP_DEFAULT_TIME_40_ALT = 40L

    // 时间案例常量
    const val TIME_CASE_NONE = 0
    const val TIME_CASE_SINGLE = 1
    const val TIME_CASE_PAIR = 2
    const val TIME_CASE_TRIPLE = 3
    const val TIME_CASE_QUAD = 4
    const val TIME_CASE_FIVE = 5
    const val TIME_CASE_SIX = 6
    const val TIME_CASE_SEVEN = 7
    const val TIME_CASE_EIGHT = 8

    // 默认值
    const val DEFAULT_UNIT_TIME = 10L
    const val MIN_UNIT_TIME = 1L
    const val MIN_DEFAULT_TIME = 1L
    const val MMS_DEFAULT_TIME = 100L
    const val MIN_COUNT = 1L
    const val BYTES_PER_MB = 1024f * 1024f
    const val ONE_MINUTE_MILLIS = 60 * 1000L
    const val SHORT_TIMEOUT = 2000L
    const val ONE_SECOND_MILLIS = 1000L
    const val HALF_RATIO = 0.5f

    /**
     * Byte size at or above which an APK counts as large in createAppCosts; replaced by
     * setTimeRule and by setLargeAppThreshold.
     */
    @JvmField
    var largeAppThreshold = DEFAULT_LARGE_THRESHOLD

    @JvmField
    var timeRule: TimeRule? = null

    /**
     * Model 0 yields a TYPE_FIXED cost and model 1 a TYPE_PER_UNIT cost. Any other model yields an
     * empty list, as do module types 16, 32, 64, 96, 128, 2304, 2305 and 2306, and type 1860 with
     * model 0.
     */
    fun createCommonCosts(
        moduleType: String,
        model: Int,
        unitCountMap: Map<String, Int>?
    ): ArrayList<CostEstimate> {
        val costList = ArrayList<CostEstimate>()
        var moduleTypeInt = -1
        var unitCount = MIN_COUNT.toInt()

        // If moduleType is not an integer, moduleTypeInt stays -1 and the fallback branch below is
        // used, starting from a count of 1.
        try {
            moduleTypeInt = moduleType.toInt()
            unitCount = unitCountMap?.get(moduleType) ?: MIN_COUNT.toInt()
        } catch (e: Throwable) {
            BackupLogger.debug(
                TAG, "createCommonType, exception:${e.message} moduleType:$moduleType unitCount:$unitCount countMap:$unitCountMap"
            )
        }

        when (moduleTypeInt) {
            1 -> {
                when (model) {
                    0 -> {
                        // A TYPE_FIXED cost is still multiplied by the count: MIN_DEFAULT_TIME 1 ×
                        // 500 items gives 500.
                        costList.add(createCost(TYPE_FIXED, MIN_DEFAULT_TIME, unitCount.toLong()))
                    }

                    1 -> {
                        costList.add(
                            createCost(
                                TYPE_PER_UNIT, getLongConfig("contactRestorePerUnitTime", CONTACT_UNIT_TIME),
                                unitCount.toLong()
                            )
                        )
                    }

                    else -> {}
                }
            }

            2 -> {
                when (model) {
                    0 -> {
                        costList.add(createCost(TYPE_FIXED, MIN_DEFAULT_TIME, unitCount.toLong()))
                    }

                    1 -> {
                        costList.add(
                            createCost(
                                TYPE_PER_UNIT, getLongConfig("smsRestorePerUnitTime", SMS_UNIT_TIME),
                                unitCount.toLong()
                            )
                        )
                    }

                    else -> {}
                }
            }

            4 -> {
                when (model) {
                    0 -> {
                        costList.add(createCost(TYPE_FIXED, MMS_DEFAULT_TIME, unitCount.toLong()))
                    }

                    1 -> {
                        costList.add(
                            createCost(
                                TYPE_PER_UNIT, getLongConfig("mmsRestorePerUnitTime", MMS_UNIT_TIME),
                                unitCount.toLong()
                            )
                        )
                    }

                    else -> {}
                }
            }

            8 -> {
                when (model) {
                    0 -> {
                        costList.add(createCost(TYPE_FIXED, CALENDAR_DEFAULT_TIME, unitCount.toLong()))
                    }

                    1 -> {
                        costList.add(
                            createCost(
                                TYPE_PER_UNIT, getLongConfig("calendarRestorePerUnitTime", CALENDAR_UNIT_TIME),
                                unitCount.toLong()
                            )
                        )
                    }

                    else -> {}
                }
            }

            272 -> {
                when (model) {
                    0 -> {
                        costList.add(createCost(TYPE_FIXED, MIN_DEFAULT_TIME, unitCount.toLong()))
                    }

                    1 -> {
                        costList.add(
                            createCost(
                                TYPE_PER_UNIT, getLongConfig("callLogRestorePerUnitTime", CALL_LOG_UNIT_TIME),
                                unitCount.toLong()
                            )
                        )
                    }

                    else -> {}
                }
            }

            1720 -> {
                when (model) {
                    0 -> {
                        costList.add(createCost(TYPE_FIXED, DEFAULT_UNIT_TIME, unitCount.toLong()))
                    }

                    // This branch adds a per-unit cost from its own config value.
                    1 -> {
                        // 第三方笔记使用单独的配置
                        costList.add(
                            createCost(
                                TYPE_PER_UNIT, getLongConfig("thirdNoteRestoreUnitTime", THIRD_NOTE_UNIT_TIME),
                                unitCount.toLong()
                            )
                        )
                    }

                    else -> {}
                }
            }

            1860 -> {
                when (model) {
                    1 -> {
                        costList.add(
                            createCost(
                                TYPE_PER_UNIT, getLongConfig("iOSNoteRestorePerUnitTime", ONE_SECOND_MILLIS),
                                unitCount.toLong()
                            )
                        )
                    }

                    else -> {}
                }
            }

            900 -> {
                when (model) {
                    0 -> {
                        costList.add(createCost(TYPE_FIXED, ENCRYPTION_BOX_DEFAULT_TIME, unitCount.toLong()))
                    }

                    1 -> {
                        costList.add(
                            createCost(
                                TYPE_PER_UNIT, getLongConfig("encryptionBoxRestoreUnitTime", ENCRYPTION_BOX_UNIT_TIME),
                                unitCount.toLong()
                            )
                        )
                    }

                    else -> {}
                }
            }

            16, 32, 64, 96, 128, 2304, 2305, 2306 -> {
                // no common cost for these module types
            }

            else -> {
                // Unlisted types cost CALENDAR_DEFAULT_TIME per unit for model 0 and
                // NOTE_DEFAULT_TIME per unit for model 1, with no config override.
                when (model) {
                    0 -> {
                        costList.add(createCost(TYPE_FIXED, CALENDAR_DEFAULT_TIME, unitCount.toLong()))
                    }

                    1 -> {
                        costList.add(createCost(TYPE_PER_UNIT, NOTE_DEFAULT_TIME, unitCount.toLong()))
                    }

                    else -> {}
                }
            }
        }

        // 更新每个成本的单位计数和键
        for (cost in costList) {
            // The count from unitCountMap is applied again here, so it takes effect even when
            // parsing failed above; a missing entry or a null map gives 1. Example: moduleType
            // "2", model 1, map {"2": 300} and no override gives 10 × 300 = 3000.
            cost.updateUnitCount(unitCountMap?.get(moduleType) ?: MIN_COUNT.toInt())
            // Keys use the cost's type, which matches the model in every branch, so the example
            // above gets key "2_1".
            cost.setKey(buildModuleKey(moduleType, cost.getType()))
        }

        return costList
    }

    fun createAppCosts(info: AppSizeBean): ArrayList<CostEstimate> {
        val costList = ArrayList<CostEstimate>()
        val apkSize = info.apkSize
        val dataSize = info.dataDataSize
        // Sizes are bytes; dividing by BYTES_PER_MB and truncating with toLong turns 5,500,000
        // bytes into 5 MB, and anything under one MB gives 0, which skips the data cost below.
        val dataSizeMb = (dataSize / BYTES_PER_MB).toLong()

        if (info.isMainApp) {
            val apkSizeMb = (apkSize / BYTES_PER_MB).toLong()
            var costTime = 0L
            val timeCase: Int

            // Both branches call isOutdatedInstall. Only an outdated install gets an install cost,
            // while the time case records small (TIME_CASE_SINGLE) or large (TIME_CASE_PAIR)
            // either way.
            if (apkSize < getLargeAppThreshold()) {
                val shouldInstall = isOutdatedInstall(info.packageName, info.versionCode)
                if (shouldInstall) {
                    costTime = getLongConfig("smallAppInstallUnitTime", SMALL_APP_INSTALL_UNIT_TIME)
                    timeCase = TIME_CASE_SINGLE
                } else {
                    timeCase = TIME_CASE_SINGLE
                }
            } else {
                val shouldInstall = isOutdatedInstall(info.packageName, info.versionCode)
                if (shouldInstall) {
                    costTime = getLongConfig("largeAppInstallUnitTime", LARGE_APP_INSTALL_UNIT_TIME)
                    timeCase = TIME_CASE_PAIR
                } else {
                    timeCase = TIME_CASE_PAIR
                }
            }

            // Example with default config: a 2000 MB APK above the threshold at 16 per MB gives
            // 32000, which the TIME_CASE_PAIR cap in CostEstimate lowers to 30000; a 50 MB APK at
            // 60 per MB gives 3000.
            if (costTime > 0) {
                val appCost = CostEstimate(TYPE_PER_UNIT, timeCase, costTime.toFloat(), apkSizeMb.toFloat())
                appCost.buildKey(info.packageName, info.userId, timeCase)
                costList.add(appCost)
            }

            // Main-app data costs the mainDataDataRestoreUnitTime rate per MB under
            // TIME_CASE_TRIPLE, which has no cap.
            if (dataSizeMb != 0L) {
                val userDataTime = getLongConfig("mainDataDataRestoreUnitTime", MAIN_DATA_UNIT_TIME)
                val mainDataCost = CostEstimate(TYPE_PER_UNIT, TIME_CASE_TRIPLE, userDataTime.toFloat(), dataSizeMb.toFloat())
                mainDataCost.buildKey(info.packageName, info.userId, TIME_CASE_TRIPLE)
                costList.add(mainDataCost)
            }
        } else if (dataSizeMb != 0L) {
            // A non-main app gets only a data cost, at the clone-data rate under TIME_CASE_QUAD,
            // and nothing when its data is under one MB.
            val cloneDataTime = getLongConfig("cloneDataDataRestoreUnitTime", CLONE_DATA_UNIT_TIME)
            val cloneDataCost = CostEstimate(TYPE_PER_UNIT, TIME_CASE_QUAD, cloneDataTime.toFloat(), dataSizeMb.toFloat())
            cloneDataCost.buildKey(info.packageName, info.userId, TIME_CASE_QUAD)
            costList.add(cloneDataCost)
        }

        return costList
    }

    fun createCost(type: Int, perCountTime: Long, unitCount: Long): CostEstimate {
        return CostEstimate(type, perCountTime.toFloat(), unitCount.toFloat())
    }

    /**
     * configKey is forced non-null with !!, so a null key throws NullPointerException; the lookup
     * passes the current timeRule and defaultValue to TimeRule.getFloatValue.
     */
    fun getFloatConfig(configKey: String?, defaultValue: Float): Float {
        return TimeRule.getFloatValue(timeRule, configKey!!, defaultValue)
    }

    fun buildModuleKey(moduleType: String, model: Int): String {
        return "${moduleType}_$model"
    }

    /**
     * Same format as CostEstimate.buildKey, so a key built here matches the key of an app estimate
     * built there.
     */
    fun buildAppKey(pkg: String?, userId: Int, timeCase: Int): String {
        return "${pkg}_${userId}_$timeCase"
    }

    /**
     * Same as getFloatConfig but for long values: a null key throws, and timeRule and defaultValue
     * go to TimeRule.getLongValue.
     */
    fun getLongConfig(configKey: String?, defaultValue: Long): Long {
        return TimeRule.getLongValue(timeRule, configKey!!, defaultValue)
    }

    fun createPackageCosts(pkg: String?): ArrayList<CostEstimate> {
        val costList = ArrayList<CostEstimate>()
        // Null or blank names get no cost. Others get one estimate of GENERIC_UNIT_TIME × 1 =
        // 10000, keyed "<pkg>_0_0" with time case 0, so no cap applies.
        if (!pkg.isNullOrBlank()) {
            val cost = CostEstimate(TYPE_PER_UNIT, GENERIC_UNIT_TIME.toFloat(), MIN_UNIT_TIME.toFloat())
            cost.buildKey(pkg, 0, 0)
            costList.add(cost)
        }
        return costList
    }

    fun getLargeAppThreshold(): Long {
        return largeAppThreshold
    }

    fun isOutdatedInstall(packageName: String?, versionCode: Long): Boolean {
        // The package name is forced non-null, so null throws. When no package info comes back, -1
        // is compared, so any non-negative backup version counts as outdated.
        val packageInfo = PackageManagerCompat.getInstance().getPackageInfo(packageName!!, 0)
        return versionCode > (packageInfo?.versionCode ?: -1)
    }

    fun setLargeAppThreshold(threshold: Long) {
        largeAppThreshold = threshold
    }

    /**
     * timeRule is set first so that the threshold read next comes from the new rule; any value
     * from an earlier setLargeAppThreshold call is overwritten.
     */
    fun setTimeRule(rule: TimeRule?) {
        timeRule = rule
        largeAppThreshold = getLongConfig("largeAppThreshold", DEFAULT_LARGE_THRESHOLD)
    }
}
