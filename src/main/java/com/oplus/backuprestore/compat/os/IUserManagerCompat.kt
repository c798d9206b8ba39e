/*
 * Declares a lookup of a user's info by user id and flags, which may return null.
 */
package com.oplus.backuprestore.compat.os

import app.pkg.UserInfoWrapper
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IUserManagerCompat : ReflectClassNameInstance {

    fun getUserInfo(userId: Int, flags: Int): UserInfoWrapper?

}
