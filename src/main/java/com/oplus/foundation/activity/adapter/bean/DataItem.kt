/*
 * Holds one row of backup and restore progress as a parcelable data class that the progress
 * adapter shows through IItem. None of the named properties or IItem accessors below has its own
 * storage; each reads or writes one of the constructor fields, so a value written under one name
 * is read back under another. Because they all land in constructor fields, every such value takes
 * part in equals, hashCode and copy, and survives parceling. Display text and colour are worked
 * out on demand from id, state and packageName with a Context.
 */
package com.oplus.foundation.activity.adapter.bean

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.ContextCompat
import app.selection.isTerminalState
import app.selection.isTypeEight
import com.oplus.backuprestore.R
import com.oplus.foundation.utils.ModuleTitleUtils
import com.oplus.foundation.utils.ModuleTypeHelper
import kotlinx.parcelize.Parcelize

/**
 * viewType doubles as the IItem priority that the adapter returns as the RecyclerView view type,
 * so the default 2 uses the pool sized for 20 holders.
 */
@Parcelize
data class DataItem(
        @JvmField val id: String,
        val viewType: Int = 2,
        @JvmField var title: String = "",
        var parentState: Int? = null,
        var subTitle: String = "",
        @JvmField var packageName: String = "",
        var totalCount: Int = 0,
        var completedCount: Int = 0,
        var iconResourceId: Int = 0,
        @JvmField var size: Long = 0,
        var cacheSize: Long = 0,
        var apkSize: Long = 0,
        var appDataSize: Long = 0,
        @JvmField var path: String = "",
        var applicationName: String = "",
        var sourceBundle: Bundle? = null, // extra bundle data
        @JvmField var state: Int = 0,
        var noData: Boolean = false,
        @JvmField var isChecked: Boolean = false,
        var isSupportChecked: Boolean = false,
        var notSupportOnU: Boolean = false,
        var notSupportAppDataTransfer: Boolean = false,
        var shouldTransferCloneData: Boolean = true
) : IItem, Parcelable {

    override fun getPriority(): Int {
        return viewType
    }

    /**
     * Only a row whose size is unavailable gets text, the not-recommended notice; otherwise the
     * result is empty.
     */
    override fun getDisplayName(context: Context, sizeUnAvailable: Boolean): String {
        return if (sizeUnAvailable) {
            context.resources.getString(R.string.not_recommend_migration_items)
        } else {
            ""
        }
    }

    override fun getDisplaySize(context: Context) = ""

    override fun getStatusPair(context: Context): Pair<Boolean, String> {
        return Pair(false, "")
    }

    /**
     * Worked through: when isTypeEight() holds, states 0, 1, 2, 5 and 9 return the warn colour;
     * state 10 returns it in every case; any other state, such as 3, falls through to the normal
     * list text colour.
     */
    override fun getColor(context: Context): Int {
        val warnColor = ContextCompat.getColor(context, R.color.state_color_warn)
        if (isTypeEight()) {
            when (state) {
                // states shown in the warning color
                0, 1, 2, 5, 9 -> return warnColor
            }
        }
        if (state == 10) {
            return warnColor
        }
        return ContextCompat.getColor(context, R.color.list_item_state_text_color)
    }

    /**
     * Field map: description uses packageName, category iconResourceId, retryCount completedCount,
     * summary applicationName, arguments sourceBundle, elapsedTime apkSize, transferred
     * appDataSize, errorCode parentState, sortOrder totalCount, removable notSupportOnU, enabled
     * notSupportAppDataTransfer, selected shouldTransferCloneData, highlighted isSupportChecked,
     * selectable noData and lastModified cacheSize. The JvmName annotations keep the generated
     * accessors from clashing with the IItem methods of the same names.
     */
    @get:JvmName("getDescriptionValue")
    var description: String
        get() = packageName
        set(value) {
            packageName = value
        }

    @set:JvmName("setCategoryValue")
    var category: Int
        get() = iconResourceId
        set(value) {
            iconResourceId = value
        }

    override fun getExtra(): String = subTitle

    /**
     * Stored in completedCount, so retryCount and getProgressMax both read back the value set
     * here.
     */
    override fun setRetryCount(retryCount: Int) {
        this.completedCount = retryCount
    }

    val retryCount: Int
        get() = completedCount

    @get:JvmName("getSummaryValue")
    @set:JvmName("setSummaryValue")
    var summary: String
        get() = applicationName
        set(value) {
            applicationName = value
        }

    override fun setSubtitle(subtitle: String) {
        this.subTitle = subtitle
    }

    /**
     * Replaces sourceBundle outright, null included; arguments and getArguments return this same
     * reference.
     */
    override fun restoreState(bundle: Bundle?) {
        this.sourceBundle = bundle
    }

    @get:JvmName("getArgumentsValue")
    val arguments: Bundle?
        get() {
            return this.sourceBundle
        }

    @get:JvmName("getElapsedTimeValue")
    @set:JvmName("setElapsedTimeValue")
    var elapsedTime: Long
        get() = apkSize
        set(value) {
            apkSize = value
        }

    @set:JvmName("setTransferredValue")
    var transferred: Long
        get() = appDataSize
        set(value) {
            appDataSize = value
        }

    @get:JvmName("getErrorCodeValue")
    @set:JvmName("setErrorCodeValue")
    var errorCode: Int?
        get() = parentState
        set(value) {
            parentState = value
        }

    @get:JvmName("getSortOrderValue")
    var sortOrder: Int
        get() = totalCount
        set(value) {
            totalCount = value
        }

    @set:JvmName("setRemovableValue")
    var removable: Boolean
        get() = notSupportOnU
        set(value) {
            notSupportOnU = value
        }

    @set:JvmName("setEnabledValue")
    var enabled: Boolean
        get() = notSupportAppDataTransfer
        set(value) {
            notSupportAppDataTransfer = value
        }

    var selected: Boolean
        get() = shouldTransferCloneData
        set(selected) {
            shouldTransferCloneData = selected
        }

    @set:JvmName("setHighlightedValue")
    var highlighted: Boolean
        get() = isSupportChecked
        set(value) {
            isSupportChecked = value
        }

    var selectable: Boolean
        get() = noData
        set(value) {
            noData = value
        }

    @get:JvmName("getLastModifiedValue")
    var lastModified: Long
        get() = cacheSize
        set(value) {
            cacheSize = value
        }

    /**
     * The IItem methods below read and write the same fields as the properties above; see the
     * note on description for which field holds what.
     */
    override fun getId(): String = id

    override fun getTitle(): String = title

    /**
     * The value lands in title, so getTitle returns it and getDetailText falls back to it.
     */
    override fun setMimeType(mimeType: String) {
        title = mimeType
    }

    override fun getName(): String = packageName

    /**
     * Writes packageName, the same field that description and getDescription read.
     */
    override fun setName(name: String) {
        packageName = name
    }

    override fun getDescription(): String = description

    /**
     * Writes path, not packageName, so getName and getDescription keep the earlier package name.
     */
    override fun setPackageName(packageName: String) {
        path = packageName
    }

    override fun getPath(): String = path

    override fun getSize(): Long = size

    /**
     * Stored in size, the field getSize returns.
     */
    override fun setEndTime(endTime: Long) {
        size = endTime
    }

    override fun getState(): Int = state

    /**
     * The progress value becomes state, which getState returns and getColor uses to pick the
     * colour.
     */
    override fun setProgress(progress: Int) {
        state = progress
    }

    override fun isChecked(): Boolean = isChecked

    override fun setChecked(checked: Boolean) {
        isChecked = checked
    }

    override fun getSortOrder(): Int = sortOrder

    /**
     * Goes through sortOrder into totalCount.
     */
    override fun setCount(count: Int) {
        sortOrder = count
    }

    /**
     * Returns completedCount, the same field setRetryCount writes.
     */
    override fun getProgressMax(): Int = completedCount

    override fun getIconRes(): Int = category

    override fun setCategory(category: Int) {
        this.category = category
    }

    override fun getSummary(): String = summary

    override fun setSummary(summary: String) {
        this.summary = summary
    }

    override fun getArguments(): Bundle? = arguments

    override fun getElapsedTime(): Long = elapsedTime

    override fun setElapsedTime(elapsedTime: Long) {
        this.elapsedTime = elapsedTime
    }

    /**
     * Reads appDataSize through transferred, the field setTransferred writes.
     */
    override fun getTotalSize(): Long = transferred

    override fun setTransferred(transferred: Long) {
        this.transferred = transferred
    }

    override fun getErrorCode(): Int? = errorCode

    override fun setErrorCode(errorCode: Int?) {
        this.errorCode = errorCode
    }

    override fun getLastModified(): Long = lastModified

    /**
     * The start time is kept in cacheSize through lastModified and returned by getLastModified.
     */
    override fun setStartTime(startTime: Long) {
        lastModified = startTime
    }

    override fun isRemovable(): Boolean = removable

    override fun setRemovable(enabled: Boolean) {
        removable = enabled
    }

    /**
     * setVisible and setRemovable both write notSupportOnU, so the later call wins and isRemovable
     * reports it.
     */
    override fun setVisible(visible: Boolean) {
        removable = visible
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Reads shouldTransferCloneData through selected, not the noData field behind the selectable
     * property.
     */
    override fun isSelectable(): Boolean = selected

    override fun setSelectedFlag(value: Boolean) {
        selected = value
    }

    /**
     * Reads isSupportChecked through highlighted, the field setHighlighted writes.
     */
    override fun isVerified(): Boolean = highlighted

    override fun setHighlighted(highlight: Boolean) {
        highlighted = highlight
    }

    /**
     * Finished once the item reached an end state (done, failed, cancelled or skipped); only an
     * unfinished item can still be cancelled.
     */
    override fun isFinished(): Boolean = isTerminalState()

    override fun isCancelable(): Boolean = !isFinished()

    /**
     * Six fixed ids map to a string resource or a ModuleTypeHelper title; any other id goes to
     * ModuleTitleUtils together with packageName.
     */
    override fun getDetailText(context: Context): String {
        return when (id) {
            "1230" ->
                context.getString(R.string.data_item_free_favorite_title)
            "1530" ->
                ModuleTypeHelper.getAutoFillPluginName(context)
            "1541" ->
                ModuleTypeHelper.getWalletTitle(context)
            "1760" ->
                context.getString(R.string.gallery_data_plugin_title)
            "1770" ->
                context.getString(R.string.document_title)
            "1800" ->
                ModuleTypeHelper.getMelsaRenAccountTitle(context)
            else -> {
                // When ModuleTypeHelper.isAppId(id) holds, an empty id is passed instead of the
                // real one; a null result falls back to title.
                ModuleTitleUtils.getTitle(
                        if (ModuleTypeHelper.isAppId(id)) "" else id,
                        packageName,
                        context
                ) ?: title
            }
        }
    }

}
