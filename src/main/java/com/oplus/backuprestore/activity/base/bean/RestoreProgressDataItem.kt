/*
 * Restore counterpart of the backup data item: it wraps a DataItem, hands IItem members to it, and
 * maps state to a label. It uses states 2 and 4 for in-progress and complete, and 8 or 10 for
 * failure. Parceling stores only the wrapped item.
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
 * 恢复进度数据项
 */
data class RestoreProgressDataItem(
    val item: DataItem
) : Parcelable, IItem by item {

    override fun getDisplaySize(context: Context): String {
        // Item states: 0 waiting, 2 restoring, 4 complete, 8 and 10 failed
        val stateResId = when (state) {
            0 -> if (isTypeEight()) R.string.restore_fail else R.string.state_wait
            // Under isTypeEight() a restoring item shows restore_break, not restore_fail as a
            // waiting item does.
            2 -> if (isTypeEight()) R.string.restore_break else R.string.item_state_text_restoring
            4 -> R.string.restore_complete
            8, 10 -> R.string.restore_fail
            else -> 0
        }
        // A nonblank extra overrides the label only for listed states; state 1 or 3 yields "".
        return stateResId.takeIf { it != 0 }?.let { resId ->
            extra.takeIf { it.isNotBlank() } ?: context.getString(resId)
        } ?: ""
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    /**
     * Reads the one value writeToParcel wrote; a null throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DataItem::class.java.classLoader)!!
    )

    companion object CREATOR : Parcelable.Creator<RestoreProgressDataItem> {
        override fun createFromParcel(parcel: Parcel): RestoreProgressDataItem {
            return RestoreProgressDataItem(parcel)
        }

        override fun newArray(size: Int): Array<RestoreProgressDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
