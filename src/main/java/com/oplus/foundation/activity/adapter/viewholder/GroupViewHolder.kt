package com.oplus.foundation.activity.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemProgressListGroupLayoutBinding

/**
 * Holder of a group row in the data lists; the bound group is the binding's groupItem.
 */
class GroupViewHolder(override val binding: ItemProgressListGroupLayoutBinding) :
    DataViewHolder(binding) {

    /**
     * Fades every visible part of the row together, as ChildViewHolder does for child rows.
     */
    fun setItemAlpha(value: Float) {
        // Keep this list in step with the row layout. A view left out would stay fully opaque
        // while the rest of the row fades.
        binding.apply {
            icon.alpha = value
            title.alpha = value
            subtitle.alpha = value
            stateImg.alpha = value
            stateCheckbox.alpha = value
            stateText.alpha = value
        }
    }
}
