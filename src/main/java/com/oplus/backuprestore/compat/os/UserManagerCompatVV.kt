/*
 * Fetches user info from a new OplusMultiUserManager on each call and wraps it in
 * UserInfoWrapperVV. Failures are logged as warnings and return null.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.multiuser.OplusMultiUserManager
import app.pkg.UserInfoWrapper
import app.pkg.UserInfoWrapperVV

class UserManagerCompatVV : IUserManagerCompat {

    companion object {
        const val TAG = "UserManagerCompatVV"
    }

    override fun getUserInfo(userId: Int, flags: Int): UserInfoWrapper? {
        return runCatching {
            // flags is not passed on, so every flags value gives the same lookup by userId.
            OplusMultiUserManager().getUserInfo(userId)?.let {
                UserInfoWrapperVV(it)
            }
        }.onFailure {
            BackupLogger.warn(TAG, "getUserInfo exception:$it")
        }.getOrNull()
    }
}
