/*
 * Declares the lock-screen queries used by backup and restore; the three state queries take the
 * user id to ask about. The classes in this package that call platform code catch failures from
 * the query calls and report them as false, or as -1 for quality, instead of passing them on.
 */
package com.oplus.backuprestore.compat.internal.widget

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface ILockPatternUtilsCompat : ReflectClassNameInstance {

    /**
     * PASSWORD_TYPE_KEY
     */
    fun getPasswordTypeKey(): String

    /**
     * isLockPasswordEnabled
     */
    fun isLockPasswordEnabled(userId: Int): Boolean

    /**
     * getKeyguardStoredPasswordQuality
     */
    fun getKeyguardStoredPasswordQuality(userId: Int): Int

    /**
     * isLockPatternEnabled
     */
    fun isLockPatternEnabled(userId: Int): Boolean
}
