/*
 * Gives callers one shared lock-setting object that forwards every call to a proxy built at
 * runtime from a class-name string. getInstance() returns Holder.COMPAT, so the first call
 * initializes Holder, which creates the proxy and wraps it. The companion also holds the action,
 * settings key and provider URI that the proxy picks when isOplusOs() is true.
 */
package com.oplus.backuprestore.compat.systemlock

import android.net.Uri
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class LockSettingCompat(proxy: ILockSettingCompat) : ILockSettingCompat {

    private val proxy: ILockSettingCompat = proxy

    override fun hasPrivacyPassword(): Boolean {
        return proxy.hasPrivacyPassword()
    }

    override fun getPrivacyConfirmAction(): String? {
        return proxy.getPrivacyConfirmAction()
    }

    override fun isFingerprintUnlockEnabled(): Boolean {
        return proxy.isFingerprintUnlockEnabled()
    }

    companion object {
        object Holder {
            /**
             * If the created object does not implement ILockSettingCompat, this cast throws and
             * Holder fails to initialize.
             */
            val PROXY = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.systemlock.LockSettingCompatProxy") as ILockSettingCompat
            val COMPAT = LockSettingCompat(PROXY)
        }

        const val PRIVACY_CONFIRM_ACTION = "oplus.intent.action.settings.PRIVACY_PWD_CONFIRM"

        const val FINGERPRINT_UNLOCK_SWITCH_KEY = "oplus_customize_fingerprint_unlock_switch"

        val PRIVACY_STATE_URI: Uri = Uri.parse("content://oplus.provider.settings.PrivacyStateProvider")
        fun getPrivacyStateUri(): Uri {
            return PRIVACY_STATE_URI
        }

        @JvmStatic
        fun getInstance(): LockSettingCompat {
            return Holder.COMPAT
        }
    }
}
