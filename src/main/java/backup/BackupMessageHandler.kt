/*
 * Receives service replies on the engine's reply thread and passes codes 101 to 104 to
 * receiveReturn; other codes are logged, and a null message is ignored.
 */
package backup

import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.util.Log

import app.acquire.StaticHandler2

class BackupMessageHandler(backupPluginProxy: BackupEngine, looper: Looper) :
    StaticHandler2<BackupEngine>(backupPluginProxy, looper) {
    override fun onMessage(msg: Message?, instance: BackupEngine) {
        when (msg?.what ?: return) {
            101, 102, 103, 104 -> {
                // Assumes obj is a Bundle; anything else throws on this thread.
                val result: Bundle = msg.obj as Bundle
                instance.receiveReturn(result)
            }
            else -> Log.e(TAG, "handleMessage unknown cmd ${msg.what}")
        }
    }

    companion object {
        private const val TAG = "ReceiverMsgHandler"
    }
}
