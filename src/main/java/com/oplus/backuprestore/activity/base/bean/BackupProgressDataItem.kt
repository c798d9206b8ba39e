/*
 * Wraps a DataItem for the backup progress list, handing every IItem member to it except
 * getDisplaySize, which maps the numeric state to a localized status label. Parceling stores only
 * the wrapped item, and the Parcel constructor reads it back, so CREATOR rebuilds the wrapper
 * through DataItem's own Parcelable code.
 */
package com.oplus.backuprestore.activity.base.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IItem
import app.selection.isTypeEight

/**
 * 备份进度数据项
 */
data class BackupProgressDataItem(
    val item: DataItem
) : Parcelable, IItem by item {

    override fun getDisplaySize(context: Context): String {
        // Item states: 0 waiting, 1 backing up, 3 complete, 8 and 10 failed
        val stateResId = when (state) {
            // When isTypeEight() is true, the waiting and backing-up states show the failure label
            // instead.
            0 -> if (isTypeEight()) R.string.backup_fail else R.string.state_wait
            1 -> if (isTypeEight()) R.string.backup_fail else R.string.state_backuping
            3 -> R.string.backup_complete
            8, 10 -> R.string.backup_fail
            else -> 0
        }
        // A nonblank extra replaces any state label: state 3 with blank extra gives
        // backup_complete, while unlisted states such as 5 return "" even when extra is set.
        return stateResId.takeIf { it != 0 }?.let { resId ->
            extra.takeIf { it.isNotBlank() } ?: context.getString(resId)
        } ?: ""
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    /**
     * Reads the single value writeToParcel wrote; a null in the parcel throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DataItem::class.java.classLoader)!!
    )

    companion object CREATOR : Parcelable.Creator<BackupProgressDataItem> {
        override fun createFromParcel(parcel: Parcel): BackupProgressDataItem {
            return BackupProgressDataItem(parcel)
        }

        override fun newArray(size: Int): Array<BackupProgressDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
