package app.connect.network

/**
 * The hotspot the old phone joins: its name (SSID) and key, as read from the new phone's QR code.
 */
data class WifiApConfig(
    var name: String? = null,
    var password: String? = null
)
