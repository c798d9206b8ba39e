/*
 * Acts as a screen with no content: each launch or new intent asks the shared MTPManager to
 * request USB permission and set up the device, then closes the activity at once.
 */
package com.oplus.melsaren.usb

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.coloros.backuprestore.R

import com.oplus.backuprestore.common.utils.BackupLogger

class UsbDetectActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "UsbDetectActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(R.color.transparent)
        BackupLogger.d(TAG,"onCreate")
        MTPManager.getSharedInstance().requestUsbPermissionAndSetupDeviceAsync()
        // Closes right after starting the request, so the activity stays on screen only briefly.
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Covers an instance that is still running and receives the intent again.
        MTPManager.getSharedInstance().requestUsbPermissionAndSetupDeviceAsync()
        finish()
    }
}
