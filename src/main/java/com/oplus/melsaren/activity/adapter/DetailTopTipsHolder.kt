/*
 * View holder for the top tips row, exposing its typed binding through DataViewHolder's binding
 * property.
 */
package com.oplus.melsaren.activity.adapter

import com.oplus.backuprestore.databinding.ItemProgressListToptipsLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class DetailTopTipsHolder(override val binding: ItemProgressListToptipsLayoutBinding) :
    DataViewHolder(binding)
