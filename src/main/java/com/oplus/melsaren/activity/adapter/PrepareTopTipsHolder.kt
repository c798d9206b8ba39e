/*
 * View holder for the top tips row of a progress list.
 */
package com.oplus.melsaren.activity.adapter

import com.oplus.backuprestore.databinding.ItemProgressListToptipsLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class PrepareTopTipsHolder(dataBinding: ItemProgressListToptipsLayoutBinding) :
    DataViewHolder(dataBinding) {

    /**
     * Narrows the inherited binding to this layout's type, so callers reach its views without a
     * cast.
     */
    override val binding: ItemProgressListToptipsLayoutBinding = dataBinding
}
