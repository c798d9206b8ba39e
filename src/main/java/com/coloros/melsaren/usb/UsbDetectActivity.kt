/*
 * Acts as a window-less trampoline. Each launch, or each new intent to a running instance, asks
 * the shared MtpManager to enumerate MTP devices and then closes the activity at once, so no
 * layout is ever set.
 */
package com.coloros.melsaren.usb

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.coloros.backuprestore.R
import com.coloros.foundation.utils.Logger2

/**
 * USB Detect Activity
 * Hands over to the MTP manager and finishes right away.
 */
class UsbDetectActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is made transparent because the activity shows no content of its own.
        window.statusBarColor = resources.getColor(R.color.transparent)
        Logger2.debug(TAG, "onCreate")
        MtpManager.instance.enumerateMtpDevice()
        finish()
    }

    /**
     * Reached when an existing instance gets a new intent instead of being recreated, so repeated
     * triggers still enumerate again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        MtpManager.instance.enumerateMtpDevice()
        finish()
    }

    companion object {
        private const val TAG = "UsbDetectActivity"
    }
}
