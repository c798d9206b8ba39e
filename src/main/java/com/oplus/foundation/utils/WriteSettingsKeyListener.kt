/*
 * Finishes the host activity when Back is pressed down on the write-settings dialog and consumes
 * that key; every other key is passed on.
 */
package com.oplus.foundation.utils

import android.content.DialogInterface
import android.view.KeyEvent

class WriteSettingsKeyListener(private val alert: RuntimePermissionAlert): DialogInterface.OnKeyListener {
    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            alert.mActivity.finish()
            true
        } else {
            false
        }
    }
}
