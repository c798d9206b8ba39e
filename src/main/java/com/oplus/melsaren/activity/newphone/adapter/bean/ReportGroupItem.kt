/*
 * Wraps an IItem as a group row of the transfer report, delegating the shared IItem members such
 * as priority, state, size, id, title and description to the wrapped item while adding child rows,
 * expand state and report-only fields. The row's priority picks which title and detail strings it
 * shows, and its state adds status or warning text. The object is Parcelable: writeToParcel and
 * the parcel constructor must handle the fields in the same order.
 */
package com.oplus.melsaren.activity.newphone.adapter.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateUtils
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem
import com.oplus.foundation.activity.viewmodel.SubTitle
import com.oplus.foundation.utils.ModuleTitleUtils
import app.selection.formatCountText

/**
 * Because of the IItem by item delegation, every IItem member not overridden here reads the
 * wrapped item, so priority, state and size come from it and not from the child items.
 */
data class ReportGroupItem(
    @JvmField val item: IItem,

    @JvmField val childItems: MutableList<IItem> = mutableListOf(),

    var childExpandState: Boolean = false,

    var supportExpand: Boolean,

    val isAppShowAsGroup: Boolean = false,

    val isEncryptedAppAsGroup: Boolean = false,

    val finishTime: Long = 0,

    val summaryTitle: SubTitle? = null
) : IItem by item, IReportGroupItem {

    /**
     * Reads values back in the exact order writeToParcel writes them: item, children, four flag
     * bytes, finishTime, summaryTitle. Reordering either side shifts every later value. Any
     * nonzero byte counts as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(IItem::class.java.classLoader) as IItem,
        mutableListOf<IItem>().also { list ->
            parcel.readList(list, IItem::class.java.classLoader)
        },
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readParcelable(SubTitle::class.java.classLoader)
    )

    override fun getItem(): IItem = item

    override fun getChildItems(): List<IItem> = childItems

    override fun getChildCount(): Int = childItems.size

    override fun isExpandable(): Boolean = supportExpand

    override fun isGroupVisible(): Boolean = childExpandState

    /**
     * This is always the inverse of isGroupVisible, since both read the same flag.
     */
    override fun isCollapsed(): Boolean = !childExpandState

    override fun setExpanded(expanded: Boolean) {
        childExpandState = expanded
    }

    /**
     * Report rows show transfer results only; nothing on the report page can be selected.
     */
    override fun isSelectableGroup(): Boolean = false

    /**
     * Encrypted apps are reported as their own group rows.
     */
    override fun isReported(): Boolean = isEncryptedAppAsGroup

    override fun isReportReady(): Boolean = isAppShowAsGroup

    /**
     * Priorities 4 and 6 through 10 map to fixed texts. Priority 4 uses the summary subtitle. Any
     * other priority builds a count and size line.
     */
    override fun getGroupTitle(context: Context): String {
        val description: String
        description = when (priority) {
            4 -> {
                summaryTitle?.getDisplayText(context).toString()
            }
            6 -> {
                context.getString(R.string.compatibility_scan_description)
            }
            7 -> {
                context.getString(R.string.compatibility_not_recommended_transfered_warning)
            }
            8 -> {
                context.getString(R.string.phone_clone_failed_plugin_title)
            }
            9 -> {
                context.getString(R.string.phone_clone_failed_application_title)
            }
            10 -> {
                context.getString(R.string.app_data_not_restore_tips_new)
            }
            else -> {
                // For example, a non-encrypted group joins the formatted count, the spacer string
                // and the short file size. An encrypted-app group shows the size alone.
                val countUnit = context.getString(R.string.unit_system)
                val countText = formatCountText(false, countUnit)
                val sizeText = FormatUtils.formatFileSizeShort(context, this.size)
                if (isEncryptedAppAsGroup) {
                    "$sizeText"
                } else {
                    countText + context.getString(R.string.append_spaces_3) + sizeText
                }
            }
        }
        return description
    }

    /**
     * Leaves detail null when no branch fits, and the final step turns that into an empty string.
     */
    override fun getDetailText(context: Context): String {
        var detail: String? = null
        when (this.priority) {
            4 -> {
                // A finishTime of zero or below means no time is known, so priority 4 then shows
                // no detail.
                val finish = this.finishTime.takeIf { it > 0 }
                if (finish != null) {
                    detail = DateUtils.formatDateTime(context, finish, DateUtils.FORMAT_SHOW_DATE or
                            DateUtils.FORMAT_SHOW_TIME or
                            DateUtils.FORMAT_ABBREV_ALL)
                }
            }

            5 -> {
                // Only states 10, 13 and 14 give priority-5 rows a detail; any other state yields
                // an empty string.
                when (this.state) {
                    10 -> {
                        detail = context.getString(R.string.transfer_failure)
                    }

                    13 -> {
                        detail = context.getString(R.string.pending_update)
                    }

                    14 -> {
                        detail = context.getString(R.string.phone_clone_state_success)
                    }
                }
            }

            6 -> {
                detail = context.getString(R.string.compatibility_scan_title)
            }

            else -> {
                if (this.isAppShowAsGroup) {
                    // App-as-group rows look the title up with the invalid-id string rather than
                    // this item's own id, and fall back to the delegated title when the lookup
                    // gives null.
                    detail = ModuleTitleUtils.getTitle(
                        getInvalidIntId().toString(),
                        this.description, context
                    ) ?: this.title
                } else if (this.state == 13 && this.childItems.isNotEmpty()) {
                    detail = context.getString(R.string.update_app_suggest)
                } else {
                    detail = ModuleTitleUtils.getTitle(
                        this.id, this.description, context
                    ) ?: this.title
                }
            }
        }
        return detail ?: ""
    }

    /**
     * Only state 13 yields a warning; every other state gives an empty string.
     */
    override fun getReportText(context: Context): String {
        return when (state) {
            13 -> context.getString(R.string.compatibility_warning_new)

            else -> {
                return ""
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
        // Children are written as a plain list, so each child must itself be writable to a Parcel.
        parcel.writeList(childItems)
        parcel.writeByte(if (childExpandState) 1 else 0)
        parcel.writeByte(if (supportExpand) 1 else 0)
        parcel.writeByte(if (isAppShowAsGroup) 1 else 0)
        parcel.writeByte(if (isEncryptedAppAsGroup) 1 else 0)
        parcel.writeLong(finishTime)
        parcel.writeParcelable(summaryTitle, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism needs
         * in order to rebuild instances.
         */
        @JvmField
        val CREATOR = ReportGroupItemCreator()
    }

    class ReportGroupItemCreator : Parcelable.Creator<ReportGroupItem> {
        override fun createFromParcel(parcel: Parcel): ReportGroupItem {
            return ReportGroupItem(parcel)
        }

        override fun newArray(size: Int): Array<ReportGroupItem?> {
            return arrayOfNulls<ReportGroupItem>(size)
        }
    }
}
