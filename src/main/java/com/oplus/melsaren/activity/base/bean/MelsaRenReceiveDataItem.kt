/*
 * Wraps a DataItem so it can act as an IItem and be passed as a Parcelable. Every IItem member
 * except getDisplaySize forwards straight to the wrapped item, so reads and writes all hit that
 * one shared DataItem object. getDisplaySize is the only member with its own logic. It turns the
 * item's numeric state into a status line, picking between two string resources by isTypeEight()
 * and preferring the item's extra text when that text is not blank. Parceling writes and reads
 * only the wrapped item, and as a data class its equals and hashCode also rest on item alone.
 */
package com.oplus.melsaren.activity.base.bean

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.R
import com.oplus.foundation.activity.adapter.bean.DataItem
import com.oplus.foundation.activity.adapter.bean.IItem
import app.selection.isTypeEight

/**
 * 实体类，实现了IItem，Parcelable接口
 */
data class MelsaRenReceiveDataItem(val item: DataItem) : Parcelable, IItem {
    /**
     * Rebuilds the wrapper from a parcel written by writeToParcel by reading back the single
     * DataItem with DataItem's class loader. If the parcel holds null in that slot, the !! throws
     * NullPointerException and no wrapper is created.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DataItem::class.java.classLoader)!!
    )

    /**
     * Writes only the wrapped item, which is the one value the parcel constructor reads back, so
     * any added field must be written here and read there in the same order. After unparceling,
     * the receiver holds a fresh DataItem, so setters called on it do not reach the sender's
     * instance.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    /**
     * Reports no special contents, so the CONTENTS_FILE_DESCRIPTOR flag is not set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * From here on, each override other than getDisplaySize passes through to item unchanged, so
     * setters change the shared DataItem and getters return whatever it currently holds.
     */
    override fun getId(): String {
        return item.getId()
    }

    override fun getSortOrder(): Int {
        return item.getSortOrder()
    }

    override fun getTitle(): String {
        return item.getTitle()
    }

    override fun getDescription(): String {
        return item.getDescription()
    }

    override fun getIconRes(): Int {
        return item.getIconRes()
    }

    override fun getColor(context: Context): Int {
        return item.getColor(context)
    }

    override fun getArguments(): Bundle? {
        return item.getArguments()
    }

    override fun isCancelable(): Boolean {
        return item.isCancelable()
    }

    override fun restoreState(bundle: Bundle?) {
        item.restoreState(bundle)
    }

    override fun setSubtitle(value: String) {
        item.setSubtitle(value)
    }

    override fun getProgressMax(): Int {
        return item.getProgressMax()
    }

    override fun setPackageName(value: String) {
        item.setPackageName(value)
    }

    override fun setEnabled(value: Boolean) {
        item.setEnabled(value)
    }

    override fun setSummary(value: String) {
        item.setSummary(value)
    }

    override fun setCategory(value: Int) {
        item.setCategory(value)
    }

    override fun getLastModified(): Long {
        return item.getLastModified()
    }

    override fun setCount(value: Int) {
        item.setCount(value)
    }

    override fun getSummary(): String {
        return item.getSummary()
    }

    override fun isRemovable(): Boolean {
        return item.isRemovable()
    }

    override fun setProgress(value: Int) {
        item.setProgress(value)
    }

    override fun setVisible(value: Boolean) {
        item.setVisible(value)
    }

    override fun setRemovable(value: Boolean) {
        item.setRemovable(value)
    }

    override fun isFinished(): Boolean {
        return item.isFinished()
    }

    override fun setStartTime(value: Long) {
        item.setStartTime(value)
    }

    override fun setEndTime(value: Long) {
        item.setEndTime(value)
    }

    override fun setMimeType(value: String) {
        item.setMimeType(value)
    }

    override fun isSelectable(): Boolean {
        return item.isSelectable()
    }

    override fun getPriority(): Int {
        return item.getPriority()
    }

    override fun setTransferred(value: Long) {
        item.setTransferred(value)
    }

    override fun getPath(): String {
        return item.getPath()
    }

    override fun getSize(): Long {
        return item.getSize()
    }

    /**
     * This value is what getDisplaySize switches on to choose its text.
     */
    override fun getState(): Int {
        return item.getState()
    }

    override fun setErrorCode(value: Int?) {
        item.setErrorCode(value)
    }

    override fun setRetryCount(value: Int) {
        item.setRetryCount(value)
    }

    /**
     * Builds the status text in two steps. First it maps the state to a string resource ID, using
     * 0 as the marker for a state with no text. Then it returns the item's extra text if that is
     * not blank, or else the resolved resource. States 0, 2, 5 and 9 choose between two resources
     * by isTypeEight(), states 4, 6 and 7 share transfer_complete, and state 10 maps to
     * transfer_failure.
     */
    override fun getDisplaySize(context: Context): String {
        // 根据状态选择提示文本，extra 不为空时优先返回 extra
        val sizeText = when (getState()) {
            0 -> {
                if (isTypeEight()) {
                    R.string.receive_break
                } else {
                    R.string.item_state_text_waiting_receiving
                }
            }
            2 -> {
                if (isTypeEight()) {
                    R.string.restore_break
                } else {
                    R.string.item_state_text_restoring
                }
            }
            4 -> R.string.transfer_complete
            5 -> {
                if (isTypeEight()) {
                    R.string.receive_break
                } else {
                    R.string.item_state_text_receiving
                }
            }
            6 -> R.string.transfer_complete
            7 -> R.string.transfer_complete
            9 -> {
                if (isTypeEight()) {
                    R.string.restore_break
                } else {
                    R.string.state_send_complete
                }
            }
            10 -> R.string.transfer_failure
            else -> 0
        }

        // Example: state 5 with isTypeEight() false and extra "" gives the
        // item_state_text_receiving string, and the same state with extra "abc" gives "abc". A
        // blank extra such as "  " falls through to the resource. State 3 gives "" even when extra
        // is non-blank, because extra is only consulted for mapped states.
        return when {
            sizeText != 0 -> getExtra().takeIf { getExtra().isNotBlank() } ?: context.getString(sizeText)
            else -> ""
        }
    }

    override fun isChecked(): Boolean {
        return item.isChecked()
    }

    override fun setChecked(value: Boolean) {
        item.setChecked(value)
    }

    override fun setName(value: String) {
        item.setName(value)
    }

    override fun setSelectedFlag(value: Boolean) {
        item.setSelectedFlag(value)
    }

    /**
     * getDisplaySize calls this twice per call, testing the first result for blankness and
     * returning the second.
     */
    override fun getExtra(): String {
        return item.getExtra()
    }

    override fun getDetailText(context: Context): String {
        return item.getDetailText(context)
    }

    override fun isVerified(): Boolean {
        return item.isVerified()
    }

    override fun getName(): String {
        return item.getName()
    }

    override fun getErrorCode(): Int? {
        return item.getErrorCode()
    }

    override fun getStatusPair(context: Context): Pair<Boolean, String> {
        return item.getStatusPair(context)
    }

    override fun getTotalSize(): Long {
        return item.getTotalSize()
    }

    override fun getDisplayName(context: Context, isPadRotation: Boolean): String {
        return item.getDisplayName(context, isPadRotation)
    }

    override fun getElapsedTime(): Long {
        return item.getElapsedTime()
    }

    override fun setElapsedTime(value: Long) {
        item.setElapsedTime(value)
    }

    override fun setHighlighted(value: Boolean) {
        item.setHighlighted(value)
    }

    /**
     * Android's parceling looks up this CREATOR to rebuild instances. createFromParcel goes
     * through the parcel constructor, and newArray returns an array of null slots of the requested
     * size.
     */
    companion object CREATOR : Parcelable.Creator<MelsaRenReceiveDataItem> {
        override fun createFromParcel(parcel: Parcel): MelsaRenReceiveDataItem {
            return MelsaRenReceiveDataItem(parcel)
        }

        override fun newArray(size: Int): Array<MelsaRenReceiveDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
