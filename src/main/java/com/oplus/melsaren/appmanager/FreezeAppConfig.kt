/*
 * Freeze settings read by AppManagerFactory. They default to off, zero and empty.
 */
package com.oplus.melsaren.appmanager

data class FreezeAppConfig(
    var featureEnable: Boolean = false,
    var minSupportOsInt: Int = 0,
    var freezeAppList: MutableList<String> = ArrayList(),
)
