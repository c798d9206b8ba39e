/*
 * Multiplies each progress value by 100 and truncates it for the update panel, so 0.456 shows as
 * 45; nothing is shown when the fragment has no activity.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector(
    private val fragment: MelsaRenConnectingFragment
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        updateProgress(value.toFloat())
    }

    suspend fun updateProgress(progress: Float) {
        fragment.activity?.let {
            fragment.updateInfoPanel.updateProgress(it, (progress * 100).toInt())
        }
    }
}
