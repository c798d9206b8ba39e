/*
 * FORWARDS EACH START STATE AND ITS OPTIONAL PAYLOAD FROM A FLOW TO THE PREPARE-DATA FRAGMENT'S
 * HANDLER.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.melsaren.activity.oldphone.viewmodel.StartState
import kotlinx.coroutines.flow.FlowCollector

class StartStateCollector(
    private val fragment: MelsaRenPrepareDataFragment,
) : FlowCollector<Pair<StartState, Any?>> {
    /**
     * THE PAYLOAD MAY BE NULL AND IS PASSED THROUGH UNCHANGED.
     */
    override suspend fun emit(value: Pair<StartState, Any?>) {
        /*
            DISPATCH START STATE CALLBACKS.
         */
        fragment.handleStartState(value.first, value.second)
    }
}
