package com.oplus.melsaren.activity.newphone.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 *
 * view model shared for [MelsaRenAppStoreActivity] and all the fragments
 * in Activity, NavHostFragment would not restore the NavController in SavedInstance,
 * fragments would be recreated by Android system after system killing, in
 * [NavHostFragment.onAttached], getting the [Navigator], we need the [NoStacksNavigator]
 * be recreated, [NavController.navigator] list will be resumed, so exposing NoStacksNavigator
 * here.
 */
class MelsaRenAppStoreViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    companion object {
        const val NAVI_DESTINATION_ID_KEY = "navi_destination_id"
    }

    /**
     * Kept in SavedStateHandle so the destination survives the process being killed and the
     * activity recreated.
     */
    var destinationId: Int?
        get() = savedStateHandle.get<Int>(NAVI_DESTINATION_ID_KEY)
        set(value) {
            savedStateHandle.set(NAVI_DESTINATION_ID_KEY, value)
        }

    /**
     * Replays the last destination to a late collector; one more value can be buffered before emit
     * suspends.
     */
    var destinationFlow =
        MutableSharedFlow<Int>(replay = 1, extraBufferCapacity = 1)

    /**
     * expose this [NoStacksNavigator] for the [NavHostFragment],
     */
    var navigator: NoStacksNavigator? = null

}
