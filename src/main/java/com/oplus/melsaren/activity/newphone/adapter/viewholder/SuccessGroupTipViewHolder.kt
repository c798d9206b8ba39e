package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenSuccessGroupTipBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

/**
 * 类说明：tip item 的 ViewHolder
 */
class SuccessGroupTipViewHolder(override val binding: ItemMelsaRenSuccessGroupTipBinding) :
    DataViewHolder(binding)
