/*
 * Forwards state changes received as a ProgressListener to the "usb_state_change" stats event,
 * sending the new state as a string.
 */
package mtp

import com.oplus.foundation.BackupRestoreApplication
import com.oplus.mtp.ProgressListener
import app.clone.stats.DcsEventUtil
import java.util.HashMap

open class UsbStateReporter : ProgressListener {
    // 上报状态
    override fun onProgress(oldState: Int, newState: Int) {
        // Entering state 1 is reported only from state 0, state 3 is never reported, and every
        // other new state is reported; for example, 2→1 is skipped.
        if (newState == 1 && oldState == 0 || newState != 1 && newState != 3) {
            val params = HashMap<String, String>()
            params["state"] = "" + newState
            DcsEventUtil.reportCommon(
                BackupRestoreApplication.getAppContext(),
                "usb_state_change",
                params
            )
        }
    }
}
