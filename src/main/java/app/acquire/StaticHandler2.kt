package app.acquire

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import java.lang.ref.WeakReference

/**
 * Handler that keeps only a weak reference to its owner.
 */
abstract class StaticHandler2<T>: Handler {

    constructor(t: T) {
        this.reference = WeakReference(t)
    }

    constructor(t: T, looper: Looper) : super(looper) {
        this.reference = WeakReference(t)
    }

    var reference: WeakReference<T>

    override fun handleMessage(msg: Message) {
        val owner = reference.get()
        // A collected owner means the message is dropped with only a log line.
        if (owner == null) {
            Log.e(TAG, "mRef release")
        } else {
            onMessage(msg, owner)
        }

        // The base handler still runs after onMessage, including when the owner has already been
        // released.
        super.handleMessage(msg)
    }

    /**
     * Handles [msg] while the referenced object [o] is still alive.
     */
    abstract fun onMessage(msg: Message?, o: T)

    companion object {
        const val TAG = AcquireConstants.TAG_PREFIX + "StaticHandler"
    }
}
