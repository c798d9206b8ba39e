package com.oplus.backuprestore.domestic.hlog

import android.content.Context
import android.content.Intent
import android.util.Log
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import com.oplus.backuprestore.common.utils.BackupLogger

class AppPushMessageService : DataMessageCallbackService() {

    companion object {
        const val TAG = "AppPushMessageService"
    }

    /**
     * The service stops itself when its task is removed, instead of staying alive.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.d(TAG, "onTaskRemoved")
        stopSelf()
    }

    override fun processMessage(context: Context, message: DataMessage) {
        // The base class handles the message first; here the logger is notified with the content,
        // which is also logged.
        super.processMessage(context, message)
        val content = message.content
        BackupLogger.onPushMessage(content)
        Log.d(TAG, "processMessage content:$content")
    }

}
