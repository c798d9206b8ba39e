/*
 * Wraps an ItemMelsaRenCompleteAnimationBinding and overrides binding with that type, so callers
 * use its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteAnimationBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class CompleteAnimViewHolder(override val binding: ItemMelsaRenCompleteAnimationBinding) :
    DataViewHolder(binding)
