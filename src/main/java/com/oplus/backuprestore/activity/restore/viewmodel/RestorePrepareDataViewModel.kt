/*
 * View model for the restore preparation screen; it keeps the backup directory in SavedStateHandle
 * under FILE_DIR_KEY. Its handler is built from getFileDir and registered on first access, so
 * setFileDir must run before that first read for the handler to use the directory. Selection and
 * downgrade status are read through the handler.
 */
package com.oplus.backuprestore.activity.restore.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.viewmodel.AbstractPrepareDataViewModel
import java.io.File
import app.manager.PrepareDataHandlerManager

class RestorePrepareDataViewModel(val state: SavedStateHandle) :
    AbstractPrepareDataViewModel() {

    override val dataHandler: RestorePrepareDataHandler by lazy {
        PrepareDataHandlerManager.registerHandler(
            3,
            RestorePrepareDataHandler(getFileDir())
        ) as RestorePrepareDataHandler
    }

    suspend fun getSelectedItems(): List<IPrepareGroupItem> {
        return dataHandler.getSelectedItems()
    }

    fun getFileDir(): File {
        return state.get<File>(FILE_DIR_KEY) ?: File("")
    }

    fun setFileDir(value: File) {
        state[FILE_DIR_KEY] = value
    }

    fun isCompleted(): Boolean {
        return dataHandler.completed
    }

    val prepareDataHandler: RestorePrepareDataHandler
        get() = dataHandler

    companion object {

        const val FILE_DIR_KEY = "file_dir"
    }
}
