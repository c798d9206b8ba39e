/*
 * Handles account logout broadcasts. onReceive compares the intent action against two logout
 * actions and, on a match, calls logout. logout clears the "AuthLocal" cache and resets the shared
 * AcNetworkManager on a pool thread, and it calls every registered logout callback on the
 * receiving thread.
 */
package com.platform.usercenter.account.ams.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.net.AcNetworkManager
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import com.platform.usercenter.common.util.AcThreadPoolUtils
import com.platform.usercenter.common.util.XorCodec

/**
 * 广播接受器
 */
class AcAccountOperateReceiver : BroadcastReceiver() {

    fun logout(context: Context) {
        AcLogUtil.i(TAG, "onReceive logout")
        AcLogUtil.i(TAG, "receive logout and verify clear data")
        // The cache clear and network reset run on a pool thread, so the callbacks below can run
        // before they finish.
        AcThreadPoolUtils.instance.execute {
            //清理缓存
            AcRequestHelper.clearCache(
                context,
                "AuthLocal",
                null
            )
            // Dropping the cached URL and module makes the next request choose its base URL again,
            // now without the cleared AuthLocal host.
            AcNetworkManager.getInstance().reset()
        }
        /**
         * 通知业务方账号登出
         */
        AcLogUtil.i(
            TAG,
            "callback to biz. size: ${AcAccountManager.logoutCallbacks.size}"
        )
        for (acLogoutCallback in AcAccountManager.logoutCallbacks) {
            acLogoutCallback.onLogout()
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent throws here instead of being ignored.
        val action = intent!!.action
        AcLogUtil.i(
            TAG,
            "onReceive action = ${XorCodec.xorBytes(action, 8)},RECEIVER PKG = ${context.packageName}"
        )
        if (!TextUtils.isEmpty(action)) {
            // Either of the two logout actions triggers logout, and any other action does nothing.
            if (AcConstants.getProviderUsercenterAccountLogoutXor8() == action || AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT == action) {
                //退出登录
                logout(context)
            }
        }
    }

    companion object {
        private const val TAG: String = "AcAccountOperateReceiver"
    }
}
