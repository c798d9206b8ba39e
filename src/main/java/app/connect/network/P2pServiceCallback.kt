package app.connect.network

/**
 * The P2P network service (group owner side).
 */
interface P2pServiceCallback {

    /** @param connType the frequency or type the service runs on */
    fun onServiceStartSuccess(connType: Int) {}

    /**
     * Called instead of onServiceStartSuccess; every method has an empty default, so implementers
     * override only what they need.
     */
    fun onServiceStartFailure(error: Int) {}

    /** A client joined; @param isGo this phone is the group owner */
    fun onClientConnection(isGo: Boolean, address: String?) {}

    /** The last client left. */
    fun onClientAllLost() {}
}
