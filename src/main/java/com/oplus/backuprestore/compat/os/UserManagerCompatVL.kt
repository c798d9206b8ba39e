/*
 * Fetches user info through UserManagerOplus with the app context and wraps a non-null result in
 * UserInfoOSWrapper. A missing user returns null, and a thrown exception is logged as a warning
 * and also returns null.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.compat.os.UserManagerOplus
import app.pkg.UserInfoOSWrapper
import app.pkg.UserInfoWrapper

class UserManagerCompatVL : IUserManagerCompat {

    companion object {
        const val TAG = "UserManagerCompatVL"
    }

    override fun getUserInfo(userId: Int, flags: Int): UserInfoWrapper? {
        return runCatching {
            //将获取异常均统一为返回一个null
            UserManagerOplus.getUserInfo(SdkCompatColorOSApplication.getAppContext(), userId, flags)
                ?.let { UserInfoOSWrapper(it) }
        }.onFailure {
            BackupLogger.warn(TAG, "getUserInfo exception:$it")
        }.getOrNull()
    }

}
