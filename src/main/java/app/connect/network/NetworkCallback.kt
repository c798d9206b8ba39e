package app.connect.network

/**
 * P2P network events: the link between the phones, the P2P server start and its group.
 */
interface NetworkCallback {

    /** The P2P link between the phones is up. */
    fun onConnected() {}

    /** The P2P link is gone or could not be made. */
    fun onDisconnected() {}

    /** The P2P server could not be started. */
    fun onStartFailed() {}

    /** The first client joined the P2P server as group owner. */
    fun onClientConnected() {}

    /** The P2P group was created. */
    fun onGroupCreated() {}

    /** The P2P group could not be created. */
    fun onGroupCreateFailed() {}

    /** The connect attempt this callback belongs to is over; no further events are wanted. */
    fun cancel() {}
}
