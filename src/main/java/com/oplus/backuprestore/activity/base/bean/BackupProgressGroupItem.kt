/*
 * Wraps a ProgressGroupItem for backup progress and hands every IProgressGroupItem member to it
 * except the group title. Parceling writes and reads back only the wrapped item.
 */
package com.oplus.backuprestore.activity.base.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem
import app.selection.formatCountText

/**
 * 备份进度组项
 */
data class BackupProgressGroupItem(
    val item: ProgressGroupItem
) : Parcelable, IProgressGroupItem by item {

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    /**
     * Must match writeToParcel's single write; the !! throws if the parcel holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ProgressGroupItem::class.java.classLoader)!!
    )

    override fun getGroupTitle(context: Context): String {
        val unitName = context.getString(R.string.unit_system)
        // The title text comes from formatCountText on the wrapped item, given true and the
        // localized unit_system string.
        return item.formatCountText(true, unitName)
    }

    companion object CREATOR : Parcelable.Creator<BackupProgressGroupItem> {
        override fun createFromParcel(parcel: Parcel): BackupProgressGroupItem {
            return BackupProgressGroupItem(parcel)
        }

        override fun newArray(size: Int): Array<BackupProgressGroupItem?> {
            return arrayOfNulls(size)
        }
    }
}
