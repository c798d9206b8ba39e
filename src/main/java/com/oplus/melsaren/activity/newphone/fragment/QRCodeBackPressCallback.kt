/*
 * Handles back presses on the QR-code screen by tearing down the connection flow. It cancels and
 * resets the quick-setup connect state, pops the navigation back stack, destroys the file transfer
 * handler for the transfer context and closes the hotspot, then may restore Wi-Fi and AP state and
 * finish the activity.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.ApUtils
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.file.transfer.FileTransferHandler

class QRCodeBackPressCallback(
    private val fragment: QRCodeFragment
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        BackupLogger.d("QRCodeFragment", "onBackPress")
        fragment.quickSetupViewModel.cancelConnect()
        fragment.quickSetupViewModel.resetConnectState()
        fragment.findNavController().popBackStack()
        FileTransferHandler.getInstance(fragment.receiveViewModel.getTransferContext()).destroy()
        val apEnabled = WifiAp.WifiApCompanion.getInstance().isApEnabled(BackupRestoreApplication.getAppContext())
        WifiAp.WifiApCompanion.getInstance().closeAp()
        // Wifi and AP state are restored only if the hotspot was enabled before closeAp
        // and the connect mode is non-zero.
        if (apEnabled && fragment.receiveViewModel.getConnectMode().value != 0) {
            WifiAp.WifiApCompanion.getInstance().restoreWifiState()
            ApUtils.restoreState()
        }
        // In split connect-and-install mode the activity stays open after popping; otherwise back
        // leaves the whole activity.
        if (!fragment.isSplitConnectAndInstall) {
            fragment.activity?.finish()
        }
    }
}
