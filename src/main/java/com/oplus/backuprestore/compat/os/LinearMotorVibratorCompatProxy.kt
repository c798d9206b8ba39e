/*
 * Forwards vibrate and stop to the object from LinearMotorVibratorDalroRia.create(), unless a
 * different implementation is passed in.
 */
package com.oplus.backuprestore.compat.os

class LinearMotorVibratorCompatProxy(
    private val compat: ILinearMotorVibratorCompat = LinearMotorVibratorDalroRia.create()
) : ILinearMotorVibratorCompat {
    override fun vibrate() {
        compat.vibrate()
    }

    override fun stop() {
        compat.stop()
    }
}
