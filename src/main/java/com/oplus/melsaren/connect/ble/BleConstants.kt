/*
 * Holds two integer state codes for idle and active.
 */
package com.oplus.melsaren.connect.ble

object BleConstants {
    const val STATE_IDLE = 1

    const val STATE_ACTIVE = 2
}
