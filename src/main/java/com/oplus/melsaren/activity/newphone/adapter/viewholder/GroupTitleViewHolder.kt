/*
 * Wraps an ItemMelsaRenReportGroupTitleBinding and overrides binding with that type, so callers
 * use its views without a cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenReportGroupTitleBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class GroupTitleViewHolder(override val binding: ItemMelsaRenReportGroupTitleBinding) :
    DataViewHolder(binding)
