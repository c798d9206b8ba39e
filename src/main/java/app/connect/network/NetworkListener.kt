package app.connect.network

/**
 * 网络状态变化监听接口
 */
interface NetworkListener {
    /**
     * 指定网络状态已经准备好
     */
    fun onNetworkChanged()

    /**
     * 是否处理指定的网络状态
     * @param wrapper 指定网络状态
     */
    fun acceptNetwork(wrapper: NetworkWrapper): Boolean
}
