/*
 * Renders the permission list of a distributed app as one flat list, where each entry's type is
 * also its view type. Types 1 and 2 become section titles with the sensitive or normal heading,
 * and every other type becomes a row showing the permission group and description. replaceItems
 * swaps the whole backing list and rebinds every row. onCreateViewHolder and onBindViewHolder must
 * agree on this type split, since the holder class chosen at creation decides which branch binds
 * it.
 */
package com.oplus.melsaren.activity.newphone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.dist.DistAppPermissionInfo
import com.oplus.backuprestore.R
import com.oplus.backuprestore.databinding.MarketDistAppPermListItemLayoutBinding
import com.oplus.backuprestore.databinding.MarketDistAppPermListTitleLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.MarketDistAppPermItemViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.MarketDistAppPermTitleViewHolder

/**
 * 市场分发应用列表适配器
 */
class MarketDistAppListAdapter(
    val context: Context
) : RecyclerView.Adapter<DataViewHolder>() {

    companion object {
        const val TAG: String = "MarketDistAppListAdapter"
    }

    /**
     * The type of each row is also its view type. Codes 1 and 2 are section titles, and every
     * other code is a permission row.
     */
    var items = ArrayList<DistAppPermissionInfo>()

    /**
     * Returns null for positions at or past the end, so binding against a stale position leaves
     * the row untouched instead of throwing. Negative positions are not checked.
     */
    fun getItem(position: Int): DistAppPermissionInfo? =
        if (position < itemCount) {
            items[position]
        } else {
            null
        }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        holder.itemPosition = position
        if (holder is MarketDistAppPermTitleViewHolder) {
            val binding = holder.binding
            // A title holder is only created for types 1 and 2, so the empty-string branch only
            // covers a missing item.
            val tipsText = when (getItem(position)?.type) {
                1 -> {
                    context.getString(R.string.market_dist_app_perm_sensitive)
                }

                2 -> {
                    context.getString(R.string.market_dist_app_perm_normal)
                }

                else -> {
                    ""
                }
            }
            binding.permTitle.text = tipsText
        } else if (holder is MarketDistAppPermItemViewHolder) {
            val binding = holder.binding
            val item = getItem(position)

            // A null item keeps whatever text the recycled row showed last. A null group or
            // description becomes empty text.
            item?.let {
                binding.permGroup.text = it.group ?: ""
                binding.permDesc.text = it.desc ?: ""
            }

            // Applies the pending binding changes at once, so the row is measured with the new
            // text.
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val viewHolder: DataViewHolder
        // Type -1, returned for an out-of-range position, also lands in the permission-row branch.
        if (viewType == 1 || viewType == 2) {
            val binding = DataBindingUtil.inflate<MarketDistAppPermListTitleLayoutBinding>(
                LayoutInflater.from(context),
                R.layout.market_dist_app_perm_list_title_layout, parent, false
            )
            viewHolder = MarketDistAppPermTitleViewHolder(binding)
        } else {
            val binding = DataBindingUtil.inflate<MarketDistAppPermListItemLayoutBinding>(
                LayoutInflater.from(context),
                R.layout.market_dist_app_perm_list_item_layout, parent, false
            )
            viewHolder = MarketDistAppPermItemViewHolder(binding)
        }
        return viewHolder
    }

    fun replaceItems(data: List<DistAppPermissionInfo>) {
        this.items.clear()
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The id is just the position, so it names a slot rather than an entry, and it points at
     * different data after replaceItems.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int = when {
        position < itemCount -> items[position].type
        else -> -1
    }

}
