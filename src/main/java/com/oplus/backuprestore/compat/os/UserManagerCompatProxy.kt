/*
 * Passes getUserInfo to the result of createUserManager() by default, and its all-default
 * constructor allows creation by class name.
 */
package com.oplus.backuprestore.compat.os

import dalroria.createUserManager
import app.pkg.UserInfoWrapper

class UserManagerCompatProxy(private val compat: IUserManagerCompat = createUserManager()) :
    IUserManagerCompat {

    override fun getUserInfo(userId: Int, flags: Int): UserInfoWrapper? {
        return compat.getUserInfo(userId, flags)
    }
}
