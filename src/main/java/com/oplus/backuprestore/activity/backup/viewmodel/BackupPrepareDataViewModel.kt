/*
 * Gives the backup prepare screen its handler, which is built and registered with
 * PrepareDataHandlerManager under type 2 on first access. Selection queries are passed on to that
 * handler. The need-finish flag is kept in SavedStateHandle, so a finish request made before the
 * main UI is ready is recorded there instead of being acted on.
 */
package com.oplus.backuprestore.activity.backup.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.viewmodel.AbstractPrepareDataViewModel
import app.manager.PrepareDataHandlerManager

/**
 * 备份准备数据ViewModel
 */
class BackupPrepareDataViewModel(private val state: SavedStateHandle) :
    AbstractPrepareDataViewModel() {

    companion object {
        const val KEY_NEED_FINISH = "need_finish"
    }

    /**
     * 状态存储对象
     */
    fun getState(): SavedStateHandle = state

    /**
     * 准备数据处理
     */
    override val dataHandler: BackupPrepareDataHandler by lazy {
        // 创建数据处理并注册
        createHandler()
    }

    /**
     * 获取选择数据列表
     */
    suspend fun getSelectDataList() : List<IPrepareGroupItem>{
        return dataHandler.getSelectDataList()
    }

    /**
     * 当前已选项目总大小
     */
    fun getSelectedTotalSize(): Long {
        return dataHandler.getSelectedTotalSize()
    }

    /**
     * 是否需要关闭页面
     */
    var isNeedFinish: Boolean
        get() = state.get<Boolean>(KEY_NEED_FINISH) ?: false
        set(value) {
            state[KEY_NEED_FINISH] = value
        }

    /**
     * 关闭
     * @param block 关闭时执行的动作，主界面未就绪时不执行，只记录需要关闭
     */
    fun finish(block: (() -> Unit)? = null){
        // 停止数据提供
        dataHandler.stopTransfer()
        // The transfer is stopped in both cases; only the block is deferred, and it is not run
        // later by this method.
        if(isMainUiUnready()){
            // 界面未初始化完成不能执行关闭
            isNeedFinish = true
        }else {
            block?.invoke()
        }
    }

    /**
     * 创建数据处理
     */
    private fun createHandler(): BackupPrepareDataHandler {
        // The cast assumes the manager returns a BackupPrepareDataHandler for type 2; any other
        // type throws ClassCastException.
        return PrepareDataHandlerManager.registerHandler(
            2,
            BackupPrepareDataHandler()
        ) as BackupPrepareDataHandler
    }
}
