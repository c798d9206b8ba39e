/*
 * FEEDS EACH VALUE OF THE VIEWMODEL'S STEP FLOW TO A COMMANDCOLLECTOR BOUND TO THE PREPARE-DATA
 * FRAGMENT.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenPrepareDataViewModel

internal class CommandObserver(
    private val viewModel: MelsaRenPrepareDataViewModel,
    private val fragment: MelsaRenPrepareDataFragment,
) {
    /*
        OBSERVE AND HANDLE INCOMING COMMANDS.
     */
    suspend fun run() {
        val stepFlow = viewModel.stepFlow
        val commandCollector = CommandCollector(fragment)
        // COLLECT SUSPENDS UNTIL THE FLOW COMPLETES OR THE CALLING COROUTINE IS CANCELLED.
        stepFlow.collect(commandCollector)
    }
}
