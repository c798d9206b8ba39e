/*
 * Reacts to logout broadcasts by clearing locally stored login data on a background pool and then
 * notifying every callback in a shared static list. Callers register by adding to logoutCallbacks
 * directly, and the list is walked on whichever thread calls dispatchLogout.
 */
package com.platform.usercenter.account.ams.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.platform.usercenter.account.ams.ILogoutCallback
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import com.platform.usercenter.common.util.AcThreadPoolUtils
import com.platform.usercenter.common.util.XorCodec

class AcIDAccountOperateReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "AcAccountOperateReceiver"

        @JvmField
        var logoutCallbacks = ArrayList<ILogoutCallback>()

        private fun clearLoginData(context: Context) {
            // 清除登录数据
            AcRequestHelper.clearLocalData(context)
        }
    }

    fun dispatchLogout(context: Context) {
        AcLogUtil.i(TAG, "receive logout and verify clear data")
        // Clearing is queued and not awaited, so callbacks below may run before local data is
        // gone.
        AcThreadPoolUtils.instance.execute { clearLoginData(context) }
        AcLogUtil.i(TAG, "callback to biz. size: ${logoutCallbacks.size}")
        logoutCallbacks.forEach {
            it.onLogout()
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent!!.action
        AcLogUtil.i(TAG, "onReceive action = ${XorCodec.xorBytes(action, 8)},RECEIVER PKG = ${context.packageName}")

        if (TextUtils.isEmpty(action)) {
            return
        }
        // The value from getProviderUsercenterAccountLogoutXor8 and
        // ACTION_USERCENTER_ACCOUNT_LOGOUT both trigger the same logout path; any other action is
        // ignored.
        val isSystemLogout = AcConstants.getProviderUsercenterAccountLogoutXor8() == action
        val isAccountAction = AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT == action
        if (isSystemLogout || isAccountAction) {
            dispatchLogout(context)
        }
    }
}
