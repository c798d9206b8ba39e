/*
 * CONNECTS THE VIEWMODEL'S START STATE FLOW TO A STARTSTATECOLLECTOR SO THE FRAGMENT HANDLES EACH
 * STATE.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenPrepareDataViewModel

internal class StartStateObserver(
    private val viewModel: MelsaRenPrepareDataViewModel,
    private val fragment: MelsaRenPrepareDataFragment,
) {
    /*
        OBSERVE AND DISPATCH START STATE CALLBACKS.
     */
    suspend fun run() {
        val mStartStateFlow = viewModel.startStateFlow
        val startStateCollector = StartStateCollector(fragment)
        // SUSPENDS THE CALLER UNTIL THE FLOW ENDS OR ITS COROUTINE IS CANCELLED.
        mStartStateFlow.collect(startStateCollector)
    }
}
