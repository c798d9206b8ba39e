/*
 * Supplies vibrate and stop methods that do nothing, and is open so LinearMotorVibratorCompatV113
 * can extend it.
 */
package com.oplus.backuprestore.compat.os

open class LinearMotorVibratorCompatVL : ILinearMotorVibratorCompat {
    override fun vibrate() {
        // no implementation
    }

    override fun stop() {
        // no implementation
    }
}
