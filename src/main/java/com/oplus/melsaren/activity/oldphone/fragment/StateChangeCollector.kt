/*
 * Any non-zero state reports an update failure to the fragment; values between -1 and 1 truncate
 * to zero and are ignored.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import kotlinx.coroutines.flow.FlowCollector

class StateChangeCollector(
    private val fragment: MelsaRenConnectingFragment
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        handleStateChange(value.toInt())
    }

    suspend fun handleStateChange(stateValue: Int) {
        if (stateValue != 0) {
            fragment.onUpdateFailed()
        }
    }
}
