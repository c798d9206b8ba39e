/*
 * Binds the group and child rows of a backup or restore progress list on top of
 * DataProgressAdapter. Group holders get a click listener when created, which forwards their bound
 * IProgressGroupItem to groupClickListener. A full bind sets the data-binding item and the
 * divider. A partial bind, driven by a DataItemDiffCallback payload, refreshes only the subtitle,
 * the state and rotate icons, or the size text and its color. Subclasses override
 * getItemLayoutType to report 1 for backup or 2 for restore.
 */
package com.oplus.backuprestore.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.adapter.DataProgressAdapter
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.viewholder.ChildViewHolder
import com.oplus.foundation.activity.adapter.viewholder.DataItemDiffCallback
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.activity.adapter.viewholder.GroupViewHolder
import com.oplus.melsaren.utils.IconBindingHelper

abstract class BRProgressAdapter(context: Context) : DataProgressAdapter(context) {
    companion object {
        private const val TAG = "BRProgressAdapter"
        /**
         * Reads the item from the binding at click time, so it uses whatever was bound last. If
         * nothing has been bound yet, nothing is invoked. Callers must pass a GroupViewHolder, or
         * the cast fails.
         */
        private fun onGroupClick(holder: DataViewHolder, adapter: BRProgressAdapter, it: View?) {
            (holder as GroupViewHolder).binding.groupItem?.let {
                adapter.groupClickListener?.invoke(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        return super.onCreateViewHolder(parent, viewType).apply {
            BackupLogger.debug(TAG, "onCreateViewHolder")
            // Only group rows are clickable; child and other holders are returned without a
            // listener.
            if (this !is GroupViewHolder) {
                return@apply
            }
            itemView.setOnClickListener {
                onGroupClick(this, this@BRProgressAdapter, it)
            }
        }
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        holder.itemPosition = position
        BackupLogger.debug(TAG, "onCreateViewHolder $holder $position")
        when (holder) {
            is GroupViewHolder -> {
                holder.binding.run {
                    // An item that is not an IProgressGroupItem leaves the binding's previous
                    // group item in place.
                    getItem(position)?.let {
                        (it as? IProgressGroupItem)?.run {
                            groupItem = this
                            needPlayAnimationList = pendingNames
                            // Applies the new values immediately, so a recycled view does not keep
                            // showing the previous row's data.
                            executePendingBindings()
                        }
                    }
                    // Divider visibility depends on where this row sits relative to itemCount.
                    itemDivider.setImageVisibilityByPosition(position, itemCount)
                }
            }

            is ChildViewHolder -> {
                holder.binding.run {
                    getItem(position)?.let {
                        item = it
                        executePendingBindings()
                    }
                    itemDivider.setImageVisibilityByPosition(position, itemCount)
                }
            }

            else -> {
                // nothing to do
            }
        }
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        holder.itemPosition = position
        // An empty payload list means a full rebind through the two-argument overload above.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            (payloads.first() as DataItemDiffCallback.PayloadData).run {
                when (holder) {
                    is GroupViewHolder -> {
                        holder.binding.run {
                            subtitle.text = subTitle
                            getItem(position)?.let {
                                (it as? IProgressGroupItem)?.run {
                                    // Uses the same pendingNames list that a full bind passes as
                                    // needPlayAnimationList.
                                    IconBindingHelper.bindItemState(stateImg, this, pendingNames)
                                    IconBindingHelper.bindRotateState(rotateImg, this)
                                }
                            }
                            itemDivider.setImageVisibilityByPosition(position, itemCount)
                        }

                    }
                    is ChildViewHolder -> {
                        holder.binding.run {
                            getItem(position)?.let {
                                // Forced visible on every partial update. Text and color come from
                                // the item, using this view's context.
                                stateText.visibility = View.VISIBLE
                                stateText.text = it.getDisplaySize(stateText.context)
                                stateText.setTextColor(it.getColor(stateText.context))
                            }
                            itemDivider.setImageVisibilityByPosition(position, itemCount)
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回备份或恢复item viewType，
     * 请参考[BackupProgressAdapter]和[RestoreProgressAdapter].
     */
    override fun getItemLayoutType(): Int {
        // Default layout type. BackupProgressAdapter keeps the same value, while
        // RestoreProgressAdapter overrides it.
        return 1
    }
}
