/*
 * PIPES THE VIEWMODEL'S PROGRESS FLOW INTO AN MTPSTATECOLLECTOR FOR THE PREPARE-DATA FRAGMENT.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenPrepareDataViewModel

internal class MtpStateObserver(
    private val viewModel: MelsaRenPrepareDataViewModel,
    private val fragment: MelsaRenPrepareDataFragment,
) {
    /*
        OBSERVE AND HANDLE MTP STATE CHANGES.
     */
    suspend fun run() {
        val mtpStateFlow = viewModel.progressFlow
        val mtpStateCollector = MtpStateCollector(fragment)
        // SUSPENDS FOR AS LONG AS THE FLOW EMITS OR UNTIL CANCELLED.
        mtpStateFlow.collect(mtpStateCollector)
    }
}
