/*
 * Wraps an ItemMelsaRenReportDividerBinding and overrides binding with that type, so callers use
 * its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenReportDividerBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class GroupDividerViewHolder(override val binding: ItemMelsaRenReportDividerBinding) :
    DataViewHolder(binding)
