package app.connect.network

/**
 * Listener of Wi-Fi and hotspot state broadcasts; [onReceive] gets the state value of the
 * broadcast (WIFI_STATE_* or WIFI_AP_STATE_*).
 */
interface WifiStateReceiver {
    /**
     * Must be implemented; unlike the other network callbacks it has no default body.
     */
    fun onReceive(msg: Int)
}
