package com.oplus.melsaren.feature

/**
 * 备份极速传输或者秒传开关
 */
object ExtremeSpeed : Feature("3")
