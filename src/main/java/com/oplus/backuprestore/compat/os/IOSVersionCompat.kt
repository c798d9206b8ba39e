/*
 * Declares queries about the running OS version. These cover the raw version number and name,
 * whether the OS is Oplus or a beta build, and a set of exact-version and at-least-version checks.
 * Only the signatures are fixed here, so the meaning of each answer depends on whichever class
 * implements it.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IOSVersionCompat : ReflectClassNameInstance {

    fun getOsVersion(): Int

    fun getOsVersionName(): String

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

    fun isOsAbove22Oplus(): Boolean

    fun isOsAtLeast6(): Boolean

    fun isOsAtLeast19Oplus(): Boolean

    fun isOsAtLeast22Oplus(): Boolean

    fun isOsAtLeast26(): Boolean

    fun isOsAtLeast27(): Boolean

    fun isOsAtLeast30(): Boolean

    fun isOsAtLeast31(): Boolean

    fun isOsAtLeast33(): Boolean

    fun isOsAtLeast34(): Boolean

    fun isOsAtLeast37(): Boolean

    fun isOsAtLeast38(): Boolean
}
