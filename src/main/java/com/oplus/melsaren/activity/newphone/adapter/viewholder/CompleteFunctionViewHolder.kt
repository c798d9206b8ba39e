/*
 * Wraps an ItemMelsaRenCompleteFunctionBinding and overrides binding with that type, so callers
 * use its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteFunctionBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class CompleteFunctionViewHolder(override val binding: ItemMelsaRenCompleteFunctionBinding) :
    DataViewHolder(binding)
