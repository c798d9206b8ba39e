/*
 * View holder for an uncompat_app_list_item_layout row that exposes the typed binding and dims or
 * restores the row by giving the icon, title, summary and checkbox one shared alpha.
 */
package com.oplus.melsaren.activity.oldphone.adapter

import com.oplus.backuprestore.databinding.UncompatAppListItemLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class UnCompatAppListItemViewHolder(dataBinding: UncompatAppListItemLayoutBinding) :
    DataViewHolder(dataBinding) {
    override val binding: UncompatAppListItemLayoutBinding = dataBinding

    fun setItemAlpha(alpha: Float) {
        val binding = binding
        binding.itemIcon.alpha = alpha
        binding.itemTitle.alpha = alpha
        binding.itemSummary.alpha = alpha
        binding.itemCheckBox.alpha = alpha
    }
}
