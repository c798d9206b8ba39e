package app.connect.network

/**
 * 远端设备的Wifi频段适配信息的数据实体
 */
data class RemoteDeviceWifiBandInfo(
    var isSupportRandomPort: Boolean,
    var isSupport5G: Boolean,
    var isSupport5G160M: Boolean
)
