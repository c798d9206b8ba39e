/*
 * Handles connection status for the capture screen: Wi-Fi connected may start the connection
 * check, and a status update finishes the screen with RESULT_FIRST_USER when the capture type is
 * 2.
 */
package com.oplus.melsaren.activity.oldphone

import android.app.Activity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.connect.base.ConnectStatus
import app.connect.network.ConnectStatusListener

class CaptureConnectStatusListener(private val activity: MelsaRenCaptureActivity) :
    ConnectStatusListener {
    override fun onConnectStatusChanged(status: ConnectStatus) {
        if (status === ConnectStatus.WIFI_CONNECTED) {
            BackupLogger.d("MelsaRenCaptureActivity", "onConnectSuccess WIFI_CONNECTED, start ConnectingActivity")
            // Proceeds on any device that isSpecialDevice rejects, and on special devices only
            // when the local model equals HLTE510T.
            if (!DeviceUtilCompat.getInstance().isSpecialDevice() ||
                VersionUtils.getLocalVersion().model == "HLTE510T"
            ) {
                MelsaRenCaptureActivity.callCheckAndStartConnect(activity = activity)
            }
        }
    }

    override fun onConnectStatusUpdated(status: ConnectStatus) {
        BackupLogger.d("MelsaRenCaptureActivity", "onConnectFailed")
        // Other capture types leave the screen open after logging.
        if (MelsaRenCaptureActivity.getCaptureType(activity = activity) == 2) {
            activity.setResult(Activity.RESULT_FIRST_USER)
            activity.finish()
        }
    }
}
