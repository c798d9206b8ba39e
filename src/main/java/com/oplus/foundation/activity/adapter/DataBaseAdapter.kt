/*
 * Base RecyclerView adapter that inflates data-bound group and child rows, gives each row
 * card-style padding from its position in the list, and holds the three listener callbacks that
 * subclasses invoke. onCreateViewHolder turns view type 1 into a group holder, 2 into a child
 * holder and any other value into a DummyHolder over the child layout. The three-argument
 * onBindViewHolder is marked CallSuper, so overrides must call it to keep padding and card
 * position in step with the item count.
 */
package com.oplus.foundation.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.viewholder.ChildViewHolder
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.activity.adapter.viewholder.DummyHolder
import com.oplus.foundation.activity.adapter.viewholder.GroupViewHolder
import com.oplus.foundation.activity.view.CardSelectedItemView

abstract class DataBaseAdapter(val mContext: Context) : RecyclerView.Adapter<DataViewHolder>() {

    // Notified when the checked state of an item changes
    var itemStateListener: ((IItem, Boolean) -> Unit)? = null

    // Notified when a group item is clicked
    var groupClickListener: ((IGroupItem) -> Unit)? = null

    // Notified when the tips of a group item are clicked
    var groupTitleListener: ((IGroupItem) -> Unit)? = null

    /**
     * Sets the listener for checked state changes of items
     */
    fun setItemStateCallback(listener: (IItem, Boolean) -> Unit) {
        // Same effect as assigning the public field directly.
        itemStateListener = listener
    }

    /**
     * Sets the listener for group item clicks
     */
    fun setGroupClickCallback(listener: (IGroupItem) -> Unit) {
        groupClickListener = listener
    }

    /**
     * Sets the listener for clicks on the tips of a group item
     */
    fun setGroupTitleCallback(listener: (IGroupItem) -> Unit) {
        groupTitleListener = listener
    }

    @CallSuper
    override fun onBindViewHolder(holder: DataViewHolder, i: Int, payloads: MutableList<Any>) {
        // Every inflated layout, including the dummy's, is expected to contain this background
        // view.
        val cardSelectedItemView =
            holder.itemView.findViewById<CardSelectedItemView>(R.id.item_background_view)
        // The position is computed against the whole list's item count, so it changes for existing
        // rows when items are added or removed.
        val positionInGroup: Int = COUICardListHelper.getPositionInGroup(this.getItemCount(), i)
        // One dimension serves as both the top and the bottom padding.
        val dimensionPixelSize: Int =
            mContext.getResources().getDimensionPixelSize(R.dimen.question_list_margin_top)
        // The values 1, 3 and 4 get top, bottom and top-and-bottom padding; any other value gets
        // no padding.
        when (positionInGroup) {
            1 -> cardSelectedItemView.setPadding(0, dimensionPixelSize, 0, 0)
            3 -> cardSelectedItemView.setPadding(0, 0, 0, dimensionPixelSize)
            4 -> cardSelectedItemView.setPadding(0, dimensionPixelSize, 0, dimensionPixelSize)
            else -> cardSelectedItemView.setPadding(0, 0, 0, 0)
        }
        // The card view gets the same position value that chose the padding.
        cardSelectedItemView.setPositionInGroup(positionInGroup)
    }

    abstract fun getItemLayoutType(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val inflater = LayoutInflater.from(mContext)
        // Use different xml files and view holders according to different types
        val dataViewTop: DataViewHolder = when (viewType) {
            1 -> {
                GroupViewHolder(
                    DataBindingUtil.inflate(
                        inflater,
                        R.layout.item_progress_list_group_layout,
                        parent,
                        false,
                    ),
                )
            }

            2 -> {
                ChildViewHolder(
                    DataBindingUtil.inflate(
                        inflater,
                        R.layout.item_progress_list_child_layout,
                        parent,
                        false,
                    ),
                )
            }

            else -> {
                // The dummy reuses the child layout, so the bind step still finds the background
                // view for unknown types.
                DummyHolder(
                    DataBindingUtil.inflate(
                        inflater,
                        R.layout.item_progress_list_child_layout,
                        parent,
                        false,
                    ),
                )
            }
        }
        // Logs each newly inflated view type, which shows how often the pool fails to supply a
        // holder.
        BackupLogger.debug(TAG, "onCreateViewHolder, viewType:$viewType")
        return dataViewTop
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        BackupLogger.debug(TAG, "onAttachedToRecyclerView")
        super.onAttachedToRecyclerView(recyclerView)
    }
    companion object DataBaseAdapterCompanion{
        const val TAG = "DataBaseAdapter"
        const val TIMEOUT_MS: Long = 2000

        /**
         * Pool limits read by subclasses for view types 1 and 2.
         */
        const val GROUP_POOL_SIZE = 10
        const val CHILD_POOL_SIZE = 20
    }

}
