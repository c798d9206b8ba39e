/*
 * Immutable hotspot settings: SSID, key, compat band, cipher type and Wi-Fi 6 flag.
 */
package app.wifi

data class SimpleWifiApConfiguration(
    val ssid: String?,
    val preShareKey: String?,
    val compatApBand: Int,
    val cipherType: Int,
    val wifi6Enabled: Boolean = false
)
