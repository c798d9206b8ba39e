/*
 * Turns each progress fraction into a whole percentage on the fragment's info panel; toInt
 * truncates, so 0.456 shows 45.
 */
package com.oplus.melsaren.activity.newphone.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCollector(private val fragment: PrepareRestoreFragment) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // Skips the update while the fragment has no host activity.
        val activity = fragment.activity ?: return
        // Scale the fraction to a percentage
        fragment.updateInfoPanel.updateProgress(activity, (value * 100f).toInt())
    }
}
