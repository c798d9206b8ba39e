/*
 * Provides one shared vibrator wrapper. Its vibrate and stop calls go to a proxy that is built by
 * class name on the first getInstance call.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class LinearMotorVibratorCompat(private val proxy: ILinearMotorVibratorCompat) :
    ILinearMotorVibratorCompat {

    override fun vibrate() {
        proxy.vibrate()
    }

    override fun stop() {
        proxy.stop()
    }

    companion object {
        @JvmStatic
        fun getInstance(): LinearMotorVibratorCompat {
            return Holder.instance
        }

        object Holder {
            /**
             * The type argument of createInstance is inferred from the declared property type.
             */
            val proxy: ILinearMotorVibratorCompat =
                ReflectClassNameInstance.createInstance(LinearMotorVibratorCompatProxy::class.java.name)

            val instance = LinearMotorVibratorCompat(proxy)
        }
    }
}
