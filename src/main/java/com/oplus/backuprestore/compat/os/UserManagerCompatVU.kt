/*
 * Fetches a user's details from the platform UserManager through the wrapper UserManager and wraps
 * them in UserInfoWrapperVV. The context and the UserManager are both fetched once, at
 * construction.
 */
package com.oplus.backuprestore.compat.os

import android.content.Context
import android.os.UserManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import app.pkg.UserInfoWrapper
import app.pkg.UserInfoWrapperVV
import com.oplus.wrapper.content.pm.UserInfo

class UserManagerCompatVU : IUserManagerCompat {
    val appContext: Context = SdkCompatO2OSApplication.getAppContext()
    /**
     * A null or non-UserManager service makes this cast throw while the object is being
     * constructed, not later in getUserInfo.
     */
    val userManager: UserManager = appContext.getSystemService("user") as UserManager
    /**
     * userHandle is ignored here; only userId reaches the lookup. Because Throwable is caught, a
     * null user from !! and linkage Errors alike log a warning and return null.
     */
    override fun getUserInfo(userId: Int, userHandle: Int): UserInfoWrapper? {
        return try {
            val userInfo: UserInfo = com.oplus.wrapper.os.UserManager(userManager).getUserInfo(userId)!!
            UserInfoWrapperVV(userInfo)
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "getUserInfo " + e.message)
            null
        }
    }
    companion object {
        const val TAG = "UserManagerCompatVU"
    }
}
