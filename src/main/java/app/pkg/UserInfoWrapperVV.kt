/*
 * Same contract as UserInfoOSWrapper, but it casts the object to the wrapper-library UserInfo and
 * reads its id and userHandle properties. A failed cast is logged and mapped to -1 or null. Both
 * getters catch Throwable, so an Error raised while reading is absorbed into those fallbacks as
 * well as any Exception.
 */
package app.pkg

import android.os.UserHandle
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.wrapper.content.pm.UserInfo

/**
 * 文件名: UserInfoWrapperVV
 * 描述: VV UserInfo的wrapper类，用于兼容不同版本间不同的UserInfo类型
 */
class UserInfoWrapperVV (val userInfoObject: Any) : UserInfoWrapper() {
    /**
     * A null here, from a mismatched type, sends both getters to their logged fallback.
     */
    private val userInfo = userInfoObject as? UserInfo

    companion object{
        const val TAG = "UserInfoOSWrapperVV"
    }

    override fun getId(): Int {
        return try{
            userInfo?.let {
                it.id
            } ?: run {
                BackupLogger.w(TAG, "getId, info is null")
                -1
            }
        }catch (e: Throwable){
            BackupLogger.w(TAG, "getUserHandle exception:$e")
            -1
        }
    }

    override fun getUserHandle(): UserHandle? {
        return try{
            if (userInfo != null) {
                userInfo.userHandle
            } else {
                BackupLogger.w(TAG, "getUserHandle, info is null")
                null
            }
        } catch (e: Throwable){
            BackupLogger.w(TAG, "getUserHandle exception:$e")
            null
        }
    }
}
