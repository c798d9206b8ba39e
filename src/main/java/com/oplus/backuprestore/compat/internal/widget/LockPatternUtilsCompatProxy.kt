/*
 * Forwards each lock-screen query to an ILockPatternUtilsCompat supplied by
 * LockPatternUtilsProvider, or to one passed to the constructor. The default argument is evaluated
 * once per construction, so the implementation is fixed for the lifetime of this object.
 */
package com.oplus.backuprestore.compat.internal.widget

import app.restore.compat.LockPatternUtilsProvider

class LockPatternUtilsCompatProxy(private val mUtils: ILockPatternUtilsCompat = LockPatternUtilsProvider.createLockPatternUtils()) :
    ILockPatternUtilsCompat {

    override fun getPasswordTypeKey(): String {
        return mUtils.getPasswordTypeKey()
    }

    override fun isLockPasswordEnabled(userId: Int): Boolean {
        return mUtils.isLockPasswordEnabled(userId)
    }

    override fun getKeyguardStoredPasswordQuality(userId: Int): Int {
        return mUtils.getKeyguardStoredPasswordQuality(userId)
    }

    override fun isLockPatternEnabled(userId: Int): Boolean {
        return mUtils.isLockPatternEnabled(userId)
    }
}
