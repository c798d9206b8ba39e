/*
 * Forwards every IUserHandleCompat call to a delegate that defaults to the result of
 * createUserHandle() from dalroria. Because the only constructor parameter has a default value,
 * Kotlin also emits a no-argument constructor, which lets UserHandleCompat's Holder build this
 * class from its name alone.
 */
package com.oplus.backuprestore.compat.os

import android.os.UserHandle
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import dalroria.createUserHandle

/**
 * The default delegate is made once per instance at construction, and passing another
 * IUserHandleCompat skips it.
 */
class UserHandleCompatProxy(private val compat: IUserHandleCompat = createUserHandle()) :
    IUserHandleCompat {

    override fun supportsMultiUser(): Boolean {
        return compat.supportsMultiUser()
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserIdentifier(userHandle: UserHandle): Int {
        return compat.getUserIdentifier(userHandle)
    }

    override fun isMultiSystemUser(userId: Int): Boolean {
        return compat.isMultiSystemUser(userId)
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getMyUserId(): Int {
        return compat.getMyUserId()
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserCurrent(): Int {
        return compat.getUserCurrent()
    }

    @get:Throws(LocalUnSupportedApiVersionException::class)
    override val currentUserHandle: UserHandle
        get() = compat.currentUserHandle

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun createUserHandle(userId: Int): UserHandle {
        return compat.createUserHandle(userId)
    }

}
