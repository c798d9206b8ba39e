/*
 * Wraps the binding for a child row of the progress list, exposing the title's current text and
 * fading the icon, title, state image, checkbox and state text together through one alpha value.
 */
package com.oplus.foundation.activity.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemProgressListChildLayoutBinding

class ChildViewHolder(override val binding: ItemProgressListChildLayoutBinding) :
    DataViewHolder(binding) {
    fun getLabelText(): String {
        return binding.title.text.toString()
    }

    fun setItemAlpha(value: Float) {
        binding.apply {
            icon.alpha = value
            title.alpha = value
            stateImg.alpha = value
            stateCheckbox.alpha = value
            stateText.alpha = value
        }
    }
}
