/*
 * Feature whose value is "1"; it is registered by init and sent in the legacy BLE subset.
 */
package com.oplus.melsaren.feature

object CodeBookFeature : Feature("1")
