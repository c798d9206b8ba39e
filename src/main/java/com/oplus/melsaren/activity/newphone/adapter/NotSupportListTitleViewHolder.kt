/*
 * Holds the data binding of the title row for the list of incompatible apps and returns it through
 * getBinding, so callers can fill in the title.
 */
package com.oplus.melsaren.activity.newphone.adapter

import com.oplus.backuprestore.databinding.NotSupportAppListTitleLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

/**
 * Class：NotSupportListTitleViewHolder
 *
 *@description 不兼容应用列表标题的view holder
 */
class NotSupportListTitleViewHolder(private val dataBinding: NotSupportAppListTitleLayoutBinding) : DataViewHolder(dataBinding) {

    fun getBinding(): NotSupportAppListTitleLayoutBinding {
        return dataBinding
    }
}
