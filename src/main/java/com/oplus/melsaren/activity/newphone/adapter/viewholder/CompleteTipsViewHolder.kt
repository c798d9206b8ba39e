/*
 * Wraps an ItemMelsaRenCompleteTipsBinding and overrides binding with that type, so callers use
 * its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteTipsBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class CompleteTipsViewHolder(override val binding: ItemMelsaRenCompleteTipsBinding) :
    DataViewHolder(binding)
