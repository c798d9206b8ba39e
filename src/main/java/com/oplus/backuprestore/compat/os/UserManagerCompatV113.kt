package com.oplus.backuprestore.compat.os

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import com.oplus.backuprestore.compat.content.pm.IUserInfoCompat
import com.oplus.backuprestore.compat.content.pm.UserInfoCompat
import oswrapper.UserManager2

class UserManagerCompatV113 : IUserManagerCompat {
    val appContext: Context = SdkCompatO2OSApplication.getAppContext()
    override fun getUserInfo(userId: Int, userHandle: Int): IUserInfoCompat? {
        return try {
            // A null UserInfo makes the non-null assertion throw. That is caught and turned into a
            // null result.
            UserInfoCompat(UserManager2.getUserInfo(appContext, userId, userHandle)!!)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getUserInfo exception:$e")
            null
        }
    }
    companion object {
        const val TAG = "UserManagerCompatV113"
    }
}
