package com.oplus.foundation.activity.viewmodel

/**
 * 通知更新回调类
 *
 * The per-item callbacks receive the ItemUpdateInfo parsed from the UI filter's bundles
 * (see AbstractProgressHandler's ProgressView methods).
 */
interface ItemUpdateListener {
    /**
     * 主界面数据更新（标题、按钮、结果页等）
     */
    fun updateMainUiDataAndEmit(mainUIData: MainUIData)

    /**
     * 任务开始处理：刷新由于状态变化带来的显示变化
     */
    fun startItem(itemInfo: ItemUpdateInfo)

    /**
     * 初始化条目（数量、初始状态）
     */
    fun initItem(itemInfo: ItemUpdateInfo)

    /**
     * 更新已存在条目：刷新由于进度变化带来的显示变化
     */
    fun updateItem(itemInfo: ItemUpdateInfo)

    /**
     * 更新应用条目
     */
    fun updateAppItem(itemInfo: ItemUpdateInfo)

    /**
     * 单个条目完成
     */
    fun completeItem(itemInfo: ItemUpdateInfo)

    /**
     * 全部完成
     */
    fun completeAllItem(itemInfo: ItemUpdateInfo)

    /**
     * The Pair carries two Int values for the main progress state, unlike the per-item callbacks.
     */
    fun updateMtpState(statePair: Pair<Int, Int>)
}
