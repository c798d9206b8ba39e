/*
 * Plain settings holder for the apk exchange feature in which every property has a default, so an
 * unfilled instance still reads as enabled at version 1, with a 200 gap and a 120000 max wait.
 */
package com.oplus.melsaren.appexchange

data class ApkExchangeRusConfig(
    var featureEnable: Boolean = true,

    var featureVersion: Int = 1,

    /**
     * 版本之间的跨度
     */
    var gapVersionAllowRange: Int = 200,

    /**
     * 用户确认超时时间，默认30
     */
    var userConfirmTimeout: Int = 30,

    /**
     * 接收方等待路由启动流程超时时间
     */
    var receiverStartPageTimeout: Int = 30,

    /**
     * 搬迁预计耗时
     */
    var expectedUpdateTime: Int = 20,

    /**
     * 黑名单字符串
     */
    var blackVersionListString: String? = null,

    /**
     * 开关详情信息，适配信息
     */
    var adapterFlavor: AdapterFlavor? = null,

    /**
     * 最大等待时长
     */
    var maxWaitTime: Long = 120000L

)
