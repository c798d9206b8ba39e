package com.oplus.foundation.activity.viewmodel

/**
 * 通知更新回调类
 */
interface ItemUpdateListener {
    /**
     * 更新项目的的状态,常用于状态变化的通知,并不用于主进度条的更新
     */
    fun onMainUiUpdated(mainUIData: MainUIData)

    /**
     * 用于更新当前项目列表里已经存在的项目
     * 刷新由于状态变化带来的显示变化
     */
    fun onItemChanged(updateInfo: ItemUpdateInfo)

    /**
     * 用于更新当前项目列表里已经存在的项目
     * 刷新由于进度变化带来的显示变化
     */
    fun onItemRefreshed(updateInfo: ItemUpdateInfo)

    /**
     * The Pair carries two Int values for the main progress, unlike the per-item callbacks.
     */
    fun onProgressChanged(progress: Pair<Int, Int>)

    /**
     * 用于更新当前项目列表增加item
     *
     */
    fun onItemAdded(updateInfo: ItemUpdateInfo)

    /**
     * 用于更新当前项目列表移除item
     *
     */
    fun onItemRemoved(updateInfo: ItemUpdateInfo)

    /**
     * Selection and click events carry the same ItemUpdateInfo as the list-change callbacks.
     */
    fun onItemSelected(updateInfo: ItemUpdateInfo)

    fun onItemClicked(updateInfo: ItemUpdateInfo)
}
