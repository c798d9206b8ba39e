/*
 * Carries one fixed Wi-Fi peer's discovery and connection details in a mutable data class. Its
 * identity depends only on the device name and the MAC address.
 */
package com.oplus.melsaren.connect.p2p

//固定wifi 使用的Peer信息
data class FixedWifiPeers(
    var txtRecord: Map<String, String?>? = null,
    var deviceName: String? = null,
    var deviceNameFromNetworkName: String? = null,
    var serviceName: String? = null,
    var macAddress: String? = null,
    var instanceName: String? = null,
    var readableName: String? = null,
    var networkName: String? = null,
    var passPhrase: String? = null,
    var servicePort: Int = 0,
    var ttp: String = "._tcp.",
) {
    /**
     * Only the exact class, deviceName and macAddress decide equality, so two peers that differ in
     * passphrase, port or TXT record still match. hashCode below mixes the same two fields, which
     * keeps it consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other != null &&
                javaClass == other.javaClass &&
                deviceName == (other as FixedWifiPeers).deviceName &&
                macAddress == other.macAddress)
    }

    override fun hashCode(): Int {
        var result = deviceName?.hashCode() ?: 0
        result = 31 * result + (macAddress?.hashCode() ?: 0)
        return result
    }
}
