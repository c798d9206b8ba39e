/*
 * Wraps an IItem as a selectable, expandable group of child items and delegates all IItem members
 * it does not override to that wrapped item. The IPrepareGroupItem getters and setters read and
 * write the constructor properties under different names, so selection counts, sizes and load
 * flags live in those properties. getChildCount and getGroupTitle both compare selectCount with
 * selectableNODataCount to tell a partial selection from a full one. Parcelling depends on
 * writeToParcel and the Parcel constructor using the same field order.
 */
package com.oplus.foundation.activity.adapter.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.RiskyAppUtil
import app.selection.formatSelectionText
import app.selection.hasSelectableItems
import app.selection.isSelectable
import app.selection.isSpecialId
import java.util.Collections

/**
 * childItems defaults to a synchronized list, but the Parcel constructor passes a plain ArrayList
 * instead.
 */
data class PrepareGroupItem(
    @JvmField val item: IItem,
    @JvmField val childItems: MutableList<IItem> = Collections.synchronizedList(mutableListOf()),
    var childExpandState: Boolean = false, val supportExpand: Boolean,
    var selectCount: Int = 0, var selectSize: Long = 0L, val supportCustomAppData: Boolean = false,
    var noDataCount: Int = 0, var loadComplete: Boolean = false, var notSupportUCount: Int = 0
) : Parcelable, IItem by item, IPrepareGroupItem {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null wrapped item makes
     * the !! throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<IItem>(IItem::class.java.classLoader)!!,
        ArrayList<IItem>().also { list -> parcel.readList(list, IItem::class.java.classLoader) },
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    val kind: Int = 1

    /**
     * The JVM getter is renamed so it does not clash with the isSelectableGroup() override below.
     */
    @get:JvmName("isSelectableGroupValue")
    var isSelectableGroup: Boolean = false
        private set

    override fun isSelectableGroup(): Boolean = isSelectableGroup

    override fun getItem(): IItem = item

    override fun getChildItems(): MutableList<IItem> = childItems

    override fun isExpandable(): Boolean = supportExpand

    override fun isGroupVisible(): Boolean = childExpandState

    override fun setExpanded(expanded: Boolean) {
        childExpandState = expanded
    }

    /**
     * The next accessors map interface names onto properties: state and level use selectCount,
     * size and time use selectSize, count and step use noDataCount, progress and mode use
     * notSupportUCount.
     */
    override fun getPrepareState(): Int = selectCount

    override fun getPrepareSize(): Long = selectSize

    override fun setPrepareLevel(level: Int) {
        selectCount = level
    }

    override fun setPrepareTime(value: Long) {
        selectSize = value
    }

    /** Loading of the group has completed: only then may it be clicked or counted as prepared. */
    override fun isPrepareCancelled(): Boolean = loadComplete

    /**
     * Reports the same flag as isPrepareCancelled, so both return the same value at all times.
     */
    override fun isPrepareReady(): Boolean = loadComplete

    override fun setPrepared(prepared: Boolean) {
        loadComplete = prepared
    }

    override fun getPrepareCount(): Int = noDataCount

    override fun setPrepareStep(step: Int) {
        noDataCount = step
    }

    override fun getPrepareProgress(): Int = notSupportUCount

    override fun setPrepareMode(mode: Int) {
        notSupportUCount = mode
    }

    /** What a full selection adds to selectCount (1 per child, or its count), less the children without data. */
    private val selectableNODataCount: Int
        get() = childItems.sumOf { if (supportExpand) 1 else it.sortOrder } - noDataCount

    /**
     * state comes from the delegated item, so a completed load alone is enough to return true.
     */
    override fun isCollapsed(): Boolean = state == 12 || loadComplete

    // 0 = nothing selected, 1 = partly selected, 2 = fully selected
    override fun getChildCount(): Int {
            // Expandable groups add unselectable children to selectCount, because the full total
            // counts every child.
            val excludeSelectableCount = childItems.count { item ->
                item.isSelectable().not()
            }
            // Returns 0 whenever there are no selectable items or selectCount is zero.
            return if (hasSelectableItems() && selectCount != 0) {
                // Example for a non-expandable group: children with sortOrder 3 and 2 and
                // noDataCount 1 give a total of 4, so selectCount 4 returns 2 and selectCount 2
                // returns 1. For an expandable group with three children, one of them
                // unselectable, selectCount 2 plus 1 equals 3, so it returns 2. An empty child
                // list returns 2 once anything is selected.
                if (childItems.isNotEmpty() && (supportExpand || selectCount != selectableNODataCount)
                    && (!supportExpand || selectCount + excludeSelectableCount != selectableNODataCount)
                ) {
                    1
                } else {
                    2
                }
            } else {
                0
            }
        }

    override fun isPrepareDone(): Boolean = isSpecialId && loadComplete

    override fun isPrepareAvailable(context: Context): Boolean {
        // Only ids "9", "10" and "11" can return true, and each needs loadComplete; for "11", an
        // empty child list passes all().
        return when (id) {
            "9" -> loadComplete && childItems.any { child ->
                RiskyAppUtil.isRiskyApp(child.name)
            }
            "10" -> loadComplete && childItems.any { child ->
                !RomUpdateListManager.isSupportToTransferAppData(context, child.name)
            }
            "11" -> loadComplete && childItems.all { child ->
                child.isRemovable
            }
            else -> false
        }
    }

    override fun getDetailText(context: Context): String {
        // Integer.parseInt throws NumberFormatException if id is not numeric.
        val titleResId = ModuleTypeHelper.getTitleResId(
            Integer.parseInt(id), supportCustomAppData
        )
        return context.getString(titleResId)
    }

    override fun getGroupTitle(context: Context): String {
        var groupTitle = StringBuilder(formatSelectionText(context.getString(R.string.unit_system))).append(" | ")
        // A partial selection shows the selected size; no selection or a full one shows the
        // wrapped item's total size.
        groupTitle.append(
            if (selectCount > 0 && selectCount != selectableNODataCount)
                FormatUtils.formatFileSizeShort(
                    context,
                    selectSize
                )
            else
                FormatUtils.formatFileSizeShort(
                    context,
                    size
                )
        )
        return groupTitle.toString()
    }

    companion object CREATOR : Parcelable.Creator<PrepareGroupItem> {
        override fun createFromParcel(source: Parcel): PrepareGroupItem {
            return PrepareGroupItem(source)
        }

        override fun newArray(size: Int): Array<PrepareGroupItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun getStatusPair(context: Context): Pair<Boolean, String> {
        // The first value is true only when a checked child triggers the id's check; "11" always
        // returns false with a fixed tip, and any other id returns false with an empty string.
        when (id) {
            "11" -> {
                return Pair(
                    false,
                    context.resources.getString(R.string.app_cannot_update_new_phone_to_update)
                )
            }
            "10" -> {
                val hasRisk = childItems.any { item ->
                    item.isChecked && !RomUpdateListManager.isSupportToTransferAppData(context, item.name)
                }
                return if (hasRisk) {
                    Pair(hasRisk, context.resources.getString(R.string.app_data_select_compatibility_risk_tip))
                } else {
                    Pair(hasRisk, context.resources.getString(R.string.app_data_select_no_compatibility_risk_tip))
                }
            }
            "9" -> {
                val hasRisk = childItems.any { item ->
                    item.isChecked && RiskyAppUtil.isRiskyApp(item.name)
                }
                return if (hasRisk) {
                    Pair(hasRisk, context.resources.getString(R.string.app_select_safety_risk_tip))
                } else {
                    Pair(hasRisk, context.resources.getString(R.string.app_select_no_safety_risk_tip))
                }
            }
        }
        return Pair(false, "")
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order and encoding here must stay in step with the Parcel constructor: booleans are
     * written as single bytes, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(item, flags)
            writeList(childItems)
            writeByte(if (childExpandState) 1 else 0)
            writeByte(if (supportExpand) 1 else 0)
            writeInt(selectCount)
            writeLong(selectSize)
            writeByte(if (supportCustomAppData) 1 else 0)
            writeInt(noDataCount)
            writeByte(if (loadComplete) 1 else 0)
            writeInt(notSupportUCount)
        }
    }
}
