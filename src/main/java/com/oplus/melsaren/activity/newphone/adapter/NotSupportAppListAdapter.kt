/*
 * Lists apps that cannot be transferred, where each entry's kind is also its view type. TYPE_TITLE
 * builds the header row with a fixed explanatory text, and any other kind builds a row showing the
 * app label. Each bind first positions the row's card background, when the layout has a
 * CardSelectedItemView under item_background_view. That place in the card group comes from the
 * previous row's view type and the row count, and the text is filled in afterwards.
 */
package com.oplus.melsaren.activity.newphone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.databinding.NotSupportAppListItemLayoutBinding
import com.oplus.backuprestore.databinding.NotSupportAppListTitleLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.activity.view.CardSelectedItemView
import com.oplus.melsaren.activity.newphone.adapter.bean.NotSupportAppInfo

/**
 * Not support app list adapter, with a title item followed by app items.
 */
class NotSupportAppListAdapter(
    val context: Context
) : RecyclerView.Adapter<DataViewHolder>() {

    companion object {
        const val TAG: String = "NotSupportAppListAdapter"

        // items type
        const val TYPE_TITLE = 1
        const val TYPE_ITEM = 2
    }

    var items = ArrayList<NotSupportAppInfo>()

    fun getItem(position: Int): NotSupportAppInfo? = if (position < itemCount) {
        items[position]
    } else {
        null
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        // A layout without that view, or with a view of another class, skips the card positioning.
        holder.itemView
            .findViewById<View>(R.id.item_background_view)
            ?.let {
                it as? CardSelectedItemView
            }
            ?.apply {
                setPositionInGroup(computePositionInGroup(position))
            }
        when (holder) {
            is NotSupportListTitleViewHolder -> {
                val binding = holder.getBinding()
                // The header text is fixed and does not depend on the entry's data.
                binding.topTipTitle.text = context.getString(R.string.not_transfer_app_reason_to_appstore)
            }

            is NotSupportListItemViewHolder -> {
                val binding = holder.getBinding()
                getItem(position)?.let {
                    binding.notSupportItemTitle.text = it.appLabel
                }
                binding.executePendingBindings()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        return if (viewType == TYPE_TITLE) {
            val binding = DataBindingUtil.inflate<NotSupportAppListTitleLayoutBinding>(
                LayoutInflater.from(context),
                R.layout.not_support_app_list_title_layout, parent, false
            )
            NotSupportListTitleViewHolder(binding)
        } else {
            val binding = DataBindingUtil.inflate<NotSupportAppListItemLayoutBinding>(
                LayoutInflater.from(context),
                R.layout.not_support_app_list_item_layout, parent, false
            )
            NotSupportListItemViewHolder(binding)
        }
    }

    fun replaceItems(data: List<NotSupportAppInfo>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Checking both ends matters because computePositionInGroup asks for position - 1. For the
     * first row that is -1, which yields -1 here.
     */
    override fun getItemViewType(position: Int): Int = if (position in 0 until itemCount) {
        items[position].kind
    } else {
        -1
    }

    /**
     * Position of the item inside its card group, used for the card background.
     */
    private fun computePositionInGroup(position: Int): Int {
        // The rules apply in order. In a two-row list, the row after a title gets 4 and any other
        // row gets 0. Otherwise a row right after a title gets 1, the last row gets 3 and all
        // others get 2. For [title, A, B, C] the title gets 2, A gets 1, B gets 2 and C gets 3.
        // For [title, A] the title gets 0 and A gets 4.
        return when {
            itemCount == 2 -> {
                val prevType = getItemViewType(position - 1)
                if (prevType == TYPE_TITLE) {
                    4
                } else {
                    0
                }
            }

            // A row right after a title gets 1 even when it is also the last row.
            getItemViewType(position - 1) == TYPE_TITLE -> {
                1
            }

            position == itemCount - 1 -> {
                3
            }

            else -> {
                2
            }
        }
    }
}
