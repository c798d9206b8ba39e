/*
 * Abstract RecyclerView adapter for progress lists of group and child rows, built on
 * DataProgressAdapter. Group rows get a click handler that passes expandable groups to
 * groupClickListener. A full bind pushes the item into data binding, and group rows also receive
 * pendingNames. A payload bind changes only the subtitle and state icons of a group, or the size
 * text and colour of a child. Every bind path refreshes the divider from the row's position and
 * itemCount.
 */
package com.oplus.melsaren.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.adapter.DataProgressAdapter
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.viewholder.ChildViewHolder
import com.oplus.foundation.activity.adapter.viewholder.DataItemDiffCallback
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.activity.adapter.viewholder.GroupViewHolder
import com.oplus.melsaren.utils.IconBindingHelper

abstract class AbstractMelsaRenDataProgressAdapter(context: Context) :
    DataProgressAdapter(context) {
    companion object {
        private const val TAG = "AbstractMelsaRenDataProgressAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val vh = super.onCreateViewHolder(parent, viewType)
        BackupLogger.d(TAG, "onCreateViewHolder, viewType:$viewType  viewHolder:$vh")
        // Only group rows get a listener. At click time it reads the item from binding.groupItem
        // instead of capturing one, so a recycled holder acts on the item it currently shows.
        if (vh is GroupViewHolder) {
            vh.itemView.setOnClickListener {
                vh.let {
                    val groupItem = it.binding.groupItem
                    if (groupItem != null) {
                        if (groupItem.isExpandable()) {
                            // A click on a non-expandable group is only logged, and the call is
                            // skipped while groupClickListener is null.
                            groupClickListener?.invoke(groupItem)
                        }
                        BackupLogger.d(
                            TAG,
                            "onCreateViewHolder, click expand:${groupItem.isExpandable()} " +
                                "childExpandState:${groupItem.isGroupVisible()}"
                        )
                    }
                }
            }
        }
        return vh
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        // The holder records its adapter position before its content is bound.
        holder.itemPosition = position
        when (holder) {
            is GroupViewHolder -> {
                val iGroupItem: IItem? = getItem(position)
                val binding = holder.binding
                // If the item is not an IProgressGroupItem, the binding keeps its previous group
                // item and only the divider is updated.
                if (iGroupItem is IProgressGroupItem) {
                    BackupLogger.d(
                        TAG, "onBindViewHolder, position:$position ,group item:${iGroupItem.getId()}"
                    )
                    binding.groupItem = iGroupItem
                    // pendingNames is handed to the binding as needPlayAnimationList alongside the
                    // group.
                    binding.needPlayAnimationList = pendingNames
                    // executePendingBindings applies the new values at once instead of on the next
                    // frame, so the row is correct before it is drawn.
                    binding.executePendingBindings()
                }
                // The divider depends on position and itemCount, so it is set again on every bind.
                binding.itemDivider.setImageVisibilityByPosition(position, itemCount)
            }

            is ChildViewHolder -> {
                val iChildItem: IItem? = getItem(position)
                val binding = holder.binding
                if (iChildItem != null) {
                    BackupLogger.d(
                        TAG, "onBindViewHolder, position:$position ,item:${iChildItem.getId()}"
                    )
                    binding.item = iChildItem
                    binding.executePendingBindings()
                }
                binding.itemDivider.setImageVisibilityByPosition(position, itemCount)
            }
        }
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        holder.itemPosition = position
        // An empty payload list means a full rebind. Otherwise only the first payload is read, and
        // it must be a DataItemDiffCallback.PayloadData or the cast throws.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val data = payloads.first() as DataItemDiffCallback.PayloadData
            when (holder) {
                is GroupViewHolder -> {
                    val binding = holder.binding
                    // The subtitle comes from the payload, while the state and rotate icons are
                    // taken from the current item. The title and other bound fields stay as they
                    // are.
                    binding.subtitle.text = data.subTitle
                    getItem(position).let {
                        if (it is IProgressGroupItem) {
                            IconBindingHelper.bindItemState(binding.stateImg, it, pendingNames)
                            IconBindingHelper.bindRotateState(binding.rotateImg, it)
                            BackupLogger.i(TAG, "onBindViewHolder " +
                                                    "payLoad:$payloads, " +
                                                    "pos:$position " +
                                                    "groupItem Title:${it.getTitle()} " +
                                                    "title:${binding.title.text}")
                        }
                    }
                    binding.itemDivider.setImageVisibilityByPosition(position, itemCount)
                }
                is ChildViewHolder -> {
                    val binding = holder.binding
                    getItem(position).let {
                        if (it != null) {
                            // A child's partial update makes the state text visible and sets its
                            // size and colour from the current item. The payload data is not read
                            // for children.
                            binding.stateText.apply {
                                visibility = View.VISIBLE
                                text = it.getDisplaySize(context)
                                setTextColor(it.getColor(context))
                            }
                            BackupLogger.i(TAG, "onBindViewHolder " +
                                                "payLoad:$payloads, " +
                                                "pos:$position " +
                                                "item Title:${it.getTitle()} " +
                                                "title:${binding.title.text}")
                        }
                    }
                    binding.itemDivider.setImageVisibilityByPosition(position, itemCount)
                }
            }
        }
    }
}
