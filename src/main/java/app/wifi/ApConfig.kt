/*
 * Holds a mutable hotspot setup: band type, SSID, key, chip type, band, Wi-Fi 6 flag and maximum
 * channel bandwidth. It also defines constants for the four band types and their text labels. The
 * label getter maps each band constant to its label and any other type to "INVALID".
 */
package app.wifi

data class ApConfig(
    /**
     * 热点频段类型。使用 [BAND_2G4]、[BAND_5G80M] 等常量描述具体频段带宽。
     */
    var type: Int = BAND_2G4,
    /**
     * 热点名称（SSID）。
     */
    var ssid: String? = null,
    /**
     * 热点预共享密钥。
     */
    var shareKey: String? = null,
    /**
     * 网卡芯片类型。
     */
    var chipType: Int = TYPE_UNKNOWN,
    var apBand: Int = -1,
    /**
     * 是否启用 Wi-Fi 6 热点。
     */
    var wifi6Enabled: Boolean = false,
    /**
     * 热点允许使用的最大信道带宽。
     */
    var maxChannelBandwidth: Int = -1
) {

    companion object {
        /**
         * Default for chipType, while apBand and maxChannelBandwidth default to -1 instead.
         */
        const val TYPE_UNKNOWN = -1
        const val TYPE_NONE = 0
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        /** 2.4G 频段热点。 */
        const val BAND_2G4 = 3
        /** 5G80M 频段热点。 */
        const val BAND_5G80M = 4
        /** 5G160M 频段热点。 */
        const val BAND_5G160M = 5
        /** 6G160M 频段热点。 */
        const val BAND_6G160M = 6
        const val LABEL_2G4 = "2.4G"
        const val LABEL_5G80M = "5G80M"
        const val LABEL_5G160M = "5G160M"
        const val LABEL_6G160M = "6G160M"
    }

    /**
     * 复制当前配置。
     */
    fun duplicate(): ApConfig = copy()

    /**
     * 根据 [type] 返回对应的频段标签。
     */
    fun getTypeLabel(): String = when (type) {
        // Since type defaults to BAND_2G4, a fresh config labels as "2.4G". Type 4 gives "5G80M",
        // and type 0 or -1 gives "INVALID".
        BAND_2G4 -> LABEL_2G4
        BAND_5G80M -> LABEL_5G80M
        BAND_5G160M -> LABEL_5G160M
        BAND_6G160M -> LABEL_6G160M
        else -> "INVALID"
    }
}
