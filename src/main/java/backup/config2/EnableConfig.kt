/*
 * Holds one enable rule for a BandType: the base Android version, its OS ints, regions, blocked
 * models, pre-cache flag and allowed countries.
 */
package backup.config2

data class EnableConfig(
    var androidVersion: Int = 0, // 基础的android版本
    // 相同基础版本下，更为精细的过滤条件
    var osIntList: MutableList<Int>? = arrayListOf(),
    var regionList: MutableList<String>? = arrayListOf(),
    var blackModels: MutableList<String>? = arrayListOf(),
    var preCac: Int = 0,
    var countryList: MutableList<String>? = arrayListOf() // 白名单机制项
)
