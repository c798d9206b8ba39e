package com.oplus.backuprestore.activity.adapter.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.adapter.bean.PrepareGroupItem
import app.selection.formatSelectionText

/**
 * Wraps a PrepareGroupItem and delegates the IPrepareGroupItem members to it, overriding only the
 * group title and the group 9 detail text.
 */
data class RestorePrepareItem(val groupItem: PrepareGroupItem) : IPrepareGroupItem by groupItem, Parcelable {
    companion object CREATOR : Parcelable.Creator<RestorePrepareItem> {
        override fun createFromParcel(parcel: Parcel): RestorePrepareItem {
            return RestorePrepareItem(parcel)
        }

        override fun newArray(size: Int): Array<RestorePrepareItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads back the single wrapped item written by writeToParcel, so the two must stay in step; a
     * null read throws here.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<PrepareGroupItem>(PrepareGroupItem::class.java.classLoader)!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(groupItem, flags)
    }

    /**
     * The title is built from this wrapper, so the overridden getDetailText applies, with the system
     * unit string passed in.
     */
    override fun getGroupTitle(context: Context): String = formatSelectionText(context.getString(R.string.unit_system))

    // Group 9 shows a fixed "app only" label instead of the wrapped item's text
    override fun getDetailText(context: Context): String {
        // Compares the id as an Int, so only an id that converts to exactly 9 matches.
        return if (id.toInt() == 9) {
            context.getString(R.string.backup_app_only)
        } else {
            groupItem.getDetailText(context)
        }
    }
}
