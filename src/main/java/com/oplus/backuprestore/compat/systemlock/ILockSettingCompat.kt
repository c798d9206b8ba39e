package com.oplus.backuprestore.compat.systemlock

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Usage example:
 * val iLockSettingCompat : ILockSettingCompat? = LockSettingCompat.getInstance()
 * iLockSettingCompat?.xxx
 */
interface ILockSettingCompat : ReflectClassNameInstance {
    /**
     * hasPrivacyPassword
     */
    fun hasPrivacyPassword(): Boolean

    /**
     * getPrivacyConfirmAction
     */
    fun getPrivacyConfirmAction() : String?

    /**
     * isFingerprintUnlockEnabled
     */
    fun isFingerprintUnlockEnabled() : Boolean

}
