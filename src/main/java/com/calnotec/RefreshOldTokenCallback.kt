/*
 * Callback for an old-token refresh that only logs the response code and whether data came back;
 * it stores and forwards nothing.
 */
package com.calnotec

import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.common.util.AcLogUtil

internal class RefreshOldTokenCallback : AcCallback<AcApiResponse<*>> {
    override fun call(response: AcApiResponse<*>) {
        AcLogUtil.i(
            "AcRefreshTokenApi", "refreshOldToken response code: " +
                    response.code + ", data is null? " + (response.data == null)
        )
    }
}
