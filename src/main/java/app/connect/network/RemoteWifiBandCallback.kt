/*
 * Reports remote band info and disconnection; both methods default to empty.
 */
package app.connect.network

interface RemoteWifiBandCallback {

    fun onWifiBandInfo(wifiBandInfo: RemoteDeviceWifiBandInfo) {}

    fun onRemoteDisconnected() {}
}
