/*
 * Extension helpers over the item and group interfaces that classify items by numeric state, id
 * and error code, keep a group's selection totals in step with its children's checked flags, copy
 * field values between item models and build count text for display. The selection helpers share
 * the group's prepareState and prepareSize as running totals. selectItem and deselectItem change
 * them one child at a time, while recountSelected rebuilds them from the checked children. The
 * formatting helpers read those same counters, so they reflect a change only after the totals have
 * been updated.
 */
package app.selection

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import app.pc.transfer.TransferData
import com.oplus.backuprestore.common.extension.isValidIntId
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.viewmodel.ItemUpdateInfo
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.foundation.model.DataItem
import com.oplus.foundation.model.GroupItem
import com.oplus.melsaren.file.transfer.AppAndroidDataFileRestoreStrategy
import java.util.Locale

internal fun IItem.isInProgressState(): Boolean {
    return state == 1 || state == 2 || state == 5 || state == 9
}

internal fun IItem.isFailedOrSkippedState(): Boolean {
    return state == 4 || state == 10
}

/**
 * Items with id 16 are matched by description, so two of them with the same id but different
 * descriptions count as different items. The id must parse as an integer, or toInt throws.
 */
internal fun IItem.isSameItem(other: IItem): Boolean {
    return if (id.toInt() == 16) {
        description == other.description
    } else {
        id == other.id
    }
}

/**
 * Mirrors selectItem. An expandable group counts each child as 1, otherwise the child's sortOrder
 * is the weight. For example, prepareState 5 minus sortOrder 3 leaves 2, and the group stays
 * checked while the count is above zero.
 */
internal fun IPrepareGroupItem.deselectItem(item: IItem) {
    item.isChecked = false
    setPrepareLevel(prepareState - if (isExpandable) 1 else item.sortOrder)
    setPrepareTime(prepareSize - item.size)
    isChecked = prepareState > 0
}

internal fun IGroupItem.updateCheckedState() {
    // The group is marked expanded only when it is expandable, has children and is not collapsed.
    setExpanded(isExpandable && childItems.isNotEmpty() && !isCollapsed)
}

/**
 * Each optional field is applied only when present and valid. Counts must pass isValidIntId and
 * the subtitle must be non-empty. With forceUpdate false only the state is skipped, while counts,
 * subtitle and name still apply.
 */
internal fun IItem.applyItemInfo(itemInfo: ItemUpdateInfo, forceUpdate: Boolean = true) {
    itemInfo.completeCount?.takeIf { isValidIntId(it.toInt()) }?.let { setRetryCount(it.toInt()) }
    itemInfo.maxCount?.takeIf { isValidIntId(it.toInt()) }?.let { setCount(it.toInt()) }
    itemInfo.itemSubTitle?.takeIf { it.length > 0 }?.let { setSubtitle(it) }
    val readItemState = itemInfo.itemState
    if (forceUpdate && isValidIntId(readItemState.toInt())) {
        // State 8 is recorded as an error code and not as progress.
        if (readItemState.toInt() == 8) {
            errorCode = 8
        } else {
            setProgress(readItemState.toInt())
        }
    }
    itemInfo.packageName?.let { name = it }
}

@SuppressLint("NewApi")
internal fun IPrepareGroupItem.recountSelected() {
    // Zeroing both totals first makes the result depend only on which children are checked now.
    // For example, an expandable group with 3 checked children ends at prepareState 3.
    setPrepareLevel(0)
    setPrepareTime(0)
    childItems.filter { it.isChecked }.forEach { item ->
        val state = prepareState
        val index = if (isExpandable) {
            1
        } else {
            item.sortOrder
        }
        setPrepareLevel(state + index)
        setPrepareTime(prepareSize + item.size)
    }
    isChecked = prepareState > 0
}

internal fun IPrepareGroupItem.selectItem(item: IItem) {
    item.isChecked = true
    setPrepareLevel(prepareState + if (isExpandable) 1 else item.sortOrder)
    setPrepareTime(prepareSize + item.size)
    isChecked = prepareState > 0
}

@SuppressLint("NewApi")
internal fun IGroupItem.deselectUnavailableItems() {
    // Only children not yet in a terminal state get error code 8, and terminal children keep their
    // current code.
    childItems.filter { !it.isTerminalState() }.forEach { it.errorCode = 8 }
}

internal fun SharedSelectedData.toSnapshot(): TransferData {
    return TransferData().apply {
        folderPath = restorePath
        selectTypes = selectedTypesCopy
        // No path list is carried, whatever the shared data holds.
        selectPaths = null
        completed = isBreakResumeCopy
        dataItems = selectedApplicationLabelsCopy
        appPackages = selectedPackagesCopy
        selectedApps = selectedFilePathsCopy
        sizeByType = selectedSizeMapCopy
        countByType = selectedCountMapCopy
        items = selectedTransferAppDataPackages
        sizeMap = selectedApkSizeMap
        sizeMapCopy = selectedAppDataMap
        totalSize = selectedTotalSize
        jsonMap = notSupportPkgs
        selectedPkgs = notTransferPackages
        selectedDataItems = hiddenTypes
        flagMap = shouldTransferCloneDataMapCopy
    }
}

internal fun IItem.bindGroupItem(groupItem: GroupItem) = apply {
    setMimeType(groupItem.title ?: "")
    // A group count of 0 maps to progress 11 and any other count to 12.
    setProgress(if (groupItem.count == 0) 11 else 12)
    setVisible(groupItem.checked)
    isChecked = groupItem.expanded
}

/**
 * Writes the receiver into a fresh Parcel, then rewinds to position 0 so the read starts at the
 * beginning. It reads the value back with the receiver's class loader. The finally block recycles
 * the parcel even when writing or reading throws. Because the cast to T is unchecked, a wrong T
 * only fails where the caller uses the result.
 */
fun <T : Parcelable> Parcelable.copyParcelable(): T? {
    val parcel = Parcel.obtain()
    return try {
        parcel.writeParcelable(this, 0)
        parcel.setDataPosition(0)
        parcel.readParcelable<T>(this.javaClass.classLoader)
    } finally {
        parcel.recycle()
    }
}

internal fun IItem.copyItemFrom(other: IItem) = apply {
    setMimeType(other.title)
    // Clearing errorCode drops any error state the target carried before the copy.
    errorCode = null
    setSubtitle(other.extra)
    name = other.description
    setCount(other.sortOrder)
    setRetryCount(other.progressMax)
    setCategory(other.iconRes)
    setEndTime(other.size)
    // lastModified feeds both elapsedTime and the start time.
    elapsedTime = other.lastModified
    setStartTime(other.lastModified)
    setTransferred(other.totalSize)
    setPackageName(other.path)
    summary = other.summary
    restoreState(other.arguments)
    setProgress(other.state)
    setVisible(other.isRemovable)
    isChecked = other.isChecked
}

/**
 * Null title, summary, path and extraInfo become empty strings, so the item never receives null
 * text from a DataItem.
 */
internal fun IItem.bindDataItem(item: DataItem) = apply {
    setMimeType(item.title ?: "")
    errorCode = null
    setSubtitle(item.summary ?: "")
    name = item.packageName
    setCount(item.type)
    setRetryCount(item.category)
    setCategory(item.mode)
    setEndTime(item.size)
    elapsedTime = item.timeModified
    setStartTime(item.cachedSize)
    setTransferred(item.dataSize)
    setPackageName(item.path ?: "")
    summary = item.extraInfo ?: ""
    restoreState(item.extras)
    setProgress(item.state)
    setVisible(item.hidden)
    isChecked = item.isChecked
}

internal fun IGroupItem.formatCountText(showProgress: Boolean = true, format: String? = null): String {
    val locale = Locale.getDefault()
    val text = buildString {
        val maxCount = (if ("16" == id) {
            // For id "16", packages whose install failed are taken off the maximum, and the result
            // is clamped at zero. For example, 10 with 3 failed gives 7, shown as "7/" followed by
            // sortOrder.
            progressMax - AppAndroidDataFileRestoreStrategy.getInstance().getInstallFailedPkgList().size
        } else {
            progressMax
        }).coerceAtLeast(0)
        val isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
        if (showProgress) {
            // Embedding marks keep each number intact in right-to-left layouts
            if (isRtl) append("\u202b")
            append(String.format(locale, "%d", maxCount))
            if (isRtl) append("\u202c")
            append("/")
            if (isRtl) append("\u202b")
            append(String.format(locale, "%d", sortOrder.coerceAtLeast(0)))
            if (isRtl) append("\u202c")
        } else if (isExpandable && childItems.isNotEmpty() && childItems.size != sortOrder) {
            append(String.format(locale, "%d", childItems.size))
        } else {
            append(String.format(locale, "%d", sortOrder.coerceAtLeast(0)))
        }
    }
    // When format is given, the built text is passed to it as the single argument.
    return format?.let { String.format(locale, it, text) } ?: text
}

internal fun IPrepareGroupItem.formatSelectionText(inverse: String? = null): String {
    val text = buildString {
        val locale = Locale.getDefault()
        val isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
        // The "selected/total" form, such as 2 of 5 giving "2/5", appears only for expandable
        // groups with something selected. Otherwise only sortOrder is shown.
        if (isExpandable && prepareState != 0) {
            if (isRtl) append("\u202b")
            append(String.format(locale, "%d", prepareState))
            if (isRtl) append("\u202c")
            append("/")
            if (isRtl) append("\u202b")
            append(String.format(locale, "%d", sortOrder))
            if (isRtl) append("\u202c")
        } else {
            append(String.format(locale, "%d", sortOrder))
        }
    }
    return inverse?.let { String.format(Locale.getDefault(), it, text) } ?: text
}

internal fun IPrepareGroupItem.hasSelectableItems(): Boolean {
    // Groups 9, 10 and 11 are selectable when at least one child is. The other groups depend only
    // on their own removable flag.
    return if (id.toInt() == 10 || id.toInt() == 9 || id.toInt() == 11) {
        childItems.count { it.isSelectable() } > 0
    } else {
        !isRemovable
    }
}

internal fun IItem.isSelectable(): Boolean {
    return !isRemovable && !isCancelable && !isFinished
}

internal fun IGroupItem.hasDisabledChild(): Boolean {
    childItems.forEach {
        // Returns at the first child in state 10 or with error code 8.
        if (it.state == 10 || it.errorCode == 8) {
            return true
        }
    }
    return false
}

internal val IItem.itemKey: String
    get() = "$id-$description"

internal fun IGroupItem.isUnpreparedGroup(): Boolean {
    // Only a prepare group that is not cancelled and is in state 11 qualifies.
    return this is IPrepareGroupItem && !isPrepareCancelled && state == 11
}


internal fun IItem.isTerminalState(): Boolean {
    return state == 3 || state == 6 || state == 4 || state == 7 || state == 10
}

internal fun IPrepareGroupItem.canShowGroup(openFrom: Int): Boolean {
    // Group "8" is never shown, and group "9" is shown only when openFrom is 1.
    return id != "8" && (openFrom == 1 || id != "9")
}

internal fun IItem.isSkippedState(): Boolean {
    return state == 10
}

internal fun IItem.isRootItem(): Boolean {
    return id == "0"
}

internal fun IGroupItem.isFullySelected(): Boolean {
    // Both branches need progressMax equal to sortOrder and no disabled child. Ids "1" and "272"
    // must also not be in progress.
    return when (id) {
        "1", "272" -> progressMax == sortOrder && !hasDisabledChild() && !isInProgressState()
        else -> progressMax == sortOrder && !hasDisabledChild()
    }
}

internal fun IItem.isAvailable(): Boolean {
    // IItem keeps setEnabled write-only; selectable is the readable availability state.
    return isSelectable()
}

internal fun IItem.isTypeEight(): Boolean {
    return errorCode == 8
}

internal val IItem?.progress2: Float
    get() {
        if (this == null) return 0.0f
        // A null receiver yields 0. For id "16", the install-failed packages are subtracted and an
        // invalid remainder falls back to 0.
        val max = if ("16" == id) {
            val remaining = progressMax - AppAndroidDataFileRestoreStrategy.getInstance().getInstallFailedPkgList().size
            if (isValidIntId(remaining)) remaining else 0
        } else if (isValidIntId(progressMax)) {
            progressMax
        } else {
            0
        }
        // The result is max divided by sortOrder, so 6 over 8 gives 0.75. A zero sortOrder gives 1
        // for a terminal item and 0 otherwise, which avoids dividing by zero.
        return if (sortOrder != 0) {
            (max.toFloat() / sortOrder.toFloat())
        } else if (isTerminalState()) {
            1.0f
        } else 0.0f
    }

internal fun IItem.isTypeEight2(): Boolean {
    return errorCode == 8
}

internal val IPrepareGroupItem.isGroup: Boolean
    get() = 9 == id.toInt() || 10 == id.toInt() || 11 == id.toInt()

internal val IItem.isSpecialId: Boolean
    get() = 8 == id.toInt() || 9 == id.toInt() || 10 == id.toInt() || 11 == id.toInt() || 13 == id.toInt()

internal val IPrepareGroupItem.isMediaGroupId: Boolean
    get() = 4 == id.toInt() || 5 == id.toInt() || 6 == id.toInt() || 7 == id.toInt()
