/*
 * Base ViewModel shared across progress screens. It keeps the selected data and the current
 * destination id in the SavedStateHandle so both outlive process recreation, next to plain flags
 * and a destination flow that are not saved.
 */
package com.oplus.foundation.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.plugin.AbsPluginProcessor
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

abstract class AbstractProgressSharedViewModel(val savedStateHandle: SavedStateHandle) : ViewModel() {
    companion object {
        const val TAG = "AbstractProgressSharedViewModel"

        const val SAVED_SELECTED_DATA_KEY = "saved_selected_data"

        const val NAVI_DESTINATION_ID_KEY = "navi_destination_id"
    }

    var navigator: NoStacksNavigator? = null

    var isActive: Boolean = false

    var isFinished: Boolean = false

    var lock: Any = Any()

    init {
        BackupLogger.d(TAG, "create viewModel")
    }

    abstract val dataStore: AbsPluginProcessor

    /**
     * Replays the latest destination id to new collectors and drops older ids, so emit never
     * suspends.
     */
    var destinationFlow: MutableSharedFlow<Int> = MutableSharedFlow(1, 1, BufferOverflow.DROP_OLDEST)

    val destinationLiveData = MutableLiveData<Int>()

    override fun onCleared() {
        BackupLogger.d(TAG, "onCleared")
        super.onCleared()
    }

    var selectedData: SharedSelectedData
        get() {
            // A read when nothing is saved stores a new empty SharedSelectedData, so this getter
            // never returns null.
            return savedStateHandle.get<SharedSelectedData>(SAVED_SELECTED_DATA_KEY) ?: let {
                SharedSelectedData().also {
                    savedStateHandle.set(SAVED_SELECTED_DATA_KEY, it)
                }
            }
        }
        set(value) {
            savedStateHandle.set(SAVED_SELECTED_DATA_KEY, value)
        }

    /**
     * 标记当前所处的流程进度页对应的 Destination 的 Id。
     */
    var naviDestinationId: Int?
        get() {
            // Null until a destination id has been saved.
            return savedStateHandle[NAVI_DESTINATION_ID_KEY]
        }
        set(value) {
            savedStateHandle[NAVI_DESTINATION_ID_KEY] = value
        }
}
