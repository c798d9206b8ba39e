/*
 * Wraps an ItemMelsaRenReportCompatibilityScanBinding and overrides binding with that type, so
 * callers reach its views without any cast.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import com.oplus.backuprestore.databinding.ItemMelsaRenReportCompatibilityScanBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class GroupCompatibilityCheckViewHolder(
    override val binding: ItemMelsaRenReportCompatibilityScanBinding
) :
    DataViewHolder(binding)
