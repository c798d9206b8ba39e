/*
 * Collects pairs of old and new anti state from the view model's statePairFlow; collectLatest
 * drops the handling of a pair once a newer pair arrives. A new state of 2 shows the connected
 * panel on the fragment's activity with the fragment's layout and progress types. Any other value
 * dismisses the dialog for that layout type. Nothing happens while the fragment has no activity.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import kotlinx.coroutines.flow.collectLatest
import mtp.AntiConnectedPanel

class AntiStateCollectJob(private val model: AbstractProgressViewModel, private val fragment: AbstractMelsaRenProgressFragment ) {
    suspend fun run() {
        model.statePairFlow.collectLatest {
            val oldState = it.first
            val newState = it.second
            BackupLogger.d(
                "AbstractMelsaRenProgressFragment",
                "intDataObserve, mtpAntiState: oldState:$oldState newState:$newState"
            )
            // Only exactly 2 opens the panel, so a pair such as (2, 0) takes the dismiss branch.
            if (newState == 2) {
                fragment.activity?.apply {
                    AntiConnectedPanel.showUiForMtpState(
                        this,
                        oldState,
                        newState,
                        fragment.getLayoutTypeValue(),
                        fragment.progressType
                    )
                }
            } else {
                // Anti state is not ON: dismiss the dialog
                fragment.activity?.apply { DialogManager.dismiss(this, fragment.getLayoutTypeValue()) }
            }
        }

    }
}
