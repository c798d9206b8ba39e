package com.oplus.backuprestore.compat.os

import android.annotation.TargetApi
import android.os.Build
import android.os.UserHandle
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import oswrapper.UserHandle2

@TargetApi(Build.VERSION_CODES.R)
class UserHandleCompatV113 : IUserHandleCompat {
    /**
     * Every method converts the wrapper's UnSupportedApiVersionException into the local exception
     * type, so callers depend on only one exception class. Other exceptions pass through
     * unchanged.
     */
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getCurrentUserHandle(): UserHandle {
        try {
            return UserHandle2.CURRENT
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getCurrentUserId(): Int {
        try {
            return UserHandle2.CURRENT_ID
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    /**
     * Builds a UserHandle from an integer id. The parameter is an id, not a handler object.
     */
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun createUserHandle2(handler: Int): UserHandle {
        try {
            return UserHandle2.createUserHandle(handler)
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserIdentifier(userHandle: UserHandle): Int {
        try {
            return UserHandle2.getUserIdentifier(userHandle)
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getMyUserId(): Int {
        try {
            return UserHandle2.getMyUserId()
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }
}
