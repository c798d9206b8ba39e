/*
 * Fallback that reports fingerprint unlock off, no privacy password and a null confirm action.
 */
package com.oplus.backuprestore.compat.systemlock

open class LockSettingCompatVL : ILockSettingCompat {
    override fun isFingerprintUnlockEnabled(): Boolean {
        return false
    }

    override fun hasPrivacyPassword(): Boolean {
        return false
    }

    override fun getPrivacyConfirmAction(): String? {
        return null
    }
}
