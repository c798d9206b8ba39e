/*
 * Wraps one IItem as a parcelable group row for the progress list, forwarding every IItem member
 * it does not override to the wrapped item. Its own fields hold the group state: the child list,
 * an expansion flag, whether expansion is supported, a view type returned as the priority, and an
 * int returned as the child count. Titles are built from the wrapped item's data plus context
 * resources. The Parcel constructor and writeToParcel must keep the same field order so a group
 * round-trips through a Parcel.
 */
package com.oplus.foundation.activity.adapter.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.utils.ModuleTitleUtils
import app.selection.formatCountText
import app.selection.isTerminalState
import app.selection.isTypeEight

data class ProgressGroupItem(
    private val item: IItem,
    private val childItems: MutableList<IItem> = mutableListOf(),
    private var childExpandState: Boolean = false,
    private val supportExpand: Boolean,
    private val viewType: Int = 1,
    private val checkState: Int = 0
) : Parcelable, IItem by item, IProgressGroupItem {

    /**
     * Reads the six values in exactly the order writeToParcel writes them, and the !! throws if
     * the wrapped item was parcelled as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Parcelable>(IItem::class.java.classLoader)!! as IItem,
        mutableListOf<IItem>().apply {
            // readList fills the freshly created list, so each unparcelled group owns its own
            // mutable child list.
            parcel.readList(this, IItem::class.java.classLoader)
        },
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt()

    ) {

    }

    override fun isSelectableGroup(): Boolean {
        // A group counts as selectable when either of the two helper checks on this item holds.
        return isTerminalState() || isTypeEight()
    }

    /**
     * Joins the formatted count text, a spacer string resource and the wrapped item's size in
     * short file-size form into one subtitle line.
     */
    override fun getGroupTitle(context: Context): String {
        val type = formatCountText(
            format = context.getString(R.string.unit_system)
        )
        val size = FormatUtils.formatFileSizeShort(context, getSize())

        return "$type${context.getString(R.string.append_spaces_3)}$size"
    }

    override fun getDetailText(context: Context): String {
        // Prefers the module title looked up by id and description, and falls back to the wrapped
        // item's own title when that lookup returns null.
        return ModuleTitleUtils.getTitle(id, description, context) ?: getTitle()
    }

    /**
     * The getters used here return the raw fields, so isGroupVisible writes childExpandState,
     * getPriority writes viewType and getChildCount writes checkState.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(getItem(), flags)
        parcel.writeList(childItems)
        parcel.writeByte(if (isGroupVisible()) 1 else 0)
        parcel.writeByte(if (isExpandable()) 1 else 0)
        parcel.writeInt(getPriority())
        parcel.writeInt(getChildCount())
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<ProgressGroupItem> {
        override fun createFromParcel(parcel: Parcel): ProgressGroupItem {
            return ProgressGroupItem(parcel)
        }

        override fun newArray(size: Int): Array<ProgressGroupItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun getChildCount(): Int {
        return checkState
    }

    override fun getChildItems(): MutableList<IItem> {
        return childItems
    }

    override fun isCollapsed(): Boolean {
        return true
    }

    override fun isGroupVisible(): Boolean {
        return childExpandState
    }

    override fun isExpandable(): Boolean {
        return supportExpand
    }

    override fun setExpanded(expanded: Boolean) {
        // Because childExpandState takes part in equals and hashCode, calling this changes both
        // results for the same instance.
        childExpandState = expanded
    }

    override fun getPriority(): Int {
        return viewType
    }

    override fun getItem(): IItem {
        return item
    }

    override fun toString(): String {
        return "ProgressGroupItem(item=$item, childItems=$childItems, childExpandState=$childExpandState, supportExpand=$supportExpand, " +
                "viewType=$viewType, checkState=$checkState)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressGroupItem) return false

        if (item != other.item) return false
        if (childItems != other.childItems) return false
        if (childExpandState != other.childExpandState) return false
        if (supportExpand != other.supportExpand) return false
        if (viewType != other.viewType) return false
        if (checkState != other.checkState) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same six fields that equals compares, using the usual multiplier of 31, so
        // equal groups produce equal hash codes.
        var result = item.hashCode()
        result = 31 * result + childItems.hashCode()
        result = 31 * result + childExpandState.hashCode()
        result = 31 * result + supportExpand.hashCode()
        result = 31 * result + viewType
        result = 31 * result + checkState
        return result
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
