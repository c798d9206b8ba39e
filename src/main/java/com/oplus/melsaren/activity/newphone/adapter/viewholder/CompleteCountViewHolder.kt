/*
 * Wraps an ItemMelsaRenCompleteCountBinding and overrides binding with that type, so callers use
 * its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteCountBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class CompleteCountViewHolder(override val binding: ItemMelsaRenCompleteCountBinding) :
    DataViewHolder(binding)
