/*
 * Common contract for version-specific user-info adapters: a user id and a UserHandle.
 */
package app.pkg

import android.os.UserHandle

/**
 * 文件名: UserInfoWrapper
 * 描述: UserInfo的wrapper类，用于兼容不同版本间不同的UserInfo类型
 */
abstract class UserInfoWrapper {
    abstract fun getId(): Int
    abstract fun getUserHandle(): UserHandle?
}
