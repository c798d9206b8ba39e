/*
 * A preference row whose view with id assignment can be shown or hidden at runtime.
 * setAssignmentVisible stores the flag and requests a rebind, and onBindViewHolder applies it on
 * every bind, so the state survives view recycling.
 */
package com.oplus.melsaren.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.coloros.backuprestore.R
import com.garberex.appcompat.preference.COUIPreference

class OplusBasePreference : COUIPreference {
    private var assignmentVisible = true // 用于存储“次要操作”的可见性状态

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun setAssignmentVisible(visible: Boolean){
        assignmentVisible = visible
        notifyChanged() //刷新视图
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // 根据“次要操作”的可见性状态来设置“次要操作”的可见性状态
        holder.findViewById(R.id.assignment).visibility =
            if (assignmentVisible) View.VISIBLE else View.GONE
    }
}
