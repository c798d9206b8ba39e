/*
 * Implements IBroadcastCompat with empty methods, so callers of this variant can make the same
 * calls while no broadcast is sent.
 */
package com.oplus.backuprestore.compat.broadcast

import android.os.Bundle

class BroadcastCompatVL : IBroadcastCompat {

    override fun sendRestoreAppStartBroadcast() {
        //no impl
    }

    override fun sendProcessorStartBroadcast() {
        //no impl
    }

    override fun sendRestoreEndBroadcast(bundle: Bundle, extraInfoBundle: Bundle) {
        //no impl
    }

    override fun sendRestoreAppEndBroadcast() {
        //no impl
    }

    override fun sendCodeBookBroadcast() {

    }
}
