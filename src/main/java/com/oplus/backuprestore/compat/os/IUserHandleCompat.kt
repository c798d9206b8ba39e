package com.oplus.backuprestore.compat.os

import android.os.UserHandle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import kotlin.Throws

/**
 * Methods marked Throws may raise LocalUnSupportedApiVersionException; the annotation makes Java
 * callers handle it.
 */
interface IUserHandleCompat : ReflectClassNameInstance {

    @Suppress("NewApi")
    @Throws(LocalUnSupportedApiVersionException::class)
    fun getUserId(userHandle: UserHandle): Int

    /**
     * check a user is unlocked
     */
    fun isUserUnlocked(userId: Int): Boolean

    @Throws(LocalUnSupportedApiVersionException::class)
    fun getCurrentUserId(): Int

    @Throws(LocalUnSupportedApiVersionException::class)
    fun getMyUserId(): Int

    @Throws(LocalUnSupportedApiVersionException::class)
    fun getUserHandle(userId: Int): UserHandle

    @Throws(LocalUnSupportedApiVersionException::class)
    fun getCurrentUserHandle(): UserHandle

    /**
     * Not declared to throw, unlike the id and handle getters.
     */
    fun isMultiUserSupported(): Boolean
}
