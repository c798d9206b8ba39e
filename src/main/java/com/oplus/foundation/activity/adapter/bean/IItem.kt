package com.oplus.foundation.activity.adapter.bean

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.oplus.foundation.utils.InitialUtils
import java.util.Locale

/**
 * Parcelable so items can be passed through a Bundle or Intent between screens.
 */
interface IItem : Parcelable {
    companion object ItemCompanion {
        /**
         * The flags are kept as decimal strings, not ints, so they can be compared with string
         * values directly.
         */
        const val FLAG_ONE = "1"
        const val FLAG_TWO = "2"
        const val FLAG_FOUR = "4"
        const val FLAG_EIGHT = "8"
        const val FLAG_SIXTEEN = "16"
        /**
         * 272 is the sum of 256 and 16, so it overlaps FLAG_SIXTEEN if read as a bit mask.
         */
        const val FLAG_272 = "272"

        // Orders items by the lowercased initial of their title
        private val TITLE_COMPARATOR = Comparator<DataItem> { o1, o2 ->
            val value1 = InitialUtils.getInitial(o1.getTitle()).toString() ?: "0"
            val value2 = InitialUtils.getInitial(o2.getTitle()).toString() ?: "0"
            // Locale.ENGLISH keeps lowercasing the same on every device; a default locale such as
            // Turkish would map "I" differently.
            value1.lowercase(Locale.ENGLISH).compareTo(value2.lowercase(Locale.ENGLISH))
        }

        /**
         * Type codes run from 0 to 16 without gaps; a new type needs the next unused number.
         */
        const val TYPE_NONE = 0

        const val TYPE_PREPARE = 1

        const val TYPE_PROGRESS = 2

        const val TYPE_REPORT = 3

        const val TYPE_DETAIL = 4

        const val TYPE_GROUP = 5

        const val TYPE_RESERVED = 6

        const val TYPE_SELECTED = 7

        const val TYPE_VALID = 8

        const val TYPE_WAITING = 9

        const val TYPE_ACTIVE = 10

        const val TYPE_BACKUP = 11

        const val TYPE_CACHE = 12

        const val TYPE_DATA = 13

        const val TYPE_EXTRA = 14

        const val TYPE_FILTER = 15

        const val TYPE_GLOBAL = 16

        const val TAG = "IItem"

        /**
         * Always returns the same shared instance, which holds no state.
         */
        fun getTitleComparator(): Comparator<DataItem> {
            return TITLE_COMPARATOR
        }
    }

    fun getTitle(): String
    fun getName(): String
    fun setName(name: String)
    fun setSelectedFlag(value: Boolean)
    fun getId(): String
    fun isSelectable(): Boolean
    fun isChecked(): Boolean
    fun setChecked(checked: Boolean)
    fun getArguments(): Bundle?
    fun getIconRes(): Int
    fun getColor(context: Context): Int
    fun getSummary(): String
    fun setSummary(summary: String)
    fun getDescription(): String
    fun getDetailText(context: Context): String
    fun setSubtitle(subtitle: String)
    fun getDisplayName(context: Context, fullName: Boolean): String
    fun getState(): Int
    fun getPath(): String
    fun getProgressMax(): Int
    fun setProgress(progress: Int)
    fun getTotalSize(): Long
    fun getSize(): Long
    fun getDisplaySize(context: Context): String
    fun getLastModified(): Long
    fun getSortOrder(): Int
    fun setEnabled(enabled: Boolean)
    fun isVerified(): Boolean
    fun getStatusPair(context: Context): Pair<Boolean, String>
    fun setCount(count: Int)
    fun isRemovable(): Boolean
    fun setRemovable(enabled: Boolean)
    fun getPriority(): Int
    fun setVisible(visible: Boolean)
    fun setPackageName(packageName: String)
    fun isFinished(): Boolean
    fun setMimeType(mimeType: String)
    fun setCategory(category: Int)
    fun setStartTime(startTime: Long)
    fun setEndTime(endTime: Long)
    /**
     * Null means no error was recorded, as distinct from any numeric code.
     */
    fun getErrorCode(): Int?
    fun setErrorCode(errorCode: Int?)
    fun setRetryCount(count: Int)
    /**
     * Accepts null, as when there is no saved state to restore.
     */
    fun restoreState(savedState: Bundle?)
    fun isCancelable(): Boolean
    fun getElapsedTime(): Long
    fun setElapsedTime(elapsedTime: Long)
    fun setHighlighted(highlight: Boolean)
    fun setTransferred(transferred: Long)
}
