/*
 * Picks the linear motor vibrator for the running system at call time: V113 when the OS 11.3 check
 * passes, else VL.
 */
package com.oplus.backuprestore.compat.os

/**
 * 线性马达工厂类
 */
object LinearMotorVibratorDalroRia {

    /**
     * 创建对应系统版本的线性马达工具
     */
    @JvmStatic
    fun create(): ILinearMotorVibratorCompat
            = if (OSVersionCompat.getInstance().isOsVersion11_3()) {
        LinearMotorVibratorCompatV113()
    } else {
        LinearMotorVibratorCompatVL()
    }
}
