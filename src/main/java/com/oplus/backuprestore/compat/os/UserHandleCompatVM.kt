/*
 * Limits multi-user support to processes running as the system user, asking UserManager once per
 * instance and caching the answer through a lazy delegate.
 */
package com.oplus.backuprestore.compat.os

import android.os.UserManager
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

open class UserHandleCompatVM : UserHandleCompatVL() {

    override fun supportsMultiUser(): Boolean {
        return isSystemUser
    }

    private val isSystemUserLazy = lazy {
        // "user" is the same key as Context.USER_SERVICE.
        val userManager = SdkCompatColorOSApplication.getAppContext().getSystemService("user") as UserManager
        userManager.isSystemUser
    }

    val isSystemUser: Boolean
        get() = isSystemUserLazy.value

}
