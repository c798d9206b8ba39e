/*
 * Wraps a ProgressGroupItem for the receiving side. It delegates the IProgressGroupItem members to
 * that item, except getGroupTitle, which turns the numeric state into a title. Parceling stores
 * only the wrapped item, so the parcel constructor reads back exactly what writeToParcel wrote.
 */
package com.oplus.melsaren.activity.base.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.selection.formatCountText
import app.selection.isFailedOrSkippedState
import app.selection.isTypeEight
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem

data class ReceiveProgressGroupItem(@JvmField val item: ProgressGroupItem) : Parcelable, IProgressGroupItem by item{

    /**
     * Reads the one parcelable that writeToParcel wrote; the !! throws if the parcel holds null
     * there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<ProgressGroupItem>(ProgressGroupItem::class.java.classLoader)!!
    )

    /**
     * The || short-circuits, so isFailedOrSkippedState() runs only when isTypeEight() is false.
     */
    fun isAbnormal(): Boolean = isTypeEight() || isFailedOrSkippedState()

    /**
     * States 0, 2, 9 and 5 give a plural string whose quantity is sortOrder. States 4 and 10 join
     * the count text, a spacer resource and the short file size. Any other state gives an empty
     * string.
     */
    override fun getGroupTitle(context: Context): String {
        val resources = context.resources
        val count = sortOrder
        // This local named size holds the state code; the delegated byte size is read below as
        // this.size.
        val size = state
        val unitSystem = context.getString(R.string.unit_system)
        // Computed for every state, although only states 4 and 10 use it.
        val formatList = FormatUtils.formatFileSizeShort(context, this.size)
        // numeric data progress state codes
        return when (size) {
            // Only here is the flag itself passed to formatCountText; the other plural states
            // always pass true.
            0 -> {
                val id = if (isTypeEight()) {
                    R.plurals.receive_break_count
                } else {
                    R.plurals.waiting_receive_progress
                }
                resources.getQuantityString(
                    id,
                    count,
                    formatCountText(isTypeEight())
                )
            }

            // States 2 and 9 share one title. For example, state 9 with isTypeEight() false gives
            // restoring_progress with quantity sortOrder.
            2, 9 -> {
                val id = if (isTypeEight()) {
                    R.plurals.restore_break_count
                } else {
                    R.plurals.restoring_progress
                }
                count.let {
                    resources.getQuantityString(
                        id,
                        it,
                        formatCountText(true)
                    )
                }
            }
            4 -> {
                val sb = StringBuilder()
                sb.append(formatCountText(false, unitSystem))
                sb.append(resources.getString(R.string.append_spaces_3))
                sb.append(formatList)
                sb.toString()
            }
            5 -> {
                val id = if (isTypeEight()) {
                    R.plurals.receive_break_count
                } else {
                    R.plurals.receiving_progress
                }
                resources.getQuantityString(
                    id,
                    count,
                    formatCountText(true)
                )
            }
            10 -> {
                val sb = StringBuilder()
                sb.append(formatCountText(false, unitSystem))
                sb.append(resources.getString(R.string.append_spaces_3))
                sb.append(formatList)
                sb.toString()
            }
            else -> ""
        }
    }

    /**
     * Only the wrapped item is written, and the parcel constructor reads it back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR becomes a static CREATOR field, which Android's Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<ReceiveProgressGroupItem> {
        override fun createFromParcel(parcel: Parcel): ReceiveProgressGroupItem = ReceiveProgressGroupItem(parcel)

        override fun newArray(size: Int): Array<ReceiveProgressGroupItem?> = arrayOfNulls(size)
    }
}
