/*
 * Stores each emitted old phone type in the SavedStateHandle under
 * MelsaRenReceiveUIViewModel.OLD_PHONE_TYPE_KEY, so the value survives process recreation.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.FlowCollector

class OldPhoneTypeCollector(private val savedStateHandle: SavedStateHandle) :
    FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        savedStateHandle[MelsaRenReceiveUIViewModel.OLD_PHONE_TYPE_KEY] = value
    }
}
