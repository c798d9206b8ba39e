package com.oplus.backuprestore.compat.os

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import app.pkg.UserInfoOSWrapper
import app.pkg.UserInfoWrapper
import com.oplus.compat.os.UserManagerOplus

class UserManagerCompatV113 : IUserManagerCompat {
    val appContext: Context = SdkCompatO2OSApplication.getAppContext()
    override fun getUserInfo(userId: Int, userHandle: Int): UserInfoWrapper? {
        return try {
            // userHandle is passed on alongside userId. A null result trips !!, and the
            // NullPointerException is caught, so a missing user also returns null.
            UserInfoOSWrapper(UserManagerOplus.getUserInfo(appContext, userId, userHandle)!!)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getUserInfo exception:$e")
            null
        }
    }
    companion object {
        const val TAG = "UserManagerCompatV113"
    }
}
