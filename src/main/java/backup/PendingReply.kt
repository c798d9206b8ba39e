/*
 * Per-token wait state: the flag receiveReturn clears, the reply slot and the shared monitor.
 */
package backup

import android.os.Bundle

import java.util.concurrent.atomic.AtomicBoolean

class PendingReply {
    val waiting: AtomicBoolean = AtomicBoolean(true)
    val result: Bundle = Bundle()
    val monitor: Object = Object()
}
