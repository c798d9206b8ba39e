/*
 * Hands out one shared AccountUtilCompat whose credential check forwards to an implementation
 * created by class name. The holder is built on the first getInstance call, and if the created
 * object is not an IAccountUtilCompat, that call throws.
 */
package com.oplus.backuprestore.compat.utils

import com.android.internal.widget.LockscreenCredential
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class AccountUtilCompat(private val proxy: IAccountUtilCompat) : IAccountUtilCompat {

    companion object {
        @JvmStatic
        fun getInstance(): AccountUtilCompat {
            return AccountUtilCompatHolder.compat
        }

        private object AccountUtilCompatHolder {
            val proxy = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.utils.AccountUtilCompatProxy"
            ) as IAccountUtilCompat
            val compat = AccountUtilCompat(proxy)
        }
    }

    override fun verifyCredential(credential: LockscreenCredential?): Boolean {
        return proxy.verifyCredential(credential)
    }


}
