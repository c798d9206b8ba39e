/*
 * Shows the apps whose privacy data failed to restore as a card list, with each card's title set
 * from its app label. setData replaces the whole list and redraws every row. Each bind also sets
 * the card background's group position, so the first, last and single cards can look different
 * from the middle ones. The view type comes from each item's failCode, but every type inflates the
 * same layout.
 */
package com.oplus.melsaren.activity.newphone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.databinding.PrivacyRestoreFailListItemLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.activity.view.CardSelectedItemView

class PrivacyFailAppListAdapter(private val context: Context) : RecyclerView.Adapter<DataViewHolder>() {
    companion object {
        const val TAG = "PrivacyFailAppListAdapter"
    }

    /**
     * setData copies the elements into this list, so later changes to the caller's list are not
     * seen here.
     */
    private var items = ArrayList<PrivacyAppFailInfo>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids are positions, so an item's id changes whenever the list is replaced with a different
     * order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Positions at or past the end get -1 instead of throwing.
        return if (position < itemCount) {
            items[position].failCode
        } else {
            -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val dataBinding: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.privacy_restore_fail_list_item_layout,
            parent,
            false
        )

        // The cast holds only while this layout's generated binding is
        // PrivacyRestoreFailListItemLayoutBinding.
        return PrivacyFailAppListItemViewHolder(dataBinding as PrivacyRestoreFailListItemLayoutBinding)
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        (holder.itemView.findViewById<View>(
            R.id.item_background_view
        ) as? CardSelectedItemView)?.setPositionInGroup(getPositionInGroup(position))

        (holder as? PrivacyFailAppListItemViewHolder)?.binding?.apply {
            getItem(position)?.let {
                itemTitle.text = it.appLabel
            }
            executePendingBindings()
        }
    }

    fun setData(data: MutableList<PrivacyAppFailInfo>) {
        items.clear()
        items.addAll(data)
        // Every row is rebound, with no per-item change animations.
        notifyDataSetChanged()
    }

    // Position of the card in its group: 4 single, 1 first, 3 last, 2 in between
    private fun getPositionInGroup(position: Int): Int {
        // The single-item case is tested first, so one item gets 4 even though it is at position
        // 0; with three items, positions 0, 1 and 2 give 1, 2 and 3.
        return when {
            itemCount == 1 -> {
                4
            }

            position == 0 -> {
                1
            }

            position == itemCount - 1 -> {
                3
            }

            else -> 2
        }
    }


    /**
     * Returns null for positions at or past the end, which lets onBindViewHolder skip the title.
     */
    fun getItem(position: Int): PrivacyAppFailInfo? {
        return if (position < itemCount) items[position]
        else null
    }
}
