/*
 * Routes identifier, user id, current user and handle creation through
 * com.oplus.wrapper.os.UserHandle without converting exceptions. Multi-user checks stay inherited
 * from VM and VL.
 */
package com.oplus.backuprestore.compat.os

import android.os.UserHandle

class UserHandleCompatVU : UserHandleCompatVP() {

    override fun getUserIdentifier(userHandle: UserHandle): Int {
        return com.oplus.wrapper.os.UserHandle(userHandle).identifier
    }

    override fun getMyUserId(): Int {
        return com.oplus.wrapper.os.UserHandle.myUserId()
    }

    override fun getUserCurrent(): Int {
        return com.oplus.wrapper.os.UserHandle.USER_CURRENT
    }

    override val currentUserHandle: UserHandle
        get() = com.oplus.wrapper.os.UserHandle.CURRENT

    override fun createUserHandle(userId: Int): UserHandle {
        return com.oplus.wrapper.os.UserHandle(userId).userHandle
    }


}
