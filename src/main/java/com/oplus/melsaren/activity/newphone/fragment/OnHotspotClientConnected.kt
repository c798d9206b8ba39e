/*
 * Treats a hotspot client connecting as connection success for the fragment.
 */
package com.oplus.melsaren.activity.newphone.fragment

internal suspend fun onHotspotClientConnected(fragment: PrepareRestoreFragment) {
    fragment.forwardConnectSuccess()
}
