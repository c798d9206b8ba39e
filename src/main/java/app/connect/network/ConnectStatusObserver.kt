package app.connect.network

import com.oplus.melsaren.connect.base.ConnectStatus

/**
 * 连接状态变化监听接口
 */
fun interface ConnectStatusObserver {
    /**
     * 连接状态已发生变化的回调
     * @param newStatus 最新的连接状态
     */
    fun onConnectStatusReceived(newStatus: ConnectStatus)
}
