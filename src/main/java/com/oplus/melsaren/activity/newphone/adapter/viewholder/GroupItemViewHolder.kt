/*
 * Wraps an ItemParentMelsaRenReportBinding and overrides binding with that type, so callers use
 * its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemParentMelsaRenReportBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class GroupItemViewHolder(override val binding: ItemParentMelsaRenReportBinding) :
    DataViewHolder(binding)
