/*
 * Collects old and new state pairs from the view model's progressPairFlow. Each pair goes to the
 * connected panel along with the fragment's layout and progress types. Because it uses collect
 * rather than collectLatest, every pair is handled in order, and the panel is shown for any new
 * state.
 */
package com.oplus.melsaren.activity.newphone.fragment

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import mtp.AntiConnectedPanel

class MtpStateCollectJob(private val model: AbstractProgressViewModel, private val fragment: AbstractMelsaRenProgressFragment) {
    // 收集 MTP 状态变化并更新面板
    suspend fun run() {
        model.progressPairFlow.collect {
            val oldState = it.first
            val newState = it.second
            BackupLogger.d(
                "AbstractMelsaRenProgressFragment",
                "intDataObserve, mtpState: oldState:$oldState newState:$newState"
            )
            // A pair that arrives while the fragment has no activity is dropped, not queued.
            fragment.activity?.let { act ->
                AntiConnectedPanel.showUiForMtpState(act, oldState, newState, fragment.getLayoutTypeValue(), fragment.progressType)
            }
        }
    }
}
