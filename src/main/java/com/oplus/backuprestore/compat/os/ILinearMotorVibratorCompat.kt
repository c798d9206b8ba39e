package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Implementations may do nothing; both VL methods and the V113 stop are empty.
 */
interface ILinearMotorVibratorCompat : ReflectClassNameInstance{
    /**
     * Linear motor to vibrate
     */
    fun vibrate()

    /**
     * Linear motor to stop
     */
    fun stop()
}
