/*
 * Feature singleton whose value is "1"; FeatureConfig.init registers it last in the local map.
 */
package com.oplus.melsaren.feature

object BrineToAppFeature : Feature("1")
