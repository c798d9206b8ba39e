/*
 * Holds the flags that pick the Wi-Fi hotspot band and socket mode for a connection, plus a
 * builder that derives them. Call applyBand and setConnectSocketDirectly on the builder, then
 * build copies its private fields into a new ConnectProperties.
 */
package app.connect.network

/**
 * 连接相关的属性
 */
data class ConnectProperties(
    /**
     * 是否使用 5 Ghz Wi-Fi 热点
     */
    var is5GConnect: Boolean = false,

    /**
     * 是否直接连接到 5 Ghz Wi-Fi
     */
    var connect5GDirectly: Boolean = false,

    /**
     * 是否直接使用 SOCKET 连接方式
     */
    var connectSocketDirectly: Boolean = true,

    /**
     * 是否使用 6 Ghz Wi-Fi 热点
     */
    var is6GConnect: Boolean
) {

    class ConnectPropertiesBuilder {
        private var is5GConnect = false
        private var connect5GDirectly = false
        private var is6GConnect = false
        private var connectSocketDirectly = true

        fun build(): ConnectProperties =
            ConnectProperties(
                is5GConnect = is5GConnect,
                connect5GDirectly = connect5GDirectly,
                connectSocketDirectly = connectSocketDirectly,
                is6GConnect = is6GConnect
            )

        /**
         * 6G takes priority over 5G. With support6G160M and support5G80M both true, the result is
         * is6GConnect true and is5GConnect false. With no band flag set, both fields keep their
         * earlier values.
         */
        fun applyBand(band: BandSupportInfo): ConnectPropertiesBuilder = apply {
            when {
                band.support6G160M -> {
                    is6GConnect = true
                    is5GConnect = false
                }

                band.support5G80M || band.support5G160M -> {
                    is6GConnect = false
                    is5GConnect = true
                }
            }
        }

        fun setConnectSocketDirectly(connectSocketDirectly: Boolean): ConnectPropertiesBuilder = apply {
            this.connectSocketDirectly = connectSocketDirectly
        }
    }
}
