package com.oplus.foundation.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Screen on / off broadcasts.
 */
class ScreenReceiver(context: Context) : CallbackReceiver(context) {
    /**
     * Both actions go to the one callback, which tells them apart by action.
     */
    override fun createFilter() = IntentFilter().apply {
        addAction(Intent.ACTION_SCREEN_ON)
        addAction(Intent.ACTION_SCREEN_OFF)
    }
}
