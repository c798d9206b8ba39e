/*
 * Feature singleton whose value is "1"; FeatureConfig.init registers it locally under its class
 * name.
 */
package com.oplus.melsaren.feature

object ApkUpdateFeature : Feature("1")
