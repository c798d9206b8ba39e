/*
 * Invisible activity that asks MTPManager to request USB permission and set up the device, then
 * finishes at once; a new intent delivered to a running instance repeats the same request.
 */
package com.oplus.mtp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 这个Activity是不可见的，启动后立即交给MTPManager处理并结束
 */
class UsbDetectActivity : AppCompatActivity() {
    companion object {
        const val TAG = "UsbDetectActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        BackupLogger.debug(TAG, "onCreate")
        MTPManager.getInstance().requestUsbPermissionAndSetupDevice()
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        MTPManager.getInstance().requestUsbPermissionAndSetupDevice()
        finish()
    }
}
