/*
 * Holds one time estimate as unitTime times unitCount, cached in estimateCost and recomputed when
 * the time or count changes. For timeCase TIME_CASE_SINGLE or TIME_CASE_PAIR the product is capped
 * at the perAppMaxInstallTime config value, and for TIME_CASE_SIX at
 * perUntarPacketMaxEstimateTime, both read through RemainTimeEstimator. Only the four-argument
 * constructor and setUnitTime apply these caps. The key is set directly, built from package, user
 * and time case, or falls back to the type.
 */
package app.remaintime


class CostEstimate {
    @JvmField var packageName: String? = ""
    @JvmField var key: String? = null
    @JvmField var type = 0
    @JvmField var unitCount: Float = 1f
    @JvmField var unitTime: Float = 0f
    @JvmField var estimateCost: Float = 0f
    @JvmField var timeCase = 0

    /**
     * Leaves estimateCost at 0 and unitCount at 1 until setUnitTime or a count update recomputes
     * it.
     */
    constructor(type: Int, perCountTime: Long) {
        this.type = type
        this.unitTime = perCountTime.toFloat()
    }

    constructor(type: Int, perCountTime: Float, unitCount: Float) {
        this.type = type
        this.unitTime = perCountTime
        this.unitCount = unitCount
        this.estimateCost = unitTime * unitCount
    }

    /**
     * Example with default config: TIME_CASE_SINGLE, 60 per MB and 800 MB gives 48000, capped to
     * 30000; TIME_CASE_TRIPLE keeps the full product.
     */
    constructor(type: Int, timeCase: Int, perCountTime: Float, unitCount: Float) {
        this.type = type
        this.unitTime = perCountTime
        this.unitCount = unitCount
        this.timeCase = timeCase
        this.estimateCost = unitTime * unitCount

        when (timeCase) {
            RemainTimeEstimator.TIME_CASE_SINGLE, RemainTimeEstimator.TIME_CASE_PAIR -> {
                val maxInstallTime = RemainTimeEstimator.getFloatConfig(
                    "perAppMaxInstallTime",
                    RemainTimeEstimator.PER_APP_MAX_INSTALL_TIME.toFloat()
                )
                estimateCost = estimateCost.coerceAtMost(maxInstallTime)
            }

            RemainTimeEstimator.TIME_CASE_SIX -> {
                val maxUntarTime = RemainTimeEstimator.getFloatConfig(
                    "perUntarPacketMaxEstimateTime",
                    RemainTimeEstimator.PER_UNTAR_MAX_ESTIMATE_TIME.toFloat()
                )
                estimateCost = estimateCost.coerceAtMost(maxUntarTime)
            }
        }
    }

    /**
     * estimateCost is recomputed from unitTime and unitCount, with caps, rather than copied, so
     * the copy's cost can differ from one set by updateUnitCount or setUnitCount.
     */
    fun copy(): CostEstimate {
        val costEstimate = CostEstimate(this.type, this.timeCase, this.unitTime, this.unitCount)
        costEstimate.setKey(key)
        costEstimate.setPackageName(packageName)
        return costEstimate
    }

    /**
     * Produces "<package>_<userId>_<timeCase>", the same format as
     * RemainTimeEstimator.buildAppKey; a null package appears as "null". It also updates timeCase
     * but does not recompute estimateCost.
     */
    fun buildKey(packageName: String?, userId: Int, timeCase: Int): String {
        key = "${packageName}_${userId}_$timeCase"
        this.packageName = packageName
        this.timeCase = timeCase
        return key!!
    }

    fun getKey(): String? {
        // Without an explicit key the type becomes the key, e.g. "1" for TYPE_PER_UNIT.
        return key ?: type.toString()
    }

    fun getPackageName(): String? {
        return packageName
    }

    /**
     * getEstimateCost and the three members that rewrite estimateCost lock the same instance
     * monitor; the plain getters and setters are not synchronized.
     */
    @Synchronized
    fun getEstimateCost(): Float {
        return estimateCost
    }

    fun getTimeCase(): Int {
        return timeCase
    }

    fun getType(): Int {
        return type
    }

    fun getUnitCount(): Float {
        return unitCount
    }

    fun getUnitTime(): Float {
        return unitTime
    }

    @Synchronized
    fun setUnitTime(perCountTime: Float) {
        unitTime = perCountTime
        estimateCost = unitTime * unitCount

        // The cap uses the current timeCase, and setTimeCase does not recompute, so the time case
        // has to be set before this call for its cap to apply.
        when (timeCase) {
            RemainTimeEstimator.TIME_CASE_SINGLE, RemainTimeEstimator.TIME_CASE_PAIR -> {
                val maxInstallTime = RemainTimeEstimator.getFloatConfig(
                    "perAppMaxInstallTime",
                    RemainTimeEstimator.PER_APP_MAX_INSTALL_TIME.toFloat()
                )
                estimateCost = estimateCost.coerceAtMost(maxInstallTime)
            }

            RemainTimeEstimator.TIME_CASE_SIX -> {
                val maxUntarTime = RemainTimeEstimator.getFloatConfig(
                    "perUntarPacketMaxEstimateTime",
                    RemainTimeEstimator.PER_UNTAR_MAX_ESTIMATE_TIME.toFloat()
                )
                estimateCost = estimateCost.coerceAtMost(maxUntarTime)
            }
        }
    }

    fun setKey(key: String?) {
        this.key = key
    }

    fun setPackageName(pkg: String?) {
        this.packageName = pkg
    }

    fun setTimeCase(timeCase: Int) {
        this.timeCase = timeCase
    }

    @Synchronized
    fun updateUnitCount(unitCount: Number) {
        // Only Int and Float counts are applied; any other Number, such as Long or Double, leaves
        // the estimate unchanged. The product is stored without a cap.
        when (unitCount) {
            is Int -> {
                this.unitCount = unitCount.toFloat()
                estimateCost = this.unitCount * unitTime
            }

            is Float -> {
                this.unitCount = unitCount.toFloat()
                estimateCost = this.unitCount * unitTime
            }
        }
    }

    @Synchronized
    fun setUnitCount(unitCount: Int) {
        this.unitCount = unitCount.toFloat()
        estimateCost = unitTime * this.unitCount
    }

    override fun toString(): String {
        return "CRT {type=$type, timeCase=$timeCase, unitTime=$unitTime, unitCount=$unitCount, estimateCost=$estimateCost, key='$key', pkg='$packageName'}"
    }

    companion object {
        const val TYPE_FIXED = 0
        const val TYPE_PER_UNIT = 1
    }
}
