/*
 * Wraps an ItemMelsaRenCompleteDetailBinding and overrides binding with that type, so callers use
 * its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteDetailBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class CompleteDetailViewHolder(override val binding: ItemMelsaRenCompleteDetailBinding) :
    DataViewHolder(binding)
