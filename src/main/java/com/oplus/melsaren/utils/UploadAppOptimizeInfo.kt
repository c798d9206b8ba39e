package com.oplus.melsaren.utils

/**
 * 一键换机应用优化耗时上报数据类
 * @param pkg              包名
 * @param timeCost         单个应用优化耗时
 * @param optimizeMode     优化模式
 */
data class UploadAppOptimizeInfo(
    var pkg: String? = "",
    var timeCost: Int = 0,
    var optimizeMode: String = ""
)
