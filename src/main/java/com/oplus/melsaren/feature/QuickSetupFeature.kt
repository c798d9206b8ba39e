/*
 * Feature whose value is its own name; it is registered by init and sent in the legacy BLE subset.
 */
package com.oplus.melsaren.feature

object QuickSetupFeature : Feature("QuickSetupFeature")
