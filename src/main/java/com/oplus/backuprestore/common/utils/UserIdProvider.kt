package com.oplus.backuprestore.common.utils

import android.content.Context
import android.os.UserManager
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * 克隆相关的用户ID
 */
object UserIdProvider {

    /**
     * 主屏空间的ID
     */
    const val ZERO_ID = 0

    const val RESERVED_ID_999 = 999

    const val RESERVED_ID_995 = 995

    const val RESERVED_ID_996 = 996

    const val RESERVED_ID_997 = 997

    const val RESERVED_ID_998 = 998

    /**
     * 保留的用户ID，不能用作克隆空间的ID
     */
    val reservedIds = listOf(
        RESERVED_ID_999, RESERVED_ID_998, RESERVED_ID_997, RESERVED_ID_996, RESERVED_ID_995)

    /**
     * 兼容模式下保留的用户ID，不能用作克隆空间的ID
     */
    val reservedIdsCompat = listOf(
        RESERVED_ID_999, RESERVED_ID_998, RESERVED_ID_997)


    /**
     * Under isNewReservedIdPolicy only 997 to 999 are reserved, so 995 and 996 become usable.
     * ZERO_ID is never reserved.
     */
    fun isReservedId(id: Int) =
        if (DeviceUtilCompat.getInstance().isNewReservedIdPolicy()) {
            id in reservedIdsCompat
        } else {
            id in reservedIds
        }

    /**
     * A user other than the main one (0) whose files may be sent: a clone / multi-app space.
     */
    fun isUserValid(id: Int) = id > ZERO_ID

    /**
     * Ids of the users this app's user reaches: itself and its profiles (clone / multi-app spaces).
     */
    fun getUserIds(): List<Int> {
        val userManager = BaseApplication.getAppContext().getSystemService(Context.USER_SERVICE) as UserManager
        return userManager.userProfiles.map { it.identifier }.distinct()
    }

    /**
     * Debuggable devices also walk every reserved id, so test spaces without a profile are covered.
     */
    fun getDebugUserIds(): List<Int> = (getUserIds() + reservedIds).distinct()
}
