/*
 * Wraps an ItemMelsaRenCompleteGapBinding and overrides binding with that type, so callers use its
 * views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteGapBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class CompleteGapViewHolder(override val binding: ItemMelsaRenCompleteGapBinding) :
    DataViewHolder(binding)
