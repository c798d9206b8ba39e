/*
 * Relaunches the host activity with its own intent flagged true, then asks the receive view model
 * to navigate to the prepare-restore screen.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.R
import com.oplus.melsaren.activity.base.AbstractMelsaRenUIActivity

@Suppress("ktlint:standard:function-naming")
private suspend fun QRCodeFragment.navigateToPrepareRestore() {
    // With no attached activity, the block is skipped and nothing is launched or emitted.
    activity?.apply {
        // putExtra changes the activity's own intent and returns it.
        this@navigateToPrepareRestore.startActivity(intent.putExtra(AbstractMelsaRenUIActivity.getExtraKey(), true))
        getReceiveViewModel().getNavigationFlow().emit(R.id.action_QRCodeFragment_to_prepareRestoreFragment)
    }
}
