package app.dist

/**
 * Plain data holder with empty or zero defaults, so missing fields never become null. Only
 * privacyJump, permission and ad fields are var and can change after construction.
 */
data class MarketDistAppInfo(
    // app的包名
    val pkgName: String = "",
    // app的名字
    val appName: String = "",
    // app的icon url
    val iconUrl: String = "",
    // app的版本值
    val verCode: Long = 0,
    // app的版本名
    val verName: String = "",
    // app包的大小
    val size: Long = 0,
    // app包的大小描述字符串
    val sizeDesc: String = "",
    // app的开发者
    val developer: String = "",
    // app文档及隐私政策的跳转链接
    var privacyJump: String = "",
    // app的包权限信息
    var pkgPerm: String = "",
    // app的敏感权限信息
    var sensitivePerm: String = "",
    // 是否展示权限信息
    var showPerm: Boolean = false,
    // app广告的id
    var adId: Long = 0,
    // app广告的位置描述
    var adPos: String = "",
    // app广告的文案
    var adContent: String = "",
    // app广告的跟踪参考号
    var trackRef: String = "",
    // app广告的跟踪扩展值
    var trackExt: String = "",
)
