package app.connect.network

import com.oplus.melsaren.connect.base.ConnectStatus

/**
 * 连接状态接收接口
 */
interface ConnectStatusListener {
    /**
     * 连接状态已发生变化的回调
     * @param newStatus 最新的连接状态
     */
    fun onConnectStatusChanged(newStatus: ConnectStatus)

    /**
     * 连接状态已收到更新的回调，但是连接状态可能没有变化
     * @param newStatus 最新的连接状态
     */
    fun onConnectStatusUpdated(newStatus: ConnectStatus)
}
