/*
 * Wraps a ProgressGroupItem for the sending side and delegates the IProgressGroupItem members to
 * it, except getGroupTitle, which builds a title from the state code. It is parceled by writing
 * and reading back only the wrapped item.
 */
package com.oplus.melsaren.activity.base.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.selection.formatCountText
import app.selection.isTypeEight
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.ProgressGroupItem

data class SendProgressGroupItem(@JvmField val item: ProgressGroupItem) : Parcelable, IProgressGroupItem by item{

    /**
     * Must mirror writeToParcel, which writes a single parcelable; a null read there throws
     * because of the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<ProgressGroupItem>(ProgressGroupItem::class.java.classLoader)!!
    )

    /**
     * States 0 and 5 give a plural string whose quantity is the delegated sortOrder. States 6 and
     * 10 build the same text from the count text, a spacer resource and the short size. Other
     * states return an empty string.
     */
    override fun getGroupTitle(context: Context): String {
        val resources = context.resources
        val count = sortOrder
        // The local size is the state code, while this.size below is the delegated size passed to
        // the formatter.
        val size = state
        val unitSystem = context.getString(R.string.unit_system)
        val formatList = FormatUtils.formatFileSizeShort(context, this.size)
        // numeric data progress state codes
        return when (size) {
            // Passes the flag itself to formatCountText, while state 5 always passes true.
            0 -> {
                // For example, state 0 with isTypeEight() false uses waiting_to_send_progress with
                // quantity sortOrder.
                val id = if (isTypeEight()) {
                    R.plurals.send_break_count
                } else {
                    R.plurals.waiting_to_send_progress
                }

                resources.getQuantityString(
                    id,
                    count,
                    formatCountText(isTypeEight())
                )
            }

            // Same output as state 6.
            10 -> {
                val sb = StringBuilder()
                sb.append(formatCountText(false, unitSystem))
                sb.append(resources.getString(R.string.append_spaces_3))
                sb.append(formatList)
                sb.toString()
            }
            5 -> {
                val id = if (isTypeEight()) {
                    R.plurals.send_break_count
                } else {
                    R.plurals.sending_progress
                }
                resources.getQuantityString(
                    id,
                    count,
                    formatCountText(true)
                )
            }
            6 -> {
                val sb = StringBuilder()
                sb.append(formatCountText(false, unitSystem))
                sb.append(resources.getString(R.string.append_spaces_3))
                sb.append(formatList)
                sb.toString()
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Writes only the wrapped item, so the class has no other field to restore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * The name CREATOR gives the static field that Parcelable unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<SendProgressGroupItem> {
        override fun createFromParcel(parcel: Parcel): SendProgressGroupItem = SendProgressGroupItem(parcel)

        override fun newArray(size: Int): Array<SendProgressGroupItem?> = arrayOfNulls(size)
    }
}
