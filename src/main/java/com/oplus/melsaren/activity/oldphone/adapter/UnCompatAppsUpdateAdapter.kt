/*
 * Shows a list of UnCompatAppUpdateInfo rows with a checkbox, state icons and progress, and
 * reports checkbox taps and hidden-app row taps to listeners that the owner sets. New lists arrive
 * through setData, which diffs them against the previous list. Single-row changes call
 * notifyItemChanged with the item as payload, so the payload overload rebinds only the icon,
 * checkbox, state and progress views. Bulk setters change every item in place and then rebind all
 * rows.
 */
package com.oplus.melsaren.activity.oldphone.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import bindingadapter.bindCheckBox
import bindingadapter.bindIcon
import bindingadapter.bindProgress
import bindingadapter.bindStateImg
import bindingadapter.bindStateLock

import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.UncompatAppListItemLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.activity.view.CardSelectedItemView
import com.oplus.melsaren.activity.oldphone.adapter.viewholder.UnCompatAppDiffCallback
import com.oplus.melsaren.activity.oldphone.viewmodel.UpdateState

import ui.model.UnCompatAppUpdateInfo

class UnCompatAppsUpdateAdapter : RecyclerView.Adapter<DataViewHolder>() {
    companion object {
        const val TAG = "UnCompatAppsUpdateAdapter"

        /**
         * 点击"选隐藏应用"
         */
        private fun handleItemClick(
            adapter: UnCompatAppsUpdateAdapter,
            item: UnCompatAppUpdateInfo,
            view: View,
        ) {
            adapter.onItemClickListener?.invoke(item)
        }

        /**
         * 复选框点击
         */
        private fun handleCheckClick(
            adapter: UnCompatAppsUpdateAdapter,
            item: UnCompatAppUpdateInfo,
            binding: UncompatAppListItemLayoutBinding,
            position: Int,
            view: View?,
        ) {
            // Treats checkState 2 as currently checked and sends the inverted value, so the
            // listener receives the requested new state.
            BackupLogger.debugObject(TAG, "setOnClickListener() ${adapter.items.size} ${item.label}")
            val itemState =
                item.checkState == 2
            BackupLogger.debug(
                TAG,
                "setOnClickListener() position=$position itemState=$itemState state=${binding.itemCheckBox.state}",
            )
            // Only the listener is told about the tap; the item and the checkbox are left as they
            // are, so the row changes only when setItemChecked, setAllItemsChecked or setData is
            // called.
            adapter.onItemCheckListener?.invoke(item, !itemState)
        }
    }

    private var onItemCheckListener: ((UnCompatAppUpdateInfo, Boolean) -> Unit)? = null

    private var onItemClickListener: ((UnCompatAppUpdateInfo) -> Unit)? = null

    /**
     * Old side of the next diff; setData replaces it with the list it has just applied.
     */
    private var previousItems: List<UnCompatAppUpdateInfo> = ArrayList()

    /**
     * Replaced only by setData, but the other setters change its elements in place.
     */
    var items: List<UnCompatAppUpdateInfo> = ArrayList()
        private set


    // 卡片分组位置：1 首项，2 中间，3 末项，4 单项
    private fun getGroupPosition(it: Int): Int {
        val listSize = items.size
        // Example: with three items, positions 0, 1 and 2 map to 1, 2 and 3; a single item maps to
        // 4 because the size test comes before the index tests.
        return when {
            listSize == 1 -> 4
            0 == it -> 1
            listSize - 1 == it -> 3
            else -> 2
        }
    }

    fun getItemAt(index: Int): UnCompatAppUpdateInfo? {
        // Returns null for any index at or beyond itemCount, so both bind paths skip a position
        // that no longer exists.
        return if (index < itemCount) {
            items[index]
        } else {
            null
        }
    }

    /**
     * * 隐藏App刷新也在这
     */
    fun refreshHiddenItem() {
        // The hidden-app row is found by its pkg_hide_app package name. If it is absent, index is
        // -1, getOrNull returns null and nothing is notified.
        val index = items.indexOfFirst { it.packageName == "pkg_hide_app" }
        val item = items.getOrNull(index) ?: return
        notifyItemChanged(index, item)
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        BackupLogger.debug(TAG, "onBindViewHolder() position=$position, ${items.size}")
        when (holder) {
            is UnCompatAppListItemViewHolder -> {
                val binding = holder.binding
                getItemAt(position)?.let { item ->
                    binding.item = item
                    binding.executePendingBindings()
                    // Rows in CHECKED_NO_UPDATE are drawn at 30% opacity and every other state
                    // gets full opacity, so a recycled holder never keeps an old alpha.
                    holder.setItemAlpha(if (item.updateState == UpdateState.CHECKED_NO_UPDATE) 0.3f else 1.0f)
                    // Listeners are set again on every full bind, so a recycled holder never keeps
                    // a handler that captured an earlier item or position.
                    binding.itemCheckBox.setOnClickListener {
                        handleCheckClick(this@UnCompatAppsUpdateAdapter, item, binding, position, it)
                    }

                    // 隐藏App点击
                    if (item.packageName == "pkg_hide_app") {
                        binding.listItem.setOnClickListener {
                            handleItemClick(this@UnCompatAppsUpdateAdapter, item, it)
                        }
                    } else {
                        binding.listItem.setOnClickListener(null)
                    }
                }
                binding.itemDivider.setImageVisibilityByPosition(position, itemCount)
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

    override fun onBindViewHolder(holder: DataViewHolder, position: Int, payloads: MutableList<Any>) {
        // Card grouping is applied on both paths, before the choice between a full and a partial
        // bind; a layout without a CardSelectedItemView under that id skips it.
        BackupLogger.debug(TAG, "onBindViewHolder() position=$position, ${items.size}, ${payloads.isEmpty()}")

        (holder.itemView.findViewById<View>(R.id.item_background_view) as? CardSelectedItemView)?.setPositionInGroup(
            getGroupPosition(position),
        )

        // An empty payload list means a full rebind. Any payload, such as the item passed to
        // notifyItemChanged, takes the partial path, which keeps binding.item and the click
        // listeners from the last full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            when (holder) {
                is UnCompatAppListItemViewHolder -> {
                    val binding = holder.binding
                    getItemAt(position)?.let { item ->
                        binding.itemIcon.bindIcon(item)
                        binding.itemCheckBox.bindCheckBox(item)
                        binding.itemStateImg.bindStateImg(item)
                        binding.itemStateLock.bindStateLock(item)
                        binding.itemProgress.bindProgress(item)
                    }
                    binding.itemDivider.setImageVisibilityByPosition(position, itemCount)
                }
                else -> {
                    // ignore
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        BackupLogger.debug(TAG, "onCreateViewHolder")
        // Every row uses this one layout and viewType is not read, so this method creates only
        // UnCompatAppListItemViewHolder instances.
        val dataBinding =
            DataBindingUtil.inflate<UncompatAppListItemLayoutBinding>(
                LayoutInflater.from(parent.context),
                R.layout.uncompat_app_list_item_layout,
                parent,
                false,
            )
        return UnCompatAppListItemViewHolder(dataBinding)
    }

    /**
     * * 设置是否全选
     */
    fun setAllItemsChecked(checked: Boolean) {
        BackupLogger.debug(TAG, "setAllItemCheck() $checked itemCount=$itemCount")
        // Sets the flag on every item, the hidden-app row included, then rebinds the whole list.
        items.forEach {
            it.isChecked = checked
            BackupLogger.debug(TAG, "setAllItemCheck() $checked ${it.packageName} itemCount=$itemCount")
        }
        notifyDataSetChanged()
    }

    /**
     * 更新状态
     */
    @SuppressLint("NewApi")
    fun setAllItemsState(state: UpdateState) {
        val newList = items
        BackupLogger.debug(TAG, "setAllItemState() state=$state newList.size=${newList.size}")
        newList.forEach {
            // Items already UPDATED keep that state, so a bulk change cannot undo a finished
            // update.
            if (it.updateState != UpdateState.UPDATED) {
                it.updateState = state
            }
            // CHECKED_NO_UPDATE also sets checkState to 0 on every item, UPDATED ones included, so
            // a later checkbox tap sends the listener true.
            if (state == UpdateState.CHECKED_NO_UPDATE) {
                it.checkState = 0
            }
        }
        notifyDataSetChanged()
    }

    fun setData(list: List<UnCompatAppUpdateInfo>) {
        BackupLogger.debug(TAG, "setData() list.size=${list.size}")
        // items is assigned before the diff is dispatched, so rows bound by those notifications
        // read the new list.
        items = list
        val diffCallback = UnCompatAppDiffCallback(previousItems, list)
        // Runs on the calling thread with move detection on and compares the previous list with
        // the new one through UnCompatAppDiffCallback.
        val diffResult = DiffUtil.calculateDiff(diffCallback, true)

        diffResult.dispatchUpdatesTo(this)

        BackupLogger.debug(TAG, "setData() newList.size=${items.size}")
        previousItems = items
    }

    /**
     * * 设置Item是否选中
     */
    fun setItemChecked(item: UnCompatAppUpdateInfo, checked: Boolean) {
        val itemCountLocal = itemCount
        BackupLogger.debug(TAG, "setItemCheck() $item $checked itemCount=$itemCountLocal")

        // Matches by packageName, so the item passed in may be a different object; the list's own
        // object is the one changed, and an unknown package does nothing.
        val index = items.indexOfFirst { it.packageName == item.packageName }
        val foundItem = items.getOrNull(index)
        if (foundItem != null) {
            val indexOf = items.indexOf(foundItem)
            foundItem.isChecked = checked
            BackupLogger.debug(
                TAG,
                "setItemCheck() $indexOf $checked itemCount=$itemCount ${foundItem.label}",
            )
            notifyItemChanged(indexOf, foundItem)
        }
    }

    /**
     * * 设置Item-UI改变监听
     */
    fun setOnItemCheckListener(l: ((UnCompatAppUpdateInfo, Boolean) -> Unit)?) {
        this.onItemCheckListener = l
    }

    /**
     * * 设置Item-UI改变监听
     */
    fun setOnItemClickListener(l: ((UnCompatAppUpdateInfo) -> Unit)?) {
        this.onItemClickListener = l
    }

    /**
     * * 更新指定App进度
     */
    fun updatePkgProgress(pkg: String, progress: Float) {
        // Uses the same packageName lookup as setItemChecked: an unknown package is ignored, and
        // the progress value is stored as given.
        val index = items.indexOfFirst { it.packageName == pkg }
        val item = items.getOrNull(index)
        if (item != null) {
            val newList = items
            val indexOf = newList.indexOf(item)
            BackupLogger.debug(TAG, "updatePkgProgress() index=$indexOf $pkg $progress")
            item.updatingPercent = progress
            notifyItemChanged(indexOf, item)
        }
    }
}
