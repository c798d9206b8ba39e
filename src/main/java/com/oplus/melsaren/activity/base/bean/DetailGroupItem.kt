/*
 * Presents a wrapped IItem as an expandable group over a mutable list of child items, delegating
 * most IItem members to the wrapped item while computing counts, totals and colour from the
 * children. The checked-child count from getLevel and the checked-size total from getDuration feed
 * getChildCount's 0/1/2 state, the title text and the colour. Besides the children, the only
 * mutable state is the expansion flag: setExpanded writes it, and isChildExpanded and
 * isGroupVisible read it. The parcel constructor must read fields in the order writeToParcel
 * writes them: base item, child list, expansion byte, mode.
 */
package com.oplus.melsaren.activity.base.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.activity.adapter.bean.IDetailGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import app.selection.isSelectable
import java.util.Locale

data class DetailGroupItem(
    private val baseItem: IItem,
    private val children: MutableList<IItem> = mutableListOf(),
    private var childExpandState: Boolean = false,
    private val mode: Int = 3
) : Parcelable, IItem by baseItem, IDetailGroupItem {

    override fun getItem(): IItem = baseItem

    override fun getChildItems(): MutableList<IItem> = children

    /** Groups are ordered and told apart by their mode (3 mixed, 4 none, 5 all, 6 not set as default). */
    override fun getPriority(): Int = mode

    /**
     * Reads in the same order writeToParcel writes; the non-null assertion throws if the base item
     * is read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Parcelable>(IItem::class.java.classLoader)!! as IItem,
        ArrayList<IItem>().also { parcel.readList(it, IItem::class.java.classLoader) },
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    override fun getLevel(): Int {
        // For example, 5 children with 3 checked gives 3, which is the numerator in the title.
        return children.count { it.isChecked }
    }

    override fun getDuration(): Long {
        // Only checked children add their size, so an empty or fully unchecked group gives 0.
        return children.filter { it.isChecked }.sumOf { it.size }
    }

    override fun getChildCount(): Int {
        val notSelectableCount = children.count { !it.isSelectable() }
        val level = getLevel()
        // 2 when every selectable child is checked, 1 when only some are
        return when {
            // Any removable group yields 0, even when children are checked.
            level == 0 || isRemovable() -> 0
            // With getSortOrder 5 and 1 non-selectable child, 4 checked gives 4 + 1 == 5, so 2; 3
            // checked gives 1.
            level + notSelectableCount == getSortOrder() -> 2
            else -> 1
        }
    }

    override fun getSortOrder(): Int {
        return baseItem.getSortOrder()
    }

    override fun getDepth(): Int {
        // getViewType returns mode, so only mode 4 gets depth 0.
        return if (getViewType() == 4) 0 else 8
    }

    override fun isExpandable(): Boolean {
        return true
    }

    override fun getIconRes(): Int {
        return baseItem.getIconRes()
    }

    override fun getTagVisibility(): Int = if (children.isEmpty()) View.GONE else View.VISIBLE

    override fun getColor(context: Context): Int {
        // A checked child that is not selectable does not switch to the highlight colour.
        if (children.any { it.isSelectable() && it.isChecked }) {
            return ContextCompat.getColor(context, R.color.verify_code_check_fail_color)
        }
        return COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorSecondNeutral)
    }

    fun getViewType(): Int {
        return mode
    }

    fun isChildExpanded(): Boolean {
        return childExpandState
    }

    override fun isGroupVisible(): Boolean {
        return childExpandState
    }

    override fun isSelectableGroup(): Boolean {
        return false
    }

    override fun setExpanded(isExpanded: Boolean) {
        childExpandState = isExpanded
    }

    override fun isCollapsed(): Boolean {
        return true
    }

    override fun getGroupTitle(context: Context): String {
        // The "checked/total" pair is formatted into the unit_system string, then a spacing string
        // and the short size text are appended.
        val displayText = formatSelectionSummary(context.getString(R.string.unit_system))
        val durationText = FormatUtils.formatFileSizeShort(context, getDuration())
        return "$displayText${context.getString(R.string.append_spaces_3)}$durationText"
    }

    fun formatSelectionSummary(template: String?): CharSequence {
        val builder = StringBuilder()
        val locale = Locale.getDefault()
        val isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL

        // In RTL locales each number is wrapped in a right-to-left embedding and a pop-directional
        // mark, so "3/5" keeps its number order around the slash.
        if (isRtl) {
            builder.append("\u202B")
        }
        builder.append(String.format(locale, "%d", getLevel()))
        if (isRtl) {
            builder.append("\u202C")
        }

        builder.append("/")

        if (isRtl) {
            builder.append("\u202B")
        }
        builder.append(String.format(locale, "%d", getSortOrder()))
        if (isRtl) {
            builder.append("\u202C")
        }

        // The whole pair is passed to the template as a single argument; with a null template, the
        // bare pair is returned.
        return if (template != null) String.format(locale, template, builder.toString()) else builder.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(baseItem, flags)
        parcel.writeList(children)
        // Written as 1 or 0 and read back as "not zero", so any nonzero byte restores as expanded.
        parcel.writeByte(if (isChildExpanded()) 1 else 0)
        parcel.writeInt(getViewType())
    }

    companion object CREATOR : Parcelable.Creator<DetailGroupItem> {
        override fun createFromParcel(parcel: Parcel): DetailGroupItem {
            return DetailGroupItem(parcel)
        }

        override fun newArray(size: Int): Array<DetailGroupItem?> {
            return arrayOfNulls(size)
        }
    }
}
