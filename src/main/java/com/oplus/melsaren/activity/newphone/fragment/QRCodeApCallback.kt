/*
 * Reacts to hotspot events in the QR-code receive flow, driving the fragment's view models and
 * statistics. When the access point comes up it updates the window, notifies the receive view
 * model, attaches a file transfer handler and shows a QR code for the connect mode. When a client
 * joins it cancels the fragment's check job, stops waiting, cancels cloud backup and unregisters
 * itself. A disconnect only records statistics and ends the error flow.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.lifecycle.lifecycleScope
import callback.WifiApCallback
import com.oplus.backuprestore.common.extension.IntChecks
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.ui.UICompat
import com.oplus.backuprestore.utils.EventReporter
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.file.transfer.FileTransferHandler
import com.oplus.melsaren.utils.StatisticsUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QRCodeApCallback(
    private val fragment: QRCodeFragment
) : WifiApCallback() {
    override fun onApEnableSuccess() {
        BackupLogger.d("QRCodeFragment", "onApEnableSuccess")
        fragment.activity?.let {
            UICompat.instance.updateActivityWindow(it)
        }
        fragment.receiveViewModel.onApEnabled()
        // The handler obtained for the transfer context is stored back into that same context so
        // it can be reached through it later.
        FileTransferHandler.getInstance(fragment.receiveViewModel.getTransferContext()).also {
            fragment.receiveViewModel.getTransferContext().setFileTransferHandler(it)
        }
        // Only a valid mode value is passed on to the QR code
        fragment.receiveViewModel.getConnectMode().value.takeIf { IntChecks.isValid(it) }?.let {
            fragment.loadQrCodeImage(it)
        }
        WifiAp.WifiApCompanion.getInstance().getHotspotManager().refresh()
        // Mode 0 skips the hotspot check; any other mode asks whether the AP is still enabled for
        // the fragment's context.
        if (fragment.receiveViewModel.getConnectMode().value != 0) {
            if (WifiAp.WifiApCompanion.getInstance().isApEnabled(fragment.context)) {
                fragment.lifecycleScope.launch(Dispatchers.Default) {
                }
            }
        }
    }

    override fun onHotspotClientConnected() {
        BackupLogger.d("QRCodeFragment", "onHotspotClientConnected")
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(202).setTag("QRCodeFragment onClientConnected"))
        fragment.checkJob?.cancel()
        fragment.lifecycleScope.launch {
        }
        fragment.quickSetupViewModel.setConnectWaiting(false)
        CloudBackupUtil.cancelCloudBackup()
        // After unregistering, later hotspot events no longer reach this callback, so this setup
        // is not repeated for another client.
        WifiAp.WifiApCompanion.getInstance().removeApCallback(this)
        GlobalScope.launch(Dispatchers.Main) {
        }
        val map = HashMap<String, String>()
        // The fragment's connect type is reported as the connect_type attribute of the
        // connect_type_desktop event.
        map["connect_type"] = fragment.connectType
        EventReporter.report(fragment.context, "connect_type_desktop", map)
    }

    override fun onHotspotClientDisconnected() {
        BackupLogger.w("QRCodeFragment", "onHotspotClientDisconnected")
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(203).setTag("QRCodeFragment onClientDisconnected"))
        StatisticsUtils.errorEnd()
    }
}
