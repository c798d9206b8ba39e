package app.connect.network

/**
 * WIFI 频段、SAP 开关功能信息
 */
data class BandSupportInfo(
    /**
     * 是否支持 5G 80M 热点
     */
    @get:JvmName("isSupport5G80M") var support5G80M: Boolean = false,

    /**
     * 是否支持 5G 160M 热点
     */
    @get:JvmName("isSupport5G160M") var support5G160M: Boolean = false,

    /**
     * 是否支持 6G 160M 热点
     */
    @get:JvmName("isSupport6G160M") var support6G160M: Boolean = false,

    /**
     * 是否支持 SAP 硬件开关
     */
    @get:JvmName("isSupportSapSwitch") var supportSapSwitch: Boolean = false
) {

    /**
     * Encodes a flag as a single "1" or "0" character, so several flags can be joined into a bit
     * string.
     */
    fun toBit(flag: Boolean): String = if (flag) "1" else "0"

    /**
     * Clears every capability back to its default of unsupported.
     */
    fun reset() {
        support5G80M = false
        support5G160M = false
        support6G160M = false
        supportSapSwitch = false
    }
}
