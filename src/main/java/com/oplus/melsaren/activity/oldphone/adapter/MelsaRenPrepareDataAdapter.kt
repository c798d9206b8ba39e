/*
 * Prepare-data list adapter that reuses its base class's binding and shows a group row's tips view
 * only when that group reports its prepare step as available.
 */
package com.oplus.melsaren.activity.oldphone.adapter

import android.content.Context

import androidx.core.view.isVisible

import com.oplus.backuprestore.databinding.ItemProgressListGroupLayoutBinding
import com.oplus.foundation.activity.adapter.AbstractPrepareDataAdapter
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem

class MelsaRenPrepareDataAdapter(context: Context) : AbstractPrepareDataAdapter(context) {
    override fun getItemLayoutType(): Int = 3
    override fun ItemProgressListGroupLayoutBinding.onBindGroupItem(it: IPrepareGroupItem) {
        tips.isVisible = it.isPrepareAvailable(mContext)
    }
}
