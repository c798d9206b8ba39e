/*
 * Adapts an untyped user-info object to UserInfoWrapper by casting it to OsUserInfo once, at
 * construction. Neither getter throws an Exception to the caller: a failed cast or an Exception
 * raised by the call is logged as a warning and mapped to -1 or null.
 */
package app.pkg

import android.os.UserHandle
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.os.OsUserInfo

/**
 * 文件名: UserInfoOSWrapper
 * 描述: OS UserInfo的wrapper类，用于兼容不同版本间不同的UserInfo类型
 */
class UserInfoOSWrapper(val userInfoObject: Any) : UserInfoWrapper() {
    /**
     * as? yields null for any other type instead of throwing, and the getters treat that null as
     * missing info.
     */
    private val userInfo = userInfoObject as? OsUserInfo

    companion object{
        const val TAG = "UserInfoOSWrapper"
    }

    override fun getId(): Int {
        // Only Exception is caught, so an Error thrown by the call still propagates.
        return try{
            userInfo?.let {
                it.getId()
            } ?: run {
                BackupLogger.w(TAG, "getId, info is null")
                -1
            }
        }catch (e: Exception){
            BackupLogger.w(TAG, "getId exception:$e")
            -1
        }
    }

    override fun getUserHandle(): UserHandle? {
        return try{
            if (userInfo != null) {
                userInfo.getUserHandle()
            } else {
                BackupLogger.w(TAG, "getUserHandle, info is null")
                null
            }
        } catch (e: Exception){
            BackupLogger.w(TAG, "getUserHandle exception:$e")
            null
        }
    }
}
