/*
 * Sends a broadcast for a caller, with optional background delivery on Android 8 or later; the
 * permission variant also lets the caller require a receiver permission.
 */
package com.oplus.backuprestore.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils

object ActivityUtils {
    // 可以在后台传输广播
    const val INCLUDE_BACKGROUND_FLAG = 0x01000000

    /**
     * 携带权限发送广播
     * @param broadcastIn Intent广播action
     * @param permission String 广播接收方需要携带的权限，为空时不携带权限
     * @param includeBackground Boolean 是否可以在后台传输广播，默认是不可以
     */
    @JvmStatic
    @SuppressLint("WrongConstant")
    fun sendBroadcastWithPermission(context: Context?,
                                    broadcastIn: Intent?,
                                    permission: String?,
                                    includeBackground: Boolean = false) {
        // A null context or intent makes the call do nothing, and nothing is sent.
        if (context == null || broadcastIn == null) return
        // The flag is added to the caller's own Intent, so it stays set on that object after the
        // call; below Android 8, includeBackground is ignored.
        if (includeBackground && SdkVersionUtils.isAndroid8OrLater()) {
            broadcastIn.addFlags(INCLUDE_BACKGROUND_FLAG)
        }
        // TextUtils.isEmpty treats both null and "" as no permission, so the broadcast then goes
        // out without one.
        if (TextUtils.isEmpty(permission)) {
            context.sendBroadcast(broadcastIn)
        } else {
            context.sendBroadcast(broadcastIn, permission)
        }
    }

    @JvmStatic
    @SuppressLint("WrongConstant")
    fun sendBroadcast(context: Context, broadcastIn: Intent, includeBackground: Boolean = false) {
        if (includeBackground && SdkVersionUtils.isAndroid8OrLater()) {
            broadcastIn.addFlags(INCLUDE_BACKGROUND_FLAG)
        }
        context.sendBroadcast(broadcastIn)
    }
}
