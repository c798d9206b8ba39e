/*
 * Wraps a MarketDistAppPermListTitleLayoutBinding and overrides binding with that type, so callers
 * reach its views without any cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.MarketDistAppPermListTitleLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class MarketDistAppPermTitleViewHolder(override val binding: MarketDistAppPermListTitleLayoutBinding) :
    DataViewHolder(binding)
