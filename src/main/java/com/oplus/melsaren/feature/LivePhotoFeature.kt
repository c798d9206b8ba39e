package com.oplus.melsaren.feature

/**
 * 实况照片
 *
 */
object LivePhotoFeature : Feature("1")
