/*
 * Logs its creation and bind requests and does nothing else; onBind returns null, so clients
 * cannot bind to it.
 */
package com.oplus.cloud

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.oplus.backuprestore.common.utils.BackupLogger

class CloudMobileMoveService : Service() {
    companion object{
        private const val TAG = "CloudMobileMoveService-export"
    }
    override fun onBind(intent: Intent?): IBinder? {
        //绑定时候
        BackupLogger.d(TAG, "onBind")
        return null
    }

    override fun onCreate() {
        BackupLogger.d(TAG, "onCreate")
    }

}
