/*
 * Wraps an ItemMelsaRenCompleteSummaryBinding and overrides binding with that type, so callers use
 * its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteSummaryBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class CompleteSummaryViewHolder(override val binding: ItemMelsaRenCompleteSummaryBinding) :
    DataViewHolder(binding)
