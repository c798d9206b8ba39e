/*
 * Holder for one unsupported-app row that keeps the typed item binding, so the adapter can set the
 * app label without casting.
 */
package com.oplus.melsaren.activity.newphone.adapter

import com.oplus.backuprestore.databinding.NotSupportAppListItemLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class NotSupportListItemViewHolder(
    dataBinding: NotSupportAppListItemLayoutBinding
) : DataViewHolder(dataBinding) {
    private val itemBinding: NotSupportAppListItemLayoutBinding = dataBinding

    fun getBinding(): NotSupportAppListItemLayoutBinding {
        return itemBinding
    }
}
