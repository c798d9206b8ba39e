/*
 * Wraps one privacy-fail row and re-types the base holder's binding as the concrete generated
 * binding, so the adapter can reach itemTitle directly.
 */
package com.oplus.melsaren.activity.newphone.adapter

import com.oplus.backuprestore.databinding.PrivacyRestoreFailListItemLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class PrivacyFailAppListItemViewHolder(dataBinding: PrivacyRestoreFailListItemLayoutBinding):DataViewHolder(dataBinding) {
    override val binding:PrivacyRestoreFailListItemLayoutBinding = dataBinding
}
