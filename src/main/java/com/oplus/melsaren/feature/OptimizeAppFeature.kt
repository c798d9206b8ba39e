/*
 * Feature with an empty value; init registers it only on Android 12 or later when the device is
 * not encrypted.
 */
package com.oplus.melsaren.feature

object OptimizeAppFeature : Feature("")
