package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Created by class name through ReflectClassNameInstance, like the other compat interfaces.
 */
interface IOSVersionCompat : ReflectClassNameInstance {

    fun getOsVersionName(): String

    fun getOsVersionCode(): Int

    fun isOplusOs(): Boolean

    fun isBetaVersion(): Boolean

    fun isOsVersion11_3(): Boolean

    fun isOsVersion12(): Boolean

    fun isOsVersion12_1(): Boolean

    fun isOsVersion13(): Boolean

    fun isOsVersion13_1(): Boolean

    fun isOsVersion13_2(): Boolean

    fun isOsVersion14(): Boolean

    fun isOsVersion14_1(): Boolean

    fun isOsVersion15(): Boolean

    fun isOsVersion16(): Boolean
}
