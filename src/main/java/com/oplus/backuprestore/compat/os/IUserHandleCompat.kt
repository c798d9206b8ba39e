/*
 * Declares helpers for user identity: reading a UserHandle's id, getting the current and own user
 * ids, building a UserHandle from an id, and checking multi-user support.
 */
package com.oplus.backuprestore.compat.os

import android.os.UserHandle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import kotlin.Throws

interface IUserHandleCompat : ReflectClassNameInstance {

    @Suppress("NewApi")
    @Throws(LocalUnSupportedApiVersionException::class)
    fun getUserIdentifier(userHandle: UserHandle): Int

    /**
     * check a user is unlocked
     */
    fun isMultiSystemUser(userId: Int): Boolean

    @Throws(LocalUnSupportedApiVersionException::class)
    fun getUserCurrent(): Int

    @Throws(LocalUnSupportedApiVersionException::class)
    fun getMyUserId(): Int

    @Throws(LocalUnSupportedApiVersionException::class)
    fun createUserHandle(userId: Int): UserHandle

    @get:Throws(LocalUnSupportedApiVersionException::class)
    val currentUserHandle: UserHandle

    fun supportsMultiUser(): Boolean
}
