/*
 * Connection states for a client's link to a Wi-Fi AP and the socket over it, from INIT through
 * connect, disconnect, timeout and failure cases. The companion keys are plain strings named for
 * the ssid and ip values.
 */
package com.oplus.melsaren.connect.base

enum class ConnectStatus {
    INIT,

    /**
     * Client连接上WifiManager.EXTRA_RESULTS AP
     */
    WIFI_CONNECTED,

    /**
     * Client本次连接上的AP网络断开连接
     * 此时一般表示应用退到后台后wifi switch被关闭
     */
    WIFI_DISCONNECT,

    /**
     * Client连接AP超时
     */
    WIFI_CONNECT_TIMEOUT,

    /**
     * Client连接AP失败
     */
    WIFI_CONNECT_FAILED,

    /**
     * socket连接成功，此时可以发送首包
     */
    SOCKET_CONNECTED,

    /**
     * socket读写异常
     */
    SOCKET_EXCEPTION,

    /**
     * 不能创建socket
     */
    SOCKET_CREATE_FAILED,

    /**
     * MyApplication.socketSession创建失败
     */
    SOCKET_SESSION_CREATED_FAILED,

    /**
     * socket请求服务器被关闭
     */
    SOCKET_CLOSED,

    /**
     * socket连接服务器超时
     */
    SOCKET_CONNECT_TIMEOUT;

    companion object {
        const val SSID_KEY = "ssid"
        const val IP_KEY = "ip"
    }

    /**
     * Each constant is one shared instance, so an ssid or ip set on it stays visible to every
     * holder of that constant until overwritten. Both start empty and may be set to null.
     */
    var ssid: String? = ""
    var ip: String? = ""
}
