/*
 * Replaces VL's reflective getUserIdentifier and createUserHandle with direct UserHandleFactory
 * calls, mapping UnSupportedApiVersionException to the local exception. The rest is inherited from
 * VM.
 */
package com.oplus.backuprestore.compat.os

import android.os.Build
import android.os.UserHandle
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.compat.os.UserHandleFactory

/**
 * 适配Android P.
 */
open class UserHandleCompatVP : UserHandleCompatVM() {


    @RequiresApi(Build.VERSION_CODES.P)
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getUserIdentifier(userHandle: UserHandle): Int {
        // Unlike VL, exceptions of other types are not wrapped and escape as they are.
        try {
            return UserHandleFactory.getUserIdentifier(userHandle)
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun createUserHandle(userId: Int): UserHandle {
        return try {
            UserHandleFactory.createUserHandle(userId)
        } catch (e: UnSupportedApiVersionException) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }

}
