package com.oplus.foundation.viewmodel

import androidx.lifecycle.ViewModel

import com.oplus.backuprestore.common.utils.BackupLogger

import app.plugin.AbsPluginProcessor

/**
 *
 * ViewModel that holds a worker and stops and resets it when cleared.
 * **/
open class AbstractProgressViewModel : ViewModel() {

    companion object {
        const val TAG = "AbstractProgressViewModel"
    }

    var worker: AbsPluginProcessor? = null

    override fun onCleared() {
        super.onCleared()
        BackupLogger.debug(TAG, "cleared")
        // The worker is stopped before it is reset, and the reference is dropped afterwards so a
        // cleared model never holds it.
        worker?.apply {
            stop()
            onReset()
        }
        worker = null
    }

}
