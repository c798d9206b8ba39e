package com.oplus.melsaren.feature

/**
 * 是否开启应用优化功能特性
 */
object AppOptimizeFeature : Feature("AppOptimizeFeature")
