/*
 * Creates list items and drives the main percent display for a progress screen, on top of
 * AbstractProgressHandler. The item factory turns a DataItem into a bound item and an Int into a
 * new item with id "16". onItemsReady emits a starting MainUIData, using calculateProgress for the
 * percent, only if updateMainUiDataAndEmit has not stored one yet. completeItem sends each update
 * to a top-level group, to a child of group "816" or "832", or to a plain item in itemList, then
 * asks for a refresh. Coroutines launched on dispatcher share mainUIData, lastProgress and the
 * group items.
 */
package com.oplus.backuprestore.activity.backup.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.backuprestore.R
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.viewmodel.AbstractProgressHandler
import com.oplus.foundation.activity.viewmodel.ItemUpdateInfo
import com.oplus.foundation.activity.viewmodel.MainUIData
import com.oplus.foundation.activity.viewmodel.PercentTitle
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.foundation.model.DataItem
import com.oplus.foundation.utils.ModuleTypeHelper
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.selection.applyItemInfo
import app.selection.bindDataItem
import app.selection.hasDisabledChild
import app.selection.isTerminalState

abstract class BRProgressHandler @JvmOverloads constructor(
    scope: CoroutineScope = MainScope()
) : AbstractProgressHandler(scope) {
    companion object {

        const val TAG = "BRProgressHandler"
        const val NO_PROGRESS = -1
        const val MAX_PERCENT = 100f
    }

    private var mainUIData: MainUIData? = null
    /**
     * Highest raw ratio that calculateProgress has seen, before it is scaled to a percent, so the
     * reported value never moves backwards.
     */
    private var lastProgress = 0f
    /**
     * Pattern "0" prints no fraction digits and rounds half-even, so 42.6 becomes "43".
     */
    private val percentFormat = DecimalFormat("0")

    override val itemFactory: (Context, SharedSelectedData, Any) -> IItem? =
        { context, selectedData, param ->
            var item: IItem? = null

            when (param) {
                is DataItem -> {
                    item = itemCreator.newItem(param.itemId).bindDataItem(param)
                }

                is Int -> {
                    // The Int goes in through setCount, and the title string, appTotalSizeCopy and
                    // a default icon fill the other setters; any param that is neither DataItem
                    // nor Int gives null.
                    item = itemCreator.newItem("16")
                    item.let {
                        it.setCount(param)
                        it.setMimeType(context.getString(titleResId))
                        it.setEndTime(selectedData.appTotalSizeCopy)
                        it.setCategory(R.drawable.sym_def_app_icon)
                    }
                }

                else -> {}
            }
            item
        }

    override val subtitleResId = NO_PROGRESS

    override val titleResId = R.string.backup_app_only

    /**
     * Once data is stored here, onItemsReady skips its own starting emission.
     */
    override fun updateMainUiDataAndEmit(mainUIData: MainUIData) {
        super.updateMainUiDataAndEmit(mainUIData)
        this.mainUIData = mainUIData
    }

    override fun onItemsReady(
        data: List<IItem>,
    ) {
        super.onItemsReady(data)
        // The null check runs inside the coroutine, so it sees mainUIData as it is when the
        // coroutine runs, not when onItemsReady is called.
        launch(dispatcher) {
            if (mainUIData == null) {
                val progress = calculateProgress(data)
                val mainUIData = MainUIData(
                    percentTitleOrNull = PercentTitle(percentFormat.format(progress)),
                    tipTitle = 0,
                    buttonTextValue = R.string.phone_clone_connecting_btn,
                    buttonEnableValue = 1,
                )
                handleMainData(mainUIData)
                mainUiDataState.emit(mainUIData)
            }
        }
    }

    @SuppressLint("NewApi")
    fun calculateProgress(data: List<IItem>): Float {
        var totalProgress = 0f
        var totalSortOrder = 0f
        data.forEach {
            if (it is IProgressGroupItem) {
                val max = ModuleTypeHelper.getMaxCountForType(ModuleTypeHelper.parseTypeOrDefault(it.id))
                totalSortOrder += max * if (it.sortOrder == 0) 1 else it.sortOrder
                totalProgress += max * if (it.progressMax >= 0) it.progressMax else 0
            }
        }
        var progress = if (totalSortOrder > 0) (totalProgress / totalSortOrder) else 0f
        if (progress >= lastProgress) {
            lastProgress = progress
        } else {
            progress = lastProgress
        }

        // Capped at 99, so this path never shows 100 percent.
        return 99f.coerceAtMost(progress * MAX_PERCENT)
    }

    /**
     * Checks are made in order: exact group key first, then the SMS/MMS child types, then the
     * selectable types, then itemList.
     */
    override fun completeItem(itemInfo: ItemUpdateInfo) {
        launch(dispatcher) {
            if (groupItemMap.containsKey(itemInfo.itemType)) {
                groupItemMap[itemInfo.itemType]?.let { item ->
                    item.applyItemInfo(itemInfo)
                }
            } else if (ModuleTypeHelper.SMS_MMS_GROUP.any { it.toString() == itemInfo.itemType }) {
                // The group's retry count becomes the sum of its children's progressMax.
                val group = groupItemMap["816"]
                group?.let { it ->
                    it.childItems.firstOrNull { item -> item.id == itemInfo.itemType }?.applyItemInfo(itemInfo)
                    var progress = 0
                    it.childItems.forEach { item ->
                        progress += item.progressMax
                    }
                    it.setRetryCount(progress)
                    // While any child is not in a terminal state, item state 3 maps to 1 and 4
                    // maps to 2. State 8 sets errorCode to 8 and keeps the group's current state.
                    // Any other state passes through. Once every child is terminal, the group
                    // takes the item's state if progressMax equals sortOrder, and 10 otherwise.
                    val progressInt = if (it.childItems.any { item -> !item.isTerminalState() }) {
                        when (itemInfo.itemState) {
                            3 -> 1
                            4 -> 2
                            8 -> {
                                it.errorCode = 8
                                it.state
                            }

                            else -> {
                                itemInfo.itemState
                            }
                        }
                    } else {
                        if (it.progressMax == (it.sortOrder)) {
                            itemInfo.itemState
                        } else {
                            10
                        }
                    }
                    it.setProgress(progressInt)
                }
            } else if (ModuleTypeHelper.getSelectableTypes().any { it.toString() == itemInfo.itemType }) {
                // After the child is updated, retry count becomes progressMax + 1. Once
                // progressMax equals sortOrder, the group is set to 10 if any child is disabled,
                // and to 4 otherwise.
                val group = groupItemMap["832"]
                group?.let { it ->
                    it.childItems.firstOrNull { item -> item.id == itemInfo.itemType }?.applyItemInfo(itemInfo)
                    it.setRetryCount(it.progressMax  + 1)
                    if (it.progressMax == (it.sortOrder)) {
                        it.setProgress(if (it.hasDisabledChild()) {
                            10
                        } else {
                            4
                        })
                    }

                }
            } else {
                // An id that matches nothing is ignored.
                itemList.firstOrNull { it.id == itemInfo.itemType }?.applyItemInfo(itemInfo)
            }
            // Runs even when nothing matched.
            triggerRefreshData()
        }
    }
}
