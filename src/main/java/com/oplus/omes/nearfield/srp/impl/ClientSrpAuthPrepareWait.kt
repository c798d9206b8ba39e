package com.oplus.omes.nearfield.srp.impl

import android.content.Context

import com.oplus.omes.nearfield.srp.SrpReporter
import com.oplus.omes.nearfield.srp.callback.IClientSrpAuthCallback
import com.oplus.omes.nearfield.srp.utils.SrpLogger

// Waits up to five seconds on the init lock, then notifies the callback either way.
internal fun waitForAuthPrepare(lock: Any, callback: IClientSrpAuthCallback, impl: ClientSrpAuthPrepareImpl, context: Context) {
    // The callback fires after the wait whether it was notified, timed out after 5000 ms, or
    // threw, so callers cannot tell these cases apart.
    synchronized(lock) {
        try {
            (lock as Object).wait(5000L)
        } catch (e: Exception) {
            // The value of impl.tag is read and discarded; the log uses a fixed tag instead.
            impl.tag
            SrpLogger.e("ClientSrpAuthImpl", -7025, "wait exception, ex= " + e.message)
            SrpReporter.getInstance().reportError(context, -7025, e.message)
        }
    }
    callback.onComplete()
}
