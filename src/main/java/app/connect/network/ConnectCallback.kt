package app.connect.network

/**
 * 连接事件回调接口
 */
interface ConnectCallback {

    /**
     * 开始建立连接
     */
    fun onApStart() {}

    /**
     * 停止连接
     */
    fun onApStop() {}

    /**
     * 建立连接发生异常错误
     * @param error 错误码
     */
    fun onError(error: Int, message: String?, detail: String?) {}

    /**
     * 连接建立成功，可以开始传输数据
     */
    fun onConnected() {}

    /**
     * 连接已断开
     */
    fun onDisconnected() {}

    /**
     * 热点已开启：类型（ApConfig 的 BAND_*）、名称与密钥
     */
    fun onApEnabled(type: Int, ssid: String?, shareKey: String?) {}
}
