/*
 * Shows a list of group and child rows held in an AsyncListDiffer, so each list passed to setData
 * is diffed in the background and RecyclerView receives only the changed positions. Each item's
 * getPriority() becomes its view type, which the base adapter turns into a group holder (1), a
 * child holder (2) or a dummy. When the diff reports a change with a payload, binding updates only
 * the subtitle, states, alpha, divider and gravity; with no payload it runs a full data-binding
 * bind. Click and state listeners are attached once per holder at creation and read the item from
 * the binding when they fire, so they follow whatever item the holder was last bound to.
 */
package com.oplus.foundation.activity.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.selection.hasSelectableItems
import app.selection.isSpecialId
import com.oplus.backuprestore.common.extension.estimateLineCount
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.ItemProgressListGroupLayoutBinding
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.adapter.viewholder.ChildViewHolder
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.activity.adapter.viewholder.DataItemDiffCallback
import com.oplus.foundation.activity.adapter.viewholder.GroupViewHolder
import com.oplus.melsaren.utils.IconBindingHelper

/**
 * Subclasses must supply getItemLayoutType and may override onBindGroupItem to add their own group
 * content.
 */
abstract class AbstractPrepareDataAdapter (context: Context) : DataBaseAdapter(context) {
    // Shared with the group bindings for the state image animation
    val expandedKeys = ArrayList<String>()

    /**
     * Created on first access; its currentList is the only source for item count, view types and
     * bound items.
     */
    val differ: AsyncListDiffer<IItem> by lazy { AsyncListDiffer<IItem>(this, DataItemDiffCallback(context)) }

    /**
     * Callers pass positions RecyclerView hands out for the current list.
     */
    private fun getItemAt(position: Int): IItem?{
        return differ.currentList[position]
    }
    /**
     * The callback runs once the new list is committed and the updates are dispatched; if another
     * list is submitted before then, this call's callback is not invoked.
     */
    fun setData(data: List<IItem>,callback: (() -> Unit)? = null) {
        differ.submitList(data) {callback?.invoke()}
    }

    override fun onViewDetachedFromWindow(holder: DataViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only child rows with a visible state image are reset, and the drawable is cleared so a
        // recycled holder shows no stale image before its next bind.
        if (holder is ChildViewHolder) {
            // Release the state animation of a visible child when it leaves the window
            holder.binding.stateImg.takeIf { it.visibility == View.VISIBLE }?.let {
                it.cancelAnimation()
                it.clearAnimation()
                it.setImageDrawable(null)
            }
        }
    }

    /**
     * Hook for subclasses to bind extra content of a group item
     */
    open fun ItemProgressListGroupLayoutBinding.onBindGroupItem(it: IPrepareGroupItem) {
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.apply {
            // With no view cache, rows that scroll off go straight to the pool and are always
            // rebound, so every reuse passes through onBindViewHolder.
            setItemViewCacheSize(0)
            // Up to 10 group holders (type 1) and 20 child holders (type 2) are kept for reuse.
            recycledViewPool.setMaxRecycledViews(
                1,
                DataBaseAdapter.DataBaseAdapterCompanion.GROUP_POOL_SIZE
            )
            recycledViewPool.setMaxRecycledViews(
                2,
                DataBaseAdapter.DataBaseAdapterCompanion.CHILD_POOL_SIZE
            )
        }
    }
    /**
     * Number of items currently displayed
     */
    override fun getItemCount(): Int = differ.currentList.size
    /**
     * Ids equal positions, so an item's id changes whenever it moves.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int {
        // A position past the end yields -1, which the base onCreateViewHolder turns into a
        // DummyHolder.
        return if (position < itemCount) {
             ((differ.currentList[position] as IItem).getPriority()) }
        else -1
    }

    /**
     * Partial bind with the last payload, full bind when there is no payload
     */
    override fun onBindViewHolder(holder: DataViewHolder, position: Int, payloads: MutableList<Any>) {
        // The super call sets card padding and position-in-group for both paths, because the
        // two-argument overload does not call it.
        super.onBindViewHolder(holder, position, payloads)
        holder.itemPosition = position
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Only the last payload of a batch is applied, and every payload is expected to be a
        // PayloadData.
        val payloadData = payloads.last() as DataItemDiffCallback.PayloadData
        if (holder is GroupViewHolder) {
            val binding = holder.binding
            binding.subtitle.text = payloadData.subTitle

            val item = getItemAt(position)
            (item as? IPrepareGroupItem)?.let { itemDataList ->
                /* Update data: component UI status */
                with(binding) {
                    // Storing the newest item lets the click listeners set up at creation act on
                    // current data.
                    groupItem = itemDataList   // Mark it with the latest Item
                    // The subtitle shows only while the group is collapsed.
                    subtitle.visibility = if (itemDataList.isCollapsed()) View.VISIBLE else View.GONE
                    onBindGroupItem(itemDataList)
                    IconBindingHelper.bindItemState(binding.stateImg, itemDataList, expandedKeys)
                    IconBindingHelper.bindCheckState(binding.stateCheckbox, itemDataList)
                    IconBindingHelper.bindRotateState(binding.rotateImg, itemDataList)
                    // Groups with nothing selectable are dimmed to 0.3 alpha.
                    holder.setItemAlpha(if (itemDataList.hasSelectableItems()) 1.0f else 0.3f)
                }
            }
            // Update Data: component visibility
            binding.itemDivider.setImageVisibilityByPosition(position, itemCount)
            // Adjust the gravity by the line count once laid out
            val groupListItemLayout =  binding.groupListItemLayout
            // A new listener is added on each partial bind and removes itself on its first
            // callback, so the gravity check runs once per bind after layout.
            groupListItemLayout.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val maxLine: Int = 2
                    // Center vertically when the texts fit in two lines, otherwise align to top
                    with(holder.binding) {
                        // For example, title 1 line + subtitle 1 + tips 0 = 2 gives
                        // CENTER_VERTICAL, while 1 + 1 + 1 = 3 gives TOP.
                        val lineCount =
                            title.estimateLineCount() + binding.subtitle.estimateLineCount() + binding.tips.estimateLineCount()
                        if (lineCount <= maxLine) {
                            groupListItemLayout.gravity = Gravity.CENTER_VERTICAL
                        } else {
                            groupListItemLayout.gravity = Gravity.TOP
                        }
                    }
                }
            })

        } else if (holder is ChildViewHolder) {
            with(holder.binding) {
                val item = getItemAt(position)
                item?.let { itemData ->
                    // Sync the check state of the bound item with the latest data
                    holder.binding.item?.setChecked(itemData.isChecked())
                    // Update state binding
                    IconBindingHelper.bindCheckState(stateCheckbox, itemData)
                }

                // Update Data: component visibility
                itemDivider.setImageVisibilityByPosition(position, itemCount)

                // Adjust the gravity by the line count once laid out
                listItemLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                    override fun onGlobalLayout() {
                        holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // For example, a 2-line title plus a 1-line state text gives 3, so the row
                        // aligns to the top.
                        val lineCount =
                            title.estimateLineCount() + stateText.estimateLineCount()
                        // Multi-line aligns to top, otherwise centered vertically
                        listItemLayout.gravity = if (lineCount > 2) Gravity.TOP else Gravity.CENTER_VERTICAL
                    }

                })
            }
        }
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        // Full bind; card padding was already applied by the payload overload that delegates here.
        holder.itemPosition = position
        if (holder is GroupViewHolder) {
            val binding = holder.binding
            val item = getItemAt(position)
            (item as? IPrepareGroupItem)?.let { itemDataList ->
                // Set data when binding
                binding.groupItem = itemDataList
                // The binding receives expandedKeys itself, the same list the payload path passes
                // to bindItemState.
                binding.needPlayAnimationList = expandedKeys
                binding.onBindGroupItem(itemDataList)
                // Applies the binding now instead of at the next frame, so the row shows the new
                // item before it is laid out.
                binding.executePendingBindings()

                holder.setItemAlpha(if (itemDataList.hasSelectableItems()) 1.0f else 0.3f)
            }
            binding.itemDivider.setImageVisibilityByPosition(position, itemCount)
        } else if (holder is ChildViewHolder) {
            val binding = holder.binding
            val item = getItemAt(position)
            item?.let {
                binding.item = item
                binding.executePendingBindings()
                // Child rows are dimmed when removable, the opposite of the group rule that dims
                // rows with nothing selectable.
                holder.setItemAlpha(if (item.isRemovable()) 0.3f else 1.0f)
            }
            binding.itemDivider.setImageVisibilityByPosition(position, itemCount)
        }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        BackupLogger.debug(TAG,"onCreateViewHolder, viewType:$viewType  viewHolder:$viewHolder" )
        when {
            viewHolder is GroupViewHolder -> {
                val binding = viewHolder.binding
                // Reads the group from the binding at click time, so a recycled holder acts on the
                // item it currently shows.
                viewHolder.itemView.setOnClickListener {
                    val iItem = binding.groupItem
                    // Only handled when preparation is cancelled and the group has selectable items
                    val iprepareGroupItem =
                        (iItem as IPrepareGroupItem?)
                    // Clicks do nothing unless preparation is cancelled and the group has
                    // something selectable.
                    if (iprepareGroupItem?.isPrepareCancelled() == true && iprepareGroupItem?.hasSelectableItems() == true) {
                        // Special groups notify the click listener, others toggle the checkbox
                        if (iprepareGroupItem.isSpecialId) {
                            // Other groups toggle their checkbox, which then goes through the
                            // state-change listener below.
                            groupClickListener?.invoke(iprepareGroupItem)
                        } else {
                            /* Manually trigger group state switching callback*/
                            binding.stateCheckbox.performClick()
                        }
                    }
                }
                // The tips area has the same preconditions but reports to groupTitleListener.
                binding.tips.setOnClickListener {
                    val iItem = binding.groupItem
                    // Only handled when preparation is cancelled and the group has selectable items
                    val iprepareGroupItem = (iItem as IPrepareGroupItem?)
                    if (iprepareGroupItem?.isPrepareCancelled() == true && iprepareGroupItem?.hasSelectableItems() == true) {
                        groupTitleListener?.invoke(iprepareGroupItem)
                }
                }

                // Notify only when the state differs from the group's current one
                binding.stateCheckbox.setOnStateChangeListener { _, localChecked ->
                    val iItem = binding.groupItem ?: return@setOnStateChangeListener
                    if (iItem.getChildCount() != localChecked) {
                        // A state value of 2 is reported as checked; any other value is reported
                        // as unchecked.
                        val groupChecked = localChecked == 2
                        itemStateListener?.invoke(iItem, groupChecked)
                    }
                }
                // Clicking the rotate image area triggers the checkbox click
                binding.rotateImgLayout.setOnClickListener {
                    if (binding.stateCheckbox.visibility == View.VISIBLE) {
                        binding.stateCheckbox.performClick()
                    } else {
                        binding.stateCheckbox.performClick()
                    }
                }
            }
            viewHolder is ChildViewHolder -> {
                val binding = viewHolder.binding
                // The state text starts hidden on every new child holder.
                binding.stateText.visibility = View.GONE

                // Clicking a non-removable item toggles its checkbox
                viewHolder.itemView.setOnClickListener {
                    val item = binding.item
                    // Unbound or removable children ignore row clicks.
                    if (item?.isRemovable() == false) {
                        binding.stateCheckbox.performClick()
                    }
                }
                binding.stateCheckbox.setOnStateChangeListener { _, localChecked ->
                    val isCheck = localChecked == 2
                    BackupLogger.debug(TAG, "ChildViewHolder localChecked：$isCheck")
                    val itemListData = binding.item
                    // Skips the callback when the item already has this state, so a state the bind
                    // set is not reported back as a user change.
                    if(itemListData?.isChecked() == isCheck){
                        return@setOnStateChangeListener
                    }
                    itemListData?.let { itemStateListener?.invoke(it, isCheck) }
                }
            }
        }
        return viewHolder
    }
    companion object AbstractPrepareDataAdapterCompanion{
        /**
         * Log tag for this adapter's debug output.
         */
        const val TAG = "AbstractPrepareDataAdapter"
    }
}
