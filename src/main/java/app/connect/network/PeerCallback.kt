package app.connect.network

/**
 * Discovery of and connection to one P2P peer.
 */
interface PeerCallback {

    /**
     * All methods have empty defaults; implement only the events needed.
     */
    fun onDiscoverySuccess() {}

    fun onDiscoveryFailed(code: Int) {}

    /** @param isGo this phone is the group owner; @param address the group owner's address */
    fun onConnectSuccess(isGo: Boolean, address: String) {}

    fun onConnectFailed(code: Int) {}

    fun onDisconnect(reason: Int) {}
}
