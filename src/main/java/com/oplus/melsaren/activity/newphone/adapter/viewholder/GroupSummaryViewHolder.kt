/*
 * Wraps an ItemMelsaRenReportSummaryBinding and overrides binding with that type, so callers use
 * its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenReportSummaryBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class GroupSummaryViewHolder(override val binding: ItemMelsaRenReportSummaryBinding) :
    DataViewHolder(binding)
