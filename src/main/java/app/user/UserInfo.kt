/*
 * Pairs a numeric user id with its Android UserHandle.
 */
package app.user

import android.os.UserHandle

data class UserInfo(
    val id: Int,
    val userHandle: UserHandle
)
