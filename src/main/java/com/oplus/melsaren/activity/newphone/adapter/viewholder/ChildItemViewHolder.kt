package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemChildMelsaRenReportBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

/**
 * Overriding binding with the concrete binding type gives typed access to the child report
 * item's views without a cast.
 */
class ChildItemViewHolder(override val binding: ItemChildMelsaRenReportBinding) :
    DataViewHolder(binding)
