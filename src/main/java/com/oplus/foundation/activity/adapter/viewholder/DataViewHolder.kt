/*
 * Base view holder over a data binding: the binding root becomes the item view, which is clipped
 * to its outline, and itemPosition is freely settable.
 */
package com.oplus.foundation.activity.adapter.viewholder

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class DataViewHolder(open val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
    var itemPosition = 0

    init {
        itemView.clipToOutline = true
    }

    companion object {
        private const val TAG = "DataViewHolder"
    }
}
