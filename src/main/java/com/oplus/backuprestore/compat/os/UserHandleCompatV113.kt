/*
 * Supplies user handles and user ids through UserHandleFactory, overriding UserHandleCompatVP.
 * Each member rethrows the factory's UnSupportedApiVersionException wrapped in
 * LocalUnSupportedApiVersionException, so callers catch one project-local type. Other exceptions
 * pass through unwrapped.
 */
package com.oplus.backuprestore.compat.os

import android.annotation.TargetApi
import android.os.Build
import android.os.UserHandle
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.compat.os.UserHandleFactory

@TargetApi(Build.VERSION_CODES.R)
class UserHandleCompatV113 : UserHandleCompatVP() {
    @get:Throws(LocalUnSupportedApiVersionException::class)
    override val currentUserHandle: UserHandle get() {
        try {
            // The value is fetched from the factory on every access, not cached.
            return UserHandleFactory.CURRENT
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserCurrent(): Int {
        try {
            return UserHandleFactory.USER_CURRENT
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun createUserHandle(handler: Int): UserHandle {
        try {
            // The Int argument goes to the factory unchanged.
            return UserHandleFactory.createUserHandle(handler)
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserIdentifier(userHandle: UserHandle): Int {
        try {
            return UserHandleFactory.getUserIdentifier(userHandle)
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getMyUserId(): Int {
        try {
            return UserHandleFactory.myUserId()
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }
}
