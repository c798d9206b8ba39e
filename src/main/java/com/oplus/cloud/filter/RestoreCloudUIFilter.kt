/*
 * Restore version of the cloud UI filter: it uses states 2 and 4, selects the package folder on
 * the processor before the base selection runs, and passes the selected apps and data item names
 * to plugin "16". When data is sent it reports is_success only if every plugin succeeded, then
 * sends is_cancel and removes itself from the chain. No files are deleted on failure.
 */
package com.oplus.cloud.filter

import android.content.Context
import android.os.Bundle
import app.chain.FilterChain
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import app.plugin.AbsPluginProcessor
import app.pc.transfer.ProgressView
import app.pc.transfer.TransferData

class RestoreCloudUIFilter(handler: ProgressView?) : AbstractCloudUIFilter(handler) {
    companion object{
        private const val TAG = "RestoreCloudUIFilter"
    }
    override fun onDataSent(next: FilterChain.NextFilter, bundle: Bundle, context: Context) {
        super.onDataSent(next, bundle, context)
        val extra = Bundle()
        if (isAllSuccessful()) {
            // On failure the key is left out rather than set to false.
            extra.putBoolean("is_success", true)
        }
        extra.putInt("is_cancel", cancelStatus)
        handler.updateResultView(extra)
        BackupLogger.i(TAG, "allEnd bundle$bundle")
        filterChain?.remove(getFilterName())
    }

    private val restoreType = 2
    private val restoredType = 4
    /**
     * Set only by processData.
     */
    private var transferData: TransferData? = null
    override val stateType: Int
        get() = restoreType
    override val finishedState: Int
        get() = restoredType

    override fun processData(transferData: TransferData, processor: AbsPluginProcessor) {
        this.transferData = transferData
        processor.selectPackage(transferData.folderPath)
        //下面再走基类的processData，也放在selectPackage后面
        super.processData(transferData, processor)
    }

    override fun buildTransferBundle(transferData: TransferData?): Bundle {
        val extra = Bundle()
        // The base calls this only with the non-null transferData given to processData, so the
        // assertion holds on that path.
        val selectedApps = transferData!!.selectedApps
        if (selectedApps != null) {
            extra.putStringArray("app_packages", selectedApps.toTypedArray())
        }
        val dataItems = transferData.dataItems
        if (dataItems != null) {
            extra.putStringArray("app_name", dataItems.toTypedArray())
        }
        return extra
    }

    /**
     * Returns the completion string only when the two states are equal.
     */
    override fun getResultStringRes(expected: Int, actual: Int): Int {
        return if (expected == actual) R.string.state_restore_complete else R.string.phone_clone_app_restore_fail
    }
}
