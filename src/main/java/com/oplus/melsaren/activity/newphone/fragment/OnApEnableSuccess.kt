/*
 * Marks the shared WifiAp hotspot enabled, refreshes its state, then records the enable time.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.os.SystemClock
import com.oplus.melsaren.connect.WifiAp

private fun onApEnableSuccess() {
    WifiAp.instance.onApEnabled()
    WifiAp.instance.refreshApState()
    // elapsedRealtime counts from boot, unaffected by clock changes.
    WifiAp.instance.getConnectStatistics().setApEnableTime(SystemClock.elapsedRealtime())
}
