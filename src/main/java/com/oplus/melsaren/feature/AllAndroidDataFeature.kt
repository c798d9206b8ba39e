package com.oplus.melsaren.feature

/**
 * Android/data 目录下所有文件的传输
 *
 */
object AllAndroidDataFeature : Feature("AllAndroidDataFeature")
