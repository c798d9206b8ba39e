/*
 * Wraps a ProgressGroupItem and forwards every IProgressGroupItem member to it, except the group
 * title, which is rebuilt from the item's count and a localised unit string. Parcelling writes and
 * reads only the wrapped item.
 */
package com.oplus.backuprestore.activity.base.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.selection.formatCountText
import com.oplus.backuprestore.R
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem

data class RestoreProgressGroupItem(
    val item: ProgressGroupItem
) : Parcelable, IProgressGroupItem by item {

    /**
     * The double-bang throws a NullPointerException if the parcel holds a null item instead of
     * producing a wrapper around nothing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<ProgressGroupItem>(ProgressGroupItem::class.java.classLoader)!!
    )

    override fun getGroupTitle(context: Context): String {
        val unit = context.getString(R.string.unit_system)
        // The unit is looked up on every call, so the title follows the context's current locale.
        return item.formatCountText(true, unit)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    companion object CREATOR : Parcelable.Creator<RestoreProgressGroupItem> {
        override fun createFromParcel(parcel: Parcel): RestoreProgressGroupItem {
            return RestoreProgressGroupItem(parcel)
        }

        override fun newArray(size: Int): Array<RestoreProgressGroupItem?> {
            return arrayOfNulls(size)
        }
    }

}
