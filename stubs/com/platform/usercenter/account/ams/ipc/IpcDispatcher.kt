// Stand-in for the vendor account SDK's IPC result dispatcher: success code to the success branch, any other to the error branch.
package com.platform.usercenter.account.ams.ipc

import android.content.Intent
import android.os.Bundle

object IpcDispatcher {
    @JvmStatic
    fun dispatchResult(resultCode: Int, resultData: Bundle, onSuccess: (Bundle) -> Unit, onError: (Int, String?) -> Unit) {
        if (resultCode == ResponseEnum.SUCCESS.code) onSuccess(resultData) else onError(resultCode, resultData.getString("Message"))
    }

    @JvmStatic
    fun extractJumpIntent(resultData: Bundle): Intent? = resultData.getParcelable("KEY_JUMP_INTENT", Intent::class.java)
}
