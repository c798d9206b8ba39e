/*
 * Data holder for build flavors, an OS version range and blocked models, with defaults spanning 0
 * to Int.MAX_VALUE.
 */
package com.oplus.melsaren.appexchange

data class AdapterFlavor(

    /**
     * flavor的数组，表示router进程的构建渠道
     */
    var flavorList: List<String>? = ArrayList(),

    /**
     * 支持的最小的大版本安卓版本号
     */
    var minSupportOsInt: Int = 0,
    var maxSupportOsInt: Int = Int.MAX_VALUE,

    /**
     * 禁止的黑名单机型
     */
    var blackModels: List<String>? = null

)
