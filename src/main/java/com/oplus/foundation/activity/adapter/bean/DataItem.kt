package com.oplus.foundation.activity.adapter.bean

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.ContextCompat
import app.selection.isTypeEightFlag
import com.oplus.backuprestore.R
import com.oplus.foundation.utils.ModuleTitleUtils
import com.oplus.foundation.utils.ModuleTypeHelper
import kotlinx.parcelize.Parcelize

@Parcelize
data class DataItem(
        override val id: String,
        val viewType: Int = 2,
        override var title: String = "",
        var parentState: Int? = null,
        var subTitle: String = "",
        var packageName: String = "",
        var totalCount: Int = 0,
        var completedCount: Int = 0,
        var iconResourceId: Int = 0,
        override var size: Long = 0,
        var cacheSize: Long = 0,
        var apkSize: Long = 0,
        var appDataSize: Long = 0,
        override var path: String = "",
        var applicationName: String = "",
        var sourceBundle: Bundle? = null, // extra bundle data
        override var state: Int = 0,
        var noData: Boolean = false,
        override var isChecked: Boolean = false,
        var isSupportChecked: Boolean = false,
        var notSupportOnU: Boolean = false,
        var notSupportAppDataTransfer: Boolean = false,
        var shouldTransferCloneData: Boolean = true
) : IItem, Parcelable {

    /**
     * Priority doubles as the adapter's view type, so viewType must match a type the adapter can
     * inflate.
     */
    override val priority: Int
        get() {
            return viewType
        }

    override fun getDisplayName(context: Context, sizeUnAvailable: Boolean): String {
        // The label appears only when the size is unavailable; otherwise the name is empty.
        return if (sizeUnAvailable) {
            context.resources.getString(R.string.not_recommend_migration_items)
        } else {
            ""
        }
    }

    override fun getDisplaySize(context: Context) = ""

    override fun getTipInfo(context: Context): Pair<Boolean, String> {
        return Pair(false, "")
    }

    override fun getColor(context: Context): Int {
        val warnColor = ContextCompat.getColor(context, R.color.state_color_warn)
        // Items with the type-eight flag also show states 0, 1, 2, 5 and 9 in the warning color;
        // state 10 is warned for every item.
        if (isTypeEightFlag(this)) {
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
     * The IItem properties from here on are stored in differently named fields, for example
     * description in packageName and sortOrder in totalCount. Renaming a field changes what the
     * parcel and the data-class equality compare.
     */
    override var description: String
        get() = packageName
        set(value) {
            packageName = value
        }

    override var category: Int
        get() = iconResourceId
        set(value) {
            iconResourceId = value
        }

    override fun getExtra(): String = subTitle

    /**
     * Retry count and completedCount share one field, so setting either overwrites the other.
     */
    override fun setRetryCount(retryCount: Int) {
        this.completedCount = retryCount
    }

    override val retryCount: Int
        get() = completedCount

    override var summary: String
        get() = applicationName
        set(value) {
            applicationName = value
        }

    override fun setDescriptionInfo(descriptionInfo: String) {
        this.subTitle = descriptionInfo
    }

    override fun restoreState(bundle: Bundle?) {
        this.sourceBundle = bundle
    }

    override val arguments: Bundle?
        get() {
            return this.sourceBundle
        }

    override var elapsedTime: Long
        get() = apkSize
        set(value) {
            apkSize = value
        }

    override var transferred: Long
        get() = appDataSize
        set(value) {
            appDataSize = value
        }

    override var errorCode: Int?
        get() = parentState
        set(value) {
            parentState = value
        }

    override var sortOrder: Int
        get() = totalCount
        set(value) {
            totalCount = value
        }

    override var removable: Boolean
        get() = notSupportOnU
        set(value) {
            notSupportOnU = value
        }

    override var enabled: Boolean
        get() = notSupportAppDataTransfer
        set(value) {
            notSupportAppDataTransfer = value
        }

    override var selected: Boolean
        get() = shouldTransferCloneData
        set(selected) {
            shouldTransferCloneData = selected
        }

    override var highlighted: Boolean
        get() = isSupportChecked
        set(value) {
            isSupportChecked = value
        }

    override var selectable: Boolean
        get() = noData
        set(value) {
            noData = value
        }

    override var lastModified: Long
        get() = cacheSize
        set(value) {
            cacheSize = value
        }

    override fun getDetailText(context: Context): String {
        // These module ids get fixed titles; any other id falls through to the generic lookup.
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
                ModuleTitleUtils.getTitle(
                        if (ModuleTypeHelper.isAppId(id)) "" else id,
                        packageName,
                        context
                ) ?: title
            }
        }
    }

}
