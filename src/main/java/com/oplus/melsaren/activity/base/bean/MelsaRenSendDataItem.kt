/*
 * Wraps a DataItem so it can act as an IItem and be passed as a Parcelable. Every IItem member
 * except getDisplaySize forwards to the wrapped item, so all changes land on that one shared
 * DataItem. getDisplaySize maps the item's state to a status string and lets a non-blank extra
 * text take its place. It knows fewer states than the receive-side wrapper: only 0, 5, 6, 7 and 10
 * produce text. Parceling carries only the wrapped item, and data-class equality and hashing
 * depend on item alone.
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
data class MelsaRenSendDataItem(val item: DataItem) : Parcelable, IItem {
    /**
     * Reads back the one DataItem that writeToParcel stored, using DataItem's class loader. A null
     * in that slot makes the !! throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DataItem::class.java.classLoader)!!
    )

    /**
     * The wrapped item is the only value written, matching the single read in the parcel
     * constructor; extra fields would need matching writes and reads in the same order. The
     * unparceled side gets its own DataItem, so its setters do not touch the original.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    /**
     * No CONTENTS_FILE_DESCRIPTOR flag is reported for this wrapper.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each override from here on, apart from getDisplaySize, hands the call to item as is, so
     * state set through this wrapper is stored in the shared DataItem.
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

    override fun setRemovable(value: Boolean) {
        item.setRemovable(value)
    }

    override fun getSize(): Long {
        return item.getSize()
    }

    /**
     * getDisplaySize switches on this value to decide which text to show.
     */
    override fun getState(): Int {
        return item.getState()
    }

    override fun isFinished(): Boolean {
        return item.isFinished()
    }

    override fun getName(): String {
        return item.getName()
    }

    override fun setErrorCode(value: Int?) {
        item.setErrorCode(value)
    }

    override fun setRetryCount(value: Int) {
        item.setRetryCount(value)
    }

    /**
     * Maps the state to a resource ID, with 0 meaning no text, and then prefers a non-blank extra
     * over that resource. States 0 and 5 pick send_break when isTypeEight() is true and otherwise
     * pick a waiting or sending string. States 6 and 7 give transfer_complete and state 10 gives
     * transfer_failure. States 2, 4 and 9, which the receive wrapper labels, fall to else here and
     * give "".
     */
    override fun getDisplaySize(context: Context): String {
        // 根据状态选择提示文本，extra 不为空时优先返回 extra
        val sizeText = when (getState()) {
            0 -> {
                if (isTypeEight()) {
                    R.string.send_break
                } else {
                    R.string.item_state_text_waiting_send
                }
            }
            5 -> {
                if (isTypeEight()) {
                    R.string.send_break
                } else {
                    R.string.item_state_text_sending
                }
            }
            6 -> R.string.transfer_complete
            7 -> R.string.transfer_complete
            10 -> R.string.transfer_failure
            else -> 0
        }

        // Example: state 0 with isTypeEight() false and extra "" returns the
        // item_state_text_waiting_send string, and the same state with extra "abc" returns "abc".
        // State 2 returns "" whatever extra holds, since extra is only checked once a resource was
        // chosen.
        return when {
            sizeText != 0 -> getExtra().takeIf { getExtra().isNotBlank() } ?: context.getString(sizeText)
            else -> ""
        }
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

    override fun isVerified(): Boolean {
        return item.isVerified()
    }

    override fun setHighlighted(value: Boolean) {
        item.setHighlighted(value)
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
     * getDisplaySize reads this twice, once to test for blank text and once to return it.
     */
    override fun getExtra(): String {
        return item.getExtra()
    }

    override fun getDetailText(context: Context): String {
        return item.getDetailText(context)
    }

    override fun getErrorCode(): Int? {
        return item.getErrorCode()
    }

    override fun getStatusPair(context: Context): Pair<Boolean, String> {
        return item.getStatusPair(context)
    }

    /**
     * Android's parceling finds this CREATOR to recreate instances. createFromParcel routes
     * through the parcel constructor, and newArray hands back an array of nulls of the given size.
     */
    companion object CREATOR : Parcelable.Creator<MelsaRenSendDataItem> {
        override fun createFromParcel(parcel: Parcel): MelsaRenSendDataItem {
            return MelsaRenSendDataItem(parcel)
        }

        override fun newArray(size: Int): Array<MelsaRenSendDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
