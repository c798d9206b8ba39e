/*
 * Wraps a WalletDataListItemLayoutBinding and lets the adapter fade the row's four content views
 * together.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.WalletDataListItemLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class WalletItemViewHolder(
    override val binding: WalletDataListItemLayoutBinding
) : DataViewHolder(binding) {

    /**
     * Applies one alpha to the icon, title, subtitle and state image: 1f is fully opaque and 0f
     * invisible.
     */
    fun setContentAlpha(alpha: Float) {
        binding.cardIcon.alpha = alpha
        binding.cardTitle.alpha = alpha
        binding.cardSubtitle.alpha = alpha
        binding.cardStateImg.alpha = alpha
    }
}
