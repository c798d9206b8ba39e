package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.WalletDataListItemLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class WalletItemViewHolder(
    override val dataBinding: WalletDataListItemLayoutBinding
) : DataViewHolder(dataBinding) {

    /**
     * Fades only the icon, title, subtitle and state image. The root view's alpha is left alone,
     * so its background and touch handling are unaffected.
     */
    fun setContentAlpha(alpha: Float) {
        dataBinding.cardIcon.alpha = alpha
        dataBinding.cardTitle.alpha = alpha
        dataBinding.cardSubtitle.alpha = alpha
        dataBinding.cardStateImg.alpha = alpha
    }
}
