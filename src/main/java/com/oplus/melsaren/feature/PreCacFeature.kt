/*
 * Feature singleton whose value is its own name; FeatureConfig.init registers it locally.
 */
package com.oplus.melsaren.feature

object PreCacFeature : Feature("PreCacFeature")
