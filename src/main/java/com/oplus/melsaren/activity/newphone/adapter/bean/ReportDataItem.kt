/*
 * Wraps an IItem for report display, forwarding each IItem member to it both by Kotlin delegation
 * and by explicit overrides, so state read or set through the wrapper lives in the wrapped
 * instance. The one member with its own logic is getDisplaySize, which formats the wrapped item's
 * size instead of asking the item for its display text. Parceling stores only the wrapped item,
 * and the Parcel constructor with CREATOR rebuilds a new wrapper around it.
 */
package com.oplus.melsaren.activity.newphone.adapter.bean

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IItem

/**
 * This is not a data class, and delegation does not cover equals or hashCode, so two
 * ReportDataItem wrappers around the same item compare by reference and are not equal.
 */
class ReportDataItem(val item: IItem) : IItem by item {

    /**
     * Reads the wrapped item with the DataItem class loader; a null read throws at the non-null
     * assertion.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable(DataItem::class.java.classLoader)!!)

    override fun getSortOrder(): Int = item.sortOrder

    override fun getIconRes(): Int = item.iconRes

    override fun getColor(mContext: Context): Int = item.getColor(mContext)

    override fun restoreState(mBundle: Bundle?) = item.restoreState(mBundle)

    override fun setSubtitle(mStr: String) = item.setSubtitle(mStr)

    override fun getProgressMax(): Int = item.progressMax

    override fun setPackageName(mStr: String) = item.setPackageName(mStr)

    override fun setEnabled(mFlag: Boolean) = item.setEnabled(mFlag)

    override fun setSummary(time: String) = item.setSummary(time)

    override fun setCategory(mCategory: Int) = item.setCategory(mCategory)

    override fun getLastModified(): Long {
        return item.lastModified
    }

    override fun setCount(mCount: Int) = item.setCount(mCount)

    override fun getSummary(): String = item.summary

    override fun setProgress(mProgress: Int) = item.setProgress(mProgress)

    override fun isRemovable(): Boolean = item.isRemovable

    override fun setRemovable(mRemovable: Boolean) {
        item.isRemovable = mRemovable
    }

    override fun setVisible(flag: Boolean) = item.setVisible(flag)

    override fun setMimeType(mMimeType: String) = item.setMimeType(mMimeType)

    override fun isSelectable(): Boolean = item.isSelectable

    override fun getPriority(): Int = item.priority

    override fun setStartTime(time: Long) = item.setStartTime(time)

    override fun setEndTime(time: Long) = item.setEndTime(time)

    override fun setTransferred(mSize: Long) = item.setTransferred(mSize)

    //显示容量
    override fun getDisplaySize(mContext: Context): String {
        // Ignores the wrapped item's own getDisplaySize and formats item.size with
        // FormatUtils.formatFileSizeShort, so the text depends only on the size value and the
        // context.
        return FormatUtils.formatFileSizeShort(mContext, item.size)
    }

    override fun isVerified(): Boolean = item.isVerified

    override fun getDescription(): String = item.description

    override fun isCancelable(): Boolean = item.isCancelable

    override fun isFinished(): Boolean = item.isFinished

    override fun getDisplayName(mContext: Context, mUseType: Boolean): String =
        item.getDisplayName(mContext, mUseType)

    override fun getErrorCode(): Int? = item.errorCode

    override fun setErrorCode(errorCode: Int?) {
        item.errorCode = errorCode
    }

    override fun setRetryCount(mRetryCount: Int) = item.setRetryCount(mRetryCount)

    override fun getExtra(): String = item.extra

    /**
     * Unlike AppItem, which returns the title here, this forwards to the wrapped item's own detail
     * text.
     */
    override fun getDetailText(mContext: Context): String {
        return item.getDetailText(mContext)
    }

    //总容量
    override fun getTotalSize(): Long = item.totalSize

    override fun getElapsedTime(): Long = item.elapsedTime

    override fun setElapsedTime(elapsedTime: Long) {
        item.elapsedTime = elapsedTime
    }

    override fun getArguments(): Bundle? = item.arguments

    override fun setName(mName: String) = item.setName(mName)

    override fun setSelectedFlag(mFlag: Boolean) = item.setSelectedFlag(mFlag)

    override fun getStatusPair(mContext: Context): Pair<Boolean, String> =
        item.getStatusPair(mContext)

    override fun setHighlighted(mFlag: Boolean) = item.setHighlighted(mFlag)

    override fun getId(): String = item.id

    override fun getPath(): String = item.path

    override fun getSize(): Long = item.size

    override fun getState(): Int = item.state

    override fun getTitle(): String = item.title

    override fun isChecked(): Boolean = item.isChecked

    override fun setChecked(value: Boolean) {
        item.isChecked = value
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the wrapped item is written, so the wrapper's identity is not kept. Reading back yields
     * a new ReportDataItem around a newly created item.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(item, flags)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel needs to
     * rebuild instances. newArray returns an array of the given size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<ReportDataItem> {
        override fun createFromParcel(parcel: Parcel): ReportDataItem {
            return ReportDataItem(parcel)
        }

        override fun newArray(size: Int): Array<ReportDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
