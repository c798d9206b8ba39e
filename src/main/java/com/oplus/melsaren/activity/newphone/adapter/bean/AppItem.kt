/*
 * Wraps an IItem so it can be shown as an app entry with an optional icon drawable. Every IItem
 * member is forwarded to the wrapped item, both through Kotlin delegation and through explicit
 * overrides, so getters read from and setters write into that same shared instance. The one
 * exception is getDetailText, which returns the item's title. Parceling writes only the wrapped
 * item, and the Parcel constructor rebuilds the wrapper from it with no icon.
 */
package com.oplus.melsaren.activity.newphone.adapter.bean

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IAppItem
import com.oplus.foundation.activity.adapter.bean.IItem

/**
 * As a data class, equals, hashCode and copy use both item and icon; copy keeps the same item
 * reference, so a setter called on a copy also changes the original's item.
 */
data class AppItem(val item: IItem, override var icon: Drawable? = null) : IAppItem, IItem by item {

    /**
     * Reads the wrapped item back with the DataItem class loader. A null read fails at the
     * non-null assertion, and a value that is not an IItem fails the cast. The icon is not in the
     * parcel, so it takes its default of null.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<Parcelable>(DataItem::class.java.classLoader)!! as IItem) {
    }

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

    override fun getLastModified(): Long = item.lastModified

    override fun setCount(mCount: Int) = item.setCount(mCount)

    override fun getSummary(): String = item.summary

    override fun setProgress(mProgress: Int) = item.setProgress(mProgress)

    override fun isRemovable(): Boolean = item.isRemovable

    override fun setRemovable(mRemovable: Boolean) {
        item.isRemovable = mRemovable
    }

    override fun setVisible(flag: Boolean) = item.setVisible(flag)

    override fun setStartTime(time: Long) = item.setStartTime(time)

    override fun setEndTime(time: Long) = item.setEndTime(time)

    override fun setMimeType(mMimeType: String) = item.setMimeType(mMimeType)

    override fun isSelectable(): Boolean = item.isSelectable

    override fun getPriority(): Int = item.priority

    override fun setTransferred(mSize: Long) = item.setTransferred(mSize)

    override fun getDisplaySize(mContext: Context): String = item.getDisplaySize(mContext)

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
     * Returns the wrapped item's title rather than its detail text, unlike the other members,
     * which forward to the matching member of the item.
     */
    override fun getDetailText(mContext: Context): String {
        return item.title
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
     * Only the wrapped item is written. For example, an AppItem(x, d) with a non-null d comes back
     * as AppItem(x', null), which is not equal to the original.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(item, flags)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which Parcel looks up
     * to rebuild AppItem instances.
     */
    companion object CREATOR : Parcelable.Creator<AppItem> {
        override fun createFromParcel(parcel: Parcel): AppItem {
            return AppItem(parcel)
        }

        override fun newArray(size: Int): Array<AppItem?> {
            return arrayOfNulls(size)
        }
    }
}
