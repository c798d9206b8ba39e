/*
 * Wraps a MarketDistAppPermListItemLayoutBinding and overrides binding with that type, so callers
 * reach its views without any cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.MarketDistAppPermListItemLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class MarketDistAppPermItemViewHolder(override val binding: MarketDistAppPermListItemLayoutBinding) :
    DataViewHolder(binding)
