/*
 * Keeps a history of finished phone-clone transfers. The save entry points hand a completion
 * summary and the report groups to a background task. That task builds a summary CloneRecord and a
 * CloneRecordDetail that share one id, prepends the summary to a JSON list in recordStore, and
 * writes the detail to its own per-id store. Reads go through getCachedRecords, which parses that
 * list once and keeps it in cachedRecords until a write refreshes or clears it. cacheLock guards
 * the list and counters during read-modify-write, and cloneIdLock guards id allocation. Each
 * refresh or invalidation bumps dataVersionFlow.
 */
package com.oplus.melsaren.activity.history

import android.content.Context
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.CloneRecord as CloneDetailStore
import com.oplus.backuprestore.common.utils.CloneListStore
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.utils.PluginTypeUtils
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.IconBindingHelper
import kotlinx.coroutines.flow.MutableStateFlow
import app.transfer.model.CompleteDataItem
import app.clone.notice.CloneRecord
import app.clone.notice.CloneRecordDetail
import app.clone.notice.CloneRecordGroup
import app.clone.notice.CloneRecordItem
import app.clone.notice.ICON_RES_MAP
import app.clone.notice.TIP_RES_MAP
import app.clone.notice.TITLE_RES_MAP
import app.clone.notice.UserNoticeItem
import app.selection.isSkippedState
import app.clone.stats.DcsEventUtil
import java.io.File
import java.lang.reflect.Type
import kotlin.math.max

object CloneHistoryManager {

    private const val TAG = "CloneHistoryManager"

    /**
     * The Gson instance is built on first use, not when this object loads.
     */
    private val gsonLazy = lazy { createGson() }
    private val gson: Gson
        get() = gsonLazy.value

    /**
     * generateCloneId calls getCachedRecords, which may take cacheLock, so cacheLock is nested
     * inside cloneIdLock there. Saving allocates the id before entering cacheLock, and the
     * cacheLock paths never take cloneIdLock.
     */
    private val cloneIdLock = Any()
    private val cacheLock = Any()

    /**
     * The value carries no data of its own. A change only signals that the stored history was
     * rewritten, so observers must reload through the getters.
     */
    private val dataVersionFlow = MutableStateFlow(0)

    /**
     * Parsed copy of the stored list, newest first; null means reload from recordStore on the next
     * read. Volatile lets the unlocked fast path in getCachedRecords see a value written under
     * cacheLock.
     */
    @Volatile
    private var cachedRecords: List<CloneRecord>? = null

    /**
     * Holds the summary list as JSON, the ingoing and outgoing counters and the next clone id.
     */
    private val recordStore: CloneListStore = StoreProvider.getCloneRecordStore()

    private val appContext: Context
        get() = BackupRestoreApplication.getAppContext()

    private fun createGson(): Gson {
        return Gson()
    }

    fun getDataVersionFlow(): MutableStateFlow<Int> = dataVersionFlow

    /**
     * Opens the store keyed by cloneId that holds one record's detail JSON, kept apart from the
     * shared summary list.
     */
    private fun getRecordStorage(cloneId: Int): CloneDetailStore {
        return CloneDetailStore.obtain(cloneId, appContext)
    }

    /**
     * Stores the entry name instead of the numeric id. Any failure, including id 0 from a map miss
     * below, yields an empty string.
     */
    private fun resolveResourceName(@StringRes resId: Int): String {
        return try {
            appContext.resources.getResourceEntryName(resId)
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * Marks the record as received, which also decides which side counts as the old phone in
     * buildHistoryPair.
     */
    @JvmStatic
    fun saveReceiveHistory(
        completeDataItem: CompleteDataItem?,
        reportItemList: List<IProgressGroupItem>,
        isShowVersionTip: Boolean = false,
        restrictionAppList: MutableList<String>? = null
    ) {
        saveHistory(completeDataItem, reportItemList, true, isShowVersionTip, restrictionAppList, "saveReceiveHistory")
    }

    @JvmStatic
    fun saveSendHistory(
        completeDataItem: CompleteDataItem?,
        reportItemList: List<IProgressGroupItem>,
        isShowVersionTip: Boolean = false,
        restrictionAppList: ArrayList<String>? = null
    ) {
        saveHistory(completeDataItem, reportItemList, false, isShowVersionTip, restrictionAppList, "saveSendHistory")
    }

    /**
     * Shared body of both entry points. A null summary is logged and dropped. Otherwise
     * persistence and icon caching run in one background task, and any throwable is logged with
     * the caller's methodName, so the caller never sees a failure and returns at once.
     */
    private fun saveHistory(
        completeDataItem: CompleteDataItem?,
        reportItemList: List<IProgressGroupItem>,
        isReceived: Boolean,
        isShowVersionWarning: Boolean,
        transferAppList: List<String>?,
        methodName: String
    ) {
        if (completeDataItem == null) {
            BackupLogger.d(TAG, "$methodName: completeDataItem is null, skip saving")
            return
        }
        TaskExecutorManager.runInBackground {
            try {
                persistHistory(completeDataItem, reportItemList, isReceived, isShowVersionWarning, transferAppList)
                // This runs only if persistHistory did not throw. It schedules its own background
                // task, so icon caching runs apart from this one.
                saveIconsFromReportItems(reportItemList)
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "$methodName error: $e")
            }
        }
    }

    private fun persistHistory(
        completeDataItem: CompleteDataItem,
        reportItemList: List<IProgressGroupItem>,
        isReceived: Boolean,
        isShowVersionTip: Boolean,
        restrictionAppList: List<String>?
    ) {
        // Both objects are built around one freshly allocated cloneId, so the summary and its
        // detail stay linked by id.
        val (record, recordDetail) = buildHistoryPair(
            completeDataItem = completeDataItem,
            reportItemList = reportItemList,
            isReceived = isReceived,
            isShowVersionTip = isShowVersionTip,
            restrictionAppList = restrictionAppList
        )
        saveCloneRecordsToStorage(
            cloneRecord = record,
            recordDetail = recordDetail,
            isReceived = isReceived
        )
    }

    /**
     * When AccountUtil.isCheckPassed is set, this builds a notice at the given index and returns
     * index+1. Otherwise it returns null with the index unchanged, so later notices stay
     * consecutive. Example: index 0 with the check passed gives item index 0 and next index 1.
     */
    private fun buildNotMigratedTipItem(index: Int): Pair<UserNoticeItem?, Int> {
        var nextIndex = index
        var item: UserNoticeItem? = null
        if (AccountUtil.isCheckPassed) {
            item = UserNoticeItem(
                100,
                1,
                nextIndex++,
                resolveResourceName(R.string.backup_not_migrated_head_title),
                resolveResourceName(R.string.phone_clone_wallet_wlan),
                isGroup = false,
                isShowHeadView = false
            )
        }
        return item to nextIndex
    }

    // Adds the version downgrade notice when a version tip is requested
    private fun buildDowngradeTipItem(index: Int, isShowVersionTip: Boolean, isReceived: Boolean): Pair<UserNoticeItem?, Int> {
        var nextIndex = index
        var item: UserNoticeItem? = null
        // When no tip is requested, the result is a null item with the index unchanged.
        if (isShowVersionTip) {
            // The title differs by transfer direction, while the summary depends on plugin support
            // between the paired versions.
            val titleRes = if (isReceived) {
                R.string.phone_clone_history_receiver_downgrade_tip
            } else {
                R.string.phone_clone_user_tips_downgrade_title
            }
            val summaryRes = getDowngradeTipResId()
            item = UserNoticeItem(
                101,
                1,
                nextIndex++,
                resolveResourceName(titleRes),
                resolveResourceName(summaryRes),
                isGroup = false,
                isShowHeadView = false
            )
        }
        return item to nextIndex
    }

    /**
     * Builds the grouped notice for this type only when AccountUtil.isAccountNameMatching(false)
     * returns true. Its summary switches between two strings by isOverseaVersion. With no item,
     * the index is returned unchanged.
     */
    private fun buildAccountDiffTipItem(index: Int, type: Int, showHeadView: Boolean = false): Pair<UserNoticeItem?, Int> {
        var nextIndex = index
        var item: UserNoticeItem? = null
        if (AccountUtil.isAccountNameMatching(false)) {
            val titleRes = if (DeviceUtilCompat.getInstance().isOverseaVersion()) {
                R.string.account_different_warns_oversea
            } else {
                R.string.account_different_warns
            }
            item = UserNoticeItem(
                type,
                2,
                nextIndex++,
                resolveResourceName(TIP_RES_MAP[type] ?: 0),
                resolveResourceName(titleRes),
                isGroup = true,
                isShowHeadView = showHeadView
            )
        }
        return item to nextIndex
    }

    /**
     * Always appends a grouped notice at index and returns index+1. The title comes from
     * TIP_RES_MAP and the summary from TITLE_RES_MAP. Unlike the builders above, it adds to the
     * list itself.
     */
    private fun registerTipItem(list: MutableList<UserNoticeItem>, index: Int, type: Int, showHeadView: Boolean = false): Int {
        list.add(
            UserNoticeItem(
                type,
                2,
                index,
                resolveResourceName(TIP_RES_MAP[type] ?: 0),
                resolveResourceName(TITLE_RES_MAP[type] ?: 0),
                true,
                showHeadView
            )
        )
        return index + 1
    }

    /**
     * Notices come in a fixed order: the two optional single notices, then one entry per
     * NoticeType.allTypes in that order. The index threads through every builder, so indexes run
     * from 0 with no gaps, and only the first of allTypes gets showHeadView. Example: check
     * passed, no version tip, three types: indexes 0, 1, 2, 3.
     */
    private fun buildTipItems(isShowVersionTip: Boolean, isReceived: Boolean): MutableList<UserNoticeItem> {
        val list = mutableListOf<UserNoticeItem>()

        var index = 0
        // Destructures the pair, advances index, then adds the item only if it is non-null.
        buildNotMigratedTipItem(index).let { (item, next) -> index = next; item }?.let { list.add(it) }
        buildDowngradeTipItem(index, isShowVersionTip, isReceived).let { (item, next) -> index = next; item }?.let { list.add(it) }

        val allTypes = UserNoticeItem.NoticeType.allTypes
        for ((idx, type) in allTypes.withIndex()) {
            val showHeadView = idx == 0
            // Type 2 depends on the account check. Its lambda updates index, and the branch
            // re-reads it, so the outer assignment keeps that update. Every other type is always
            // added.
            index = if (type == 2) {
                buildAccountDiffTipItem(index, type, showHeadView).let { (item, next) -> index = next; item }?.let { list.add(it) }
                index
            } else {
                registerTipItem(list, index, type, showHeadView)
            }
        }
        return list
    }

    /**
     * Turns each report group into a CloneRecordGroup. An expandable group with children gets one
     * item per child; its size is the sum of child sizes, and it succeeds if any child was not
     * skipped. Otherwise the group's own size is used and it succeeds unless skipped. Example:
     * children of 10, 20 and 5 with the 20 skipped give size 35, count 3, isSuccess true.
     */
    private fun buildDataItems(reportItemList: List<IProgressGroupItem>): MutableList<CloneRecordGroup> {
        val groups = mutableListOf<CloneRecordGroup>()
        for (item in reportItemList) {
            var successCount = 0
            val children = mutableListOf<CloneRecordItem>()
            var size: Long
            if (item.isExpandable && item.childItems.isNotEmpty()) {
                var childSizeSum = 0L
                for (child in item.childItems) {
                    val skipped = child.isSkippedState()
                    children.add(
                        CloneRecordItem(
                            groupId = item.id.toIntOrNull() ?: 0,
                            pluginId = child.id,
                            pkg = if (item.id == "848") "" else child.description,
                            title = child.title,
                            size = child.size,
                            isSuccess = !skipped
                        )
                    )
                    childSizeSum += child.size
                    if (!skipped) successCount++
                }
                size = childSizeSum
            } else {
                val skipped = item.isSkippedState()
                size = item.size
                if (!skipped) successCount = 1
            }
            groups.add(
                CloneRecordGroup(
                    groupId = item.id.toIntOrNull() ?: 0,
                    title = item.title,
                    size = size,
                    count = if (item.isExpandable) children.size else item.progressMax,
                    isSuccess = successCount > 0,
                    itemList = children.ifEmpty { null }
                )
            )
        }
        return groups
    }

    /**
     * Peer fields come from the paired version and local fields from Build. isReceived decides
     * which side is the old phone and which the new one. isDowngrade copies isShowVersionTip, and
     * dataVersion is written as 1.
     */
    private fun buildHistoryPair(
        completeDataItem: CompleteDataItem,
        reportItemList: List<IProgressGroupItem>,
        isReceived: Boolean,
        isShowVersionTip: Boolean,
        restrictionAppList: List<String>?
    ): Pair<CloneRecord, CloneRecordDetail> {
        // Allocation advances recordStore.nextCloneId right away, so an id is used up even if a
        // later step throws.
        val cloneId = generateCloneId()
        val version = VersionUtils.getPairedVersion()

        val startTime = completeDataItem.melsaRenStartTime
        val endTime = completeDataItem.melsaRenEndTime
        val totalSize = completeDataItem.completeSize
        val success = completeDataItem.successItemCount
        val failed = completeDataItem.failedItemCount
        val transferSpeed = completeDataItem.melsaRenTransferSpeed.toLong()
        val speedLevel = completeDataItem.speedLevel

        val dataItems = buildDataItems(reportItemList)
        val tipItems = buildTipItems(isShowVersionTip, isReceived)

        val myVersion = VersionUtils.getLocalVersion()
        val myModel = Build.MODEL
        val targetDeviceName = version.deviceName ?: ""

        // When receiving, the peer is the old phone. Example: peer osVersionInt 33 and local
        // SDK_INT 34 give old 33 and new 34. When sending, the pair is swapped.
        val (sourceOsVersion, targetOsVersion) = if (isReceived) {
            version.osVersionInt to Build.VERSION.SDK_INT
        } else {
            Build.VERSION.SDK_INT to version.osVersionInt
        }
        // A missing peer brand becomes an empty string on whichever side it lands.
        val (sourceBrand, targetBrand) = if (isReceived) {
            (version.brandString ?: "") to Build.BRAND
        } else {
            Build.BRAND to (version.brandString ?: "")
        }

        val randomId = version.randomID
        // The version code is stored as a string.
        val maxAllowedVersionCode = myVersion.getAppVersionCode().toString()
        val maxAllowedVersionName = myVersion.getAppVersionName()

        val cloneRecord = CloneRecord(
            cloneId = cloneId,
            startCloneTime = startTime,
            endCloneTime = endTime,
            isReceived = isReceived,
            myDeviceName = myModel,
            peerDeviceName = targetDeviceName,
            totalSize = totalSize,
            successCount = success,
            failCount = failed,
            transferSpeed = transferSpeed,
            speedLevel = speedLevel,
            oldPhoneOsVerInt = sourceOsVersion,
            newPhoneOsVerInt = targetOsVersion,
            isDowngrade = isShowVersionTip,
            oldPhoneBrand = sourceBrand,
            newPhoneBrand = targetBrand,
            dataVersion = 1,
            randomId = randomId,
            versionCode = maxAllowedVersionCode,
            versionName = maxAllowedVersionName
        )

        val recordDetail = CloneRecordDetail(
            cloneId = cloneId,
            groupList = dataItems,
            transferAppList = restrictionAppList,
            cloneNoticeList = tipItems
        )

        return cloneRecord to recordDetail
    }

    /**
     * Prepends the summary, rewrites the whole list JSON, bumps one direction counter, writes the
     * detail and reloads the cache. All of this runs under cacheLock, so concurrent saves and
     * deletes cannot drop each other's list changes. The log runs after the lock is released.
     */
    fun saveCloneRecordsToStorage(
        cloneRecord: CloneRecord,
        recordDetail: CloneRecordDetail,
        isReceived: Boolean
    ) {
        val cloneId = cloneRecord.cloneId
        synchronized(cacheLock) {
            // Works on a copy; the cached list stays unchanged until refreshCache replaces it.
            val currentList = getCachedRecords().toMutableList()
            currentList.add(0, cloneRecord)

            // Prefix ++ stores the old count plus one.
            var (inCount, outCount) = counters()
            val updateJson = gson.toJson(currentList)
            recordStore.cloneList = updateJson
            if (isReceived) {
                recordStore.ingoingCount = ++inCount
            } else {
                recordStore.outgoingCount = ++outCount
            }

            val store = getRecordStorage(cloneId)
            store.setDetail(gson.toJson(recordDetail))
            // 刷新缓存，确保后续读取能立即命中
            refreshCache()
        }

        val success = cloneRecord.successCount
        val failed = cloneRecord.failCount
        val noticeList = recordDetail.cloneNoticeList
        BackupLogger.d(TAG, "saveCloneRecordsToStorage cloneId=$cloneId, inGoing=$isReceived, successCount=$success, failedCount=$failed, noticeCount=${noticeList?.size}")
    }

    /**
     * Returns recordStore.nextCloneId and stores the value after it. A stored 0, as after
     * resetRecordStore, means unset, so the id is seeded from the largest cached cloneId plus one;
     * an empty list gives 1. Example: stored 0 with ids 3 and 7 returns 8 and stores 9.
     */
    private fun generateCloneId(): Int {
        synchronized(cloneIdLock) {
            var current = recordStore.nextCloneId
            if (current == 0) {
                val maxFromList = getCachedRecords().maxOfOrNull { it.cloneId } ?: 0
                current = maxFromList + 1
                BackupLogger.d(TAG, "generateCloneId: initialized from maxExistingId=$maxFromList, nextId=$current")
            }
            recordStore.nextCloneId = current + 1
            return current
        }
    }

    /**
     * Returns the counters as (ingoing, outgoing).
     */
    private fun counters(): Pair<Int, Int> {
        return recordStore.ingoingCount to recordStore.outgoingCount
    }

    /**
     * Removes the summary with this id and its detail store, and decrements its direction's
     * counter, never below 0. It then clears the cache. An unknown id is logged and nothing
     * changes, and any throwable is logged rather than thrown.
     */
    @JvmStatic
    fun deleteRecord(cloneId: Int) {
        try {
            synchronized(cacheLock) {
                val currentList = getCachedRecords().toMutableList()
                val target = currentList.firstOrNull { matchesCloneId(cloneId, it) } ?: run {
                    BackupLogger.w(TAG, "deleteRecord: record not found, cloneId=$cloneId")
                    // This non-local return leaves deleteRecord itself and releases the lock.
                    return
                }
                // removeAll drops every entry with this id; target only decides which counter is
                // decremented.
                currentList.removeAll { matchesCloneId(cloneId, it) }
                val (inCount, outCount) = counters()
                val updateJson = gson.toJson(currentList)
                recordStore.cloneList = updateJson
                if (target.isReceived) recordStore.ingoingCount = max(0, inCount - 1)
                else recordStore.outgoingCount = max(0, outCount - 1)
                deleteCloneStorage(cloneId)
                // Invalidates instead of reloading, so the list is parsed lazily on the next
                // getCachedRecords call.
                invalidateCache()
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "deleteRecord error: $e")
        }
    }

    private fun matchesCloneId(cloneId: Int, record: CloneRecord): Boolean {
        return record.cloneId == cloneId
    }

    /**
     * Only clears IconBindingHelper's file cache. The summary list and counters are emptied by
     * resetRecordStore.
     */
    @JvmStatic
    fun clearAllHistory() {
        IconBindingHelper.clearFileCache()
    }

    /**
     * Writes an empty JSON array and zeroes both counters and nextCloneId. The next id is
     * therefore seeded from the empty list, giving 1.
     */
    @JvmStatic
    fun resetRecordStore() {
        try {
            val updateJson = gson.toJson(emptyList<CloneRecord>())
            recordStore.cloneList = updateJson
            recordStore.ingoingCount = 0
            recordStore.outgoingCount = 0
            recordStore.nextCloneId = 0
            invalidateCache()
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "resetListSPData error: $e")
        }
    }

    @JvmStatic
    @DrawableRes
    fun getIconResId(type: Int): Int {
        // Unknown types fall back to a generic icon.
        return ICON_RES_MAP[type] ?: R.drawable.icon_not_support_system_clone
    }

    @JvmStatic
    fun getSummaryResId(type: Int): Int {
        // Summary text comes from TITLE_RES_MAP and title text from TIP_RES_MAP, the same pairing
        // registerTipItem stores. Unknown types give 0.
        return TITLE_RES_MAP[type] ?: 0
    }

    @JvmStatic
    fun getTitleResId(type: Int): Int {
        return TIP_RES_MAP[type] ?: 0
    }

    @JvmStatic
    fun getSentRecords(): List<CloneRecord>? {
        // Filters the cached list into a new list, keeping newest-first order.
        return getCachedRecords().filterNot { it.isReceived }
    }

    @JvmStatic
    fun getReceivedRecords(): List<CloneRecord>? {
        return getCachedRecords().filter { it.isReceived }
    }

    @JvmStatic
    fun getCloneRecordById(cloneId: Int): CloneRecord? {
        // Looks only in the cached summary list. The result is null when the id is absent or when
        // reading throws.
        return try {
            getCachedRecords().firstOrNull { matchesCloneId(cloneId, it) }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "getCloneRecordById error: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun getCloneRecordDetail(cloneId: Int): CloneRecordDetail? {
        // Reads the per-id detail JSON, where an empty or missing value gives null. A failure is
        // logged and reported as enter_clone_record with result 0, the matching summary and the
        // error text, then also yields null.
        return try {
            val store = getRecordStorage(cloneId)
            val json = store.getDetail()
            if (!json.isNullOrEmpty()) gson.fromJson(json, CloneRecordDetail::class.java) else null
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "getCloneRecordDetail error: $e")
            DcsEventUtil.reportCommon(BaseApplication.instance, "enter_clone_record", mutableMapOf<String, String>().apply {
                this["result"] = "0"
                this["record"] = getCloneRecordById(cloneId).toString()
                this["msg"] = e.toString()
            })
            null
        }
    }

    private fun getDowngradeTipResId(): Int {
        // Plugin "1090" and plugin "900" are checked against the local and paired versions. Both
        // supported picks the first string, only "1090" picks the second, and any other case picks
        // the third.
        val dangerItem = PluginTypeUtils.isPluginSupportedAcrossVersion(
            "1090",
            VersionUtils.getLocalVersion(), VersionUtils.getPairedVersion()
        )
        val extRisk = PluginTypeUtils.isPluginSupportedAcrossVersion(
            "900",
            VersionUtils.getLocalVersion(), VersionUtils.getPairedVersion()
        )
        return when {
            dangerItem && extRisk -> R.string.not_support_downgrade_data_item
            dangerItem -> R.string.not_support_downgrade_data_item_include_encrypt
            else -> R.string.not_support_downgrade_data_item_include_codebook_encrypt
        }
    }

    // Caches the icons of the reported groups and their children in the background
    @JvmStatic
    fun saveIconsFromReportItems(reportItemList: List<IProgressGroupItem>) {
        // Skips all icon work when no app context exists.
        if (BackupRestoreApplication.getAppContext() == null) return
        TaskExecutorManager.runInBackground {
            BackupLogger.d(TAG, "saveIconsFromReportItems start, itemCount=${reportItemList.size}")
            var savedCount = 0
            var skippedCount = 0
            // Group icons are checked by id alone, child icons by id and description. The saved
            // and skipped counts only feed the final log line.
            for (item in reportItemList) {
                // 保存分组图标
                if (IconBindingHelper.isLoadableIcon(item.id)) {
                    if (IconBindingHelper.ensureIconCached(item.id, item.description)) {
                        savedCount++
                    } else {
                        skippedCount++
                    }
                }
                // 保存子项图标
                if (item.isExpandable && item.childItems.isNotEmpty()) {
                    for (child in item.childItems) {
                        if (IconBindingHelper.isLoadableIcon(child.id, child.description)) {
                            if (IconBindingHelper.ensureIconCached(child.id, child.description)) {
                                savedCount++
                            } else {
                                skippedCount++
                            }
                        }
                    }
                }
            }
            BackupLogger.d(TAG, "saveIconsFromReportItems done, saved=$savedCount, skipped=$skippedCount")
        }
    }

    private fun deleteCloneStorage(cloneId: Int) {
        val prefsName = CloneDetailStore.getPrefsName(cloneId)
        // From API 24 the platform deletes the prefs file. Older versions clear the store, then
        // delete its XML under the app data directory by path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appContext.deleteSharedPreferences(prefsName)
        } else {
            val cr = getRecordStorage(cloneId)
            cr.clear()
            val dataDir = appContext.filesDir.parent
            val spFile = File(dataDir, "shared_prefs/$prefsName.xml")
            if (spFile.exists()) spFile.delete()
        }
    }

    /**
     * Parses the stored JSON list. An empty value, a null parse result or any failure gives an
     * empty list, which getCachedRecords caches like any other result. Failures are also reported
     * as enter_clone_record_list.
     */
    private fun loadRecordsFromStorage(): List<CloneRecord> {
        return try {
            val json = recordStore.cloneList

            if (!json.isNullOrEmpty()) {
                // TypeToken keeps the generic element type, so Gson builds CloneRecord elements
                // instead of maps.
                val type: Type = object : TypeToken<List<CloneRecord>>() {}.type
                gson.fromJson<List<CloneRecord>>(json, type) ?: emptyList()
            } else emptyList()
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "readFromSP error: $e")
            DcsEventUtil.reportCommon(BaseApplication.instance, "enter_clone_record_list", mutableMapOf<String, String>().apply {
                this["result"] = "0"
                this["msg"] = e.toString()
            })
            emptyList()
        }
    }

    @JvmStatic
    fun getCachedRecords(): List<CloneRecord> {
        // Fast path: a non-null cache returns without locking. Otherwise the value is rechecked
        // under cacheLock, so racing readers parse only once. Writers already holding cacheLock
        // re-enter it, which JVM monitors allow.
        cachedRecords?.let { return it }
        synchronized(cacheLock) {
            return cachedRecords ?: loadRecordsFromStorage().also { cachedRecords = it }
        }
    }

    private fun invalidateCache() {
        synchronized(cacheLock) { cachedRecords = null }
        // The flow is bumped after the lock is released.
        dataVersionFlow.value = dataVersionFlow.value + 1
    }

    /**
     * Reparses the list that was just written instead of reusing the in-memory copy, so the cache
     * matches storage. It is called while the caller already holds cacheLock.
     */
    private fun refreshCache() {
        val size = synchronized(cacheLock) {
            cachedRecords = loadRecordsFromStorage()
            cachedRecords?.size ?: 0
        }
        dataVersionFlow.value = dataVersionFlow.value + 1
        BackupLogger.d(TAG, "refreshCache, dataVersion=${dataVersionFlow.value}, size=$size")
    }
}
