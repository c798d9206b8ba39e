/*
 * Turns progress bundles from the transfer side into updates of grouped progress items and
 * main-screen state, and publishes both as flows. prepareData must run first: on the single-thread
 * dispatcher it rebuilds groupItemMap and itemList from the selected data and starts the refresh
 * job. Item callbacks then look up a group by its type id, change its state and signal
 * triggerRefreshData, whose job emits a flat list of copyParcelable results on itemsFlow.
 * Main-screen bundles are merged with the current MainUIData, checked by handleMainData and
 * emitted on mainUiDataState. cancelSelfIfNeed tears down the scope and the dispatcher.
 */
package com.oplus.foundation.activity.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import app.chain.RestNotificationHelper
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.extension.isValidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.model.DataItem
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.PluginFilter
import com.oplus.melsaren.rest.RestScreenManager
import com.oplus.melsaren.utils.PrivacyDataContainer
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.plugin.AbsPluginProcessor
import app.selection.GroupItemFactory
import app.selection.bindDataItem
import app.selection.copyItemFrom
import app.selection.copyParcelable
import app.selection.deselectUnavailableItems
import app.selection.updateCheckedState
import app.pc.transfer.ProgressView

/**
 * AbstractProgressHandler is a base class for handling progress-related operations and UI updates
 * during the backup and restore process. It implements the [ProgressView], [ItemUpdateListener], and [CoroutineScope]
 * interfaces, providing a foundation for managing item lifecycles, progress updates, and UI state changes.
 *
 * @property scope The coroutine scope used for asynchronous operations.
 */
abstract class AbstractProgressHandler(val scope: CoroutineScope) : ProgressView, ItemUpdateListener, CoroutineScope {

    /**
     * Provides the base coroutine context for this class.
     * It delegates to the provided [scope]'s coroutine context.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /** Filter type used to determine plugin filtering behavior. Must be defined by subclasses. */
    abstract val filterType: Int

    /** Parses the bundle and updates an app item. */
    final override fun updateMainView(bundle: Bundle?) =
        bundle?.let { updateAppItem(it.parseItemInfo()) } ?: Unit

    /** Parses the bundle and completes an item. */
    final override fun updateSubView(bundle: Bundle?) {
        // The ProgressView callbacks are remapped: this one sends a parsed non-null bundle to
        // completeItem, and a null bundle is only logged.
        BackupLogger.v(TAG, "completeItem, bundle:$bundle")
        bundle?.let { completeItem(it.parseItemInfo()) }
    }

    /** Parses the bundle and updates an item. */
    final override fun updateProgressView(bundle: Bundle?) =
        bundle?.let { updateItem(it.parseItemInfo()) } ?: Unit

    /** Parses the bundle and initializes an item. */
    final override fun updateStopButton(bundle: Bundle?) {
        // Routes to initItem, which may also set the group's count from maxCount.
        BackupLogger.v(TAG, "initItem, bundle:$bundle")
        bundle?.let { initItem(it.parseItemInfo()) }
    }

    /** Parses the bundle and completes all items. */
    final override fun updateSpeedView(bundle: Bundle?) {
        // Routes to completeAllItem, which applies the parsed state to every group whatever the
        // itemType.
        BackupLogger.v(TAG, "completeAllItem, bundle:$bundle")
        bundle?.let { completeAllItem(it.parseItemInfo()) }
    }

    /** Parses the bundle and starts an item. */
    final override fun updateBottomView(bundle: Bundle?) {
        // Routes to startItem, which only sets the matching group's error code.
        BackupLogger.v(TAG, "startItem, bundle:$bundle")
        bundle?.let { startItem(it.parseItemInfo()) }
    }

    /**
     * Resolved on first use; parseItemInfo uses it to render a SubTitle into text.
     */
    val appContext: Context by lazy { BackupRestoreApplication.getAppContext() }
    /**
     * A single thread for group mutations and snapshots: prepareData, the item callbacks and
     * copyDataItemToRefresh all run here, so they do not run concurrently with one another.
     * cancelSelfIfNeed closes it.
     */
    val dispatcher: CoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    /**
     * Keyed by data item id, or by "816", "832" and "848" for merged groups. The linked map keeps
     * insertion order, which is the order groups appear in each refresh snapshot.
     */
    val groupItemMap: MutableMap<String, IProgressGroupItem> = linkedMapOf()

    /**
     * Starts true. handleMainData sets it from a valid inProcess value, and while it is false
     * updateMainUiDataAndEmit drops every update.
     */
    var mIsRunning = true
    /**
     * Set by prepareData from PluginFilter.shouldSkipPackages on the selected types.
     */
    var mIsPrepared = false
    var isSuccess = false
    /**
     * Latched to true by handleMainData once any main data reports isInRestore.
     */
    var mIsInProcess = false
    /**
     * Set by handleMainData when a result is pending; after that updateMainUiDataAndEmit ignores
     * further main data.
     */
    var mIsFinished = false
    /**
     * Set when main data reports cancel or disconnect, at the point every group gets error code 8.
     */
    var mIsCancelComposer = false
    /**
     * Set by handleMainData when a bundle asks for the transfer-complete page.
     */
    var mIsResuming = false
    open val pollInterval: Long = DEFAULT_DELAY_MILLIS
    /**
     * Updated only by setViewVisibility, and only when a view is shown.
     */
    var mIsChannelSwitching = false
    /**
     * Flat list of every group's children, rebuilt by prepareData. Refresh snapshots are built
     * from groupItemMap, not from this list.
     */
    val itemList: MutableList<IItem> = mutableListOf()

    var mIsCancelling = false

    /** Abstract properties for controlling plugin filters and item creation behavior. */
    abstract val pluginFilter: AbsPluginProcessor
    abstract val itemCreator: GroupItemFactory
    /**
     * Maps one input from buildItems to an item. Example: a DataItem with itemId "x" yields
     * newItem("x") bound to that DataItem. An Int 5 yields item "16" with count 5, the title and
     * subtitle resources, and the total app size as end time. Any other input yields null.
     */
    open val itemFactory: (Context, SharedSelectedData, Any) -> IItem? =
        fun(context: Context, selectedData: SharedSelectedData, param: Any): IItem? {
            return when (param) {
                is DataItem -> {
                    itemCreator.newItem(param.itemId).bindDataItem(param)
                }
                is Int -> {
                    itemCreator.newItem("16").apply {
                        setCount(param)
                        setMimeType(context.getString(titleResId))
                        setSubtitle(context.getString(subtitleResId))
                        setEndTime(selectedData.appTotalSizeCopy)
                        setCategory(R.drawable.sym_def_app_icon)
                    }
                }
                else -> {
                    null
                }
            }
        }

    /**
     * One replayed slot plus one extra slot, dropping the oldest, so emit never suspends and a new
     * collector gets the latest snapshot at once.
     */
    val itemsFlow = MutableSharedFlow<List<IItem>>(1, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Same buffering as itemsFlow: the latest (type, visible) pair is replayed to new collectors.
     */
    val transmissionSwitchingFlow = MutableSharedFlow<Pair<Int, Boolean>>(1, 1, BufferOverflow.DROP_OLDEST)

    abstract val titleResId: Int
    abstract val subtitleResId: Int

    /** UI state fields used to track current display and result visibility. */
    val mainUiDataState = MutableStateFlow(MainUIData())
    /**
     * These three flows have no replay and no buffer. Emit waits until every current subscriber
     * has taken the value, and a value emitted with no subscriber is lost.
     */
    val mtpStateFlow = MutableSharedFlow<Pair<Int, Int>>()
    val progressFlow = MutableSharedFlow<Pair<Int, Int>>()
    val visibilityFlow = MutableSharedFlow<Boolean>()
    /**
     * Signals the refresh job. With two slots dropping the oldest, triggers that arrive during a
     * slow copy collapse into at most two pending copies. The replayed value also makes a newly
     * started collector copy once more right away.
     */
    private val refreshFlow = MutableSharedFlow<Boolean>(1, 1, BufferOverflow.DROP_OLDEST)
    /**
     * Only one refresh job is kept; triggerRefreshData(false) cancels the previous job before
     * starting another.
     */
    private var refreshJob: Job? = null

    /**
     * Missing int keys become the getInvalidIntId sentinel and missing strings become null. The
     * subtitle is read only when its key exists, and it is rendered to text with appContext at
     * parse time.
     */
    fun Bundle.parseItemInfo(): ItemUpdateInfo {
        var subTitle: String? = null
        if (containsKey("subTitle")) {
            subTitle = getParcelable<SubTitle>("subTitle")?.getDisplayText(appContext)?.toString()
        }
        return ItemUpdateInfo(
            getString("type"),
            getInt("state", getInvalidIntId()),
            getInt("maxCount", getInvalidIntId()),
            subTitle,
            getInt("completedCount", getInvalidIntId()),
            getString("appPackageName")
        )
    }

    /**
     * Called after processing the refreshed item list. Override in subclasses to implement UI updates.
     * @param data The processed list of items.
     */
    open fun onItemsReady(data: List<IItem>) {
    }

    /** Cancels this handler and releases its dispatcher when the filter chain allows it. */
    @CallSuper
    open fun cancelSelfIfNeed(): Boolean {
        // Asks RestNotificationHelper whether this filterType may stop, given the current filter
        // chain. If so, cancel() acts on the context delegated from scope, so the whole supplied
        // scope is cancelled. The rest status flow published by prepareData is then cleared and
        // the executor behind dispatcher is shut down. Reading dispatcher here creates it if it
        // was never used.
        val cancelSelf =
            RestNotificationHelper.canCancelSelf(filterType, pluginFilter.filterChain).also {
                if (it) {
                    cancel()
                    RestScreenManager.getInstance().restStatusFlow = null
                    (dispatcher as? ExecutorCoroutineDispatcher)?.close()
                }
            }
        BackupLogger.d(TAG, "cancelSelfIfNeed result:$cancelSelf")
        return cancelSelf
    }

    /**
     * Called when transmission channel view should be shown/hidden.
     * @param type Type of transmission channel
     * @param isVisible Whether the channel switching view is visible
     */
    override fun setViewVisibility(type: Int, isVisible: Boolean) {
        BackupLogger.d(TAG, "setTransmissionChannelSwitchingViewVisibility type: $type, isVisible:$isVisible")
        launch { transmissionSwitchingFlow.emit(Pair(type, isVisible)) }
        // Every call emits the pair, but only a shown view changes mIsChannelSwitching: type 1
        // clears it and types 2 and 3 set it. Hiding, or any other type, leaves it as is.
        if (isVisible) {
            if (type == 1) {
                mIsChannelSwitching = false
            }
            if (type == 2 || type == 3) {
                mIsChannelSwitching = true
            }
        }
    }

    /**
     * Handles the new main UI data and emits it to [mainUiDataState].
     * @param mainUIData
     */
    override fun updateMainUiDataAndEmit(mainUIData: MainUIData) {
        // Runs on dispatcher, so main data is handled in order with item updates. Once a processed
        // update carries a valid inProcess other than 1, mIsRunning turns false and every later
        // update stops here unless other code sets it back.
        launch(dispatcher) {
            if(!mIsRunning){
                BackupLogger.d(TAG, "updateMainView, don't update view if not in process" )
                return@launch
            }
            if (mIsFinished) {
                BackupLogger.w(TAG, "updateMainView, has finished return")
                return@launch
            }
            handleMainData(mainUIData)
            mainUiDataState.emit(mainUIData)
        }
    }

    /**
     * Builds a [MainUIData] from the bundle, falling back to the current state for missing values,
     * and passes it to [updateMainUiDataAndEmit].
     * @param percentTitle The bundle carrying the view values.
     */
    final override fun updateResultView(percentTitle: Bundle?) {
        if (percentTitle == null) {
            return
        }
        //检查控制对象
        val transitionObjectID =
            percentTitle.getParcelable<PercentTitle>("percent")
                ?: mainUiDataState.value.percentTitleOrNull
        // Optional int fields default to the invalid sentinel, so a missing key fails isValidIntId
        // and the current state's value is kept. A bundle that sets only one visibility leaves the
        // others unchanged.
        val transitionVisibility =
            percentTitle.getInt("percent_visibility", getInvalidIntId()).takeIf { isValidIntId(it) }
                ?: mainUiDataState.value.percentVisibility

        //检查提示信息对象
        val promptInformationObject =
            percentTitle.getParcelable<MainTitle>("mainTitle")
                ?: mainUiDataState.value.mainTitleValue
        val promptVisibility =
            percentTitle.getInt("mainTitle_visibility", getInvalidIntId()).takeIf { isValidIntId(it) }
                ?: mainUiDataState.value.breadthVisibility
        //检查辅助信息对象
        val auxiliaryInformationObject =
            percentTitle.getParcelable<SubTitle>("subTitle")
                ?: mainUiDataState.value.subTitleAlias
        val auxiliaryInformationVisibility =
            percentTitle.getInt("subTitle_visibility", getInvalidIntId()).takeIf { isValidIntId(it) }
                ?: mainUiDataState.value.subTitleVisibilityValue

        // Unlike the visibility fields, some values take no fallback, so a bundle that omits them
        // resets them. These are the speed title, the mtp speed value, keep_screen_on (default
        // -1), the double-button visibility (default View.GONE) and the loading visibility
        // (default View.VISIBLE).
        val speedTitleObject = SpeedTitle(
            percentTitle.getFloat("normal_speed_title"), percentTitle.getFloat(
                "mtp_speed_title",
                getInvalidIntId().toFloat()
            )
        )

        //检查速率信息对象
        val displaySpeedInformationObject = percentTitle.getFloat(
            "mtp_speed_title", getInvalidIntId().toFloat()
        )

        //检查速率信息显示属性
        val displaySpeedInformationVisibility =
            percentTitle.getInt("speedTitle_visibility", getInvalidIntId()).takeIf { isValidIntId(it) }
                ?: mainUiDataState.value.speedTitleVisibility
        //检查是否需要保持屏幕常亮
        val isScreenOn =
            percentTitle.getInt("keep_screen_on_visibility", -1)

        //检查底部提示信息内容
        val bottomPromptInformationObject =
            percentTitle.getInt("bottom_tip")
                .takeIf { it > 0 } ?: mainUiDataState.value.tipTitle
        //检查底部提示信息的显示属性
        val bottomAlertDisplayVisibility =
            percentTitle.getInt("bottom_tip_visibility", getInvalidIntId()).takeIf { isValidIntId(it) }
                ?: mainUiDataState.value.tipTitleVisibility

        //检查停止迁移按钮显示文本
        val displayTextOfStopMigrationButton =
            percentTitle.getInt("stop_button_text")
                .takeIf { it > 0 } ?: mainUiDataState.value.buttonTextValue
        //检查停止迁移按钮是否可用
        val stopButtonAvailability =
            percentTitle.getInt("stop_button_text_enable", getInvalidIntId()).takeIf { isValidIntId(it) }
                ?: mainUiDataState.value.buttonEnableValue
        //检查底部双按钮显示属性
        val bottomDoubleButtonVisibility =
            percentTitle.getInt("bottom_double_button_visibility", View.GONE)
        //检查底部按钮显示属性
        val bottomButtonVisibility =
            percentTitle.getInt("bottom_button_visibility", getInvalidIntId()).takeIf { isValidIntId(it) }
                ?: mainUiDataState.value.progressButtonVisibility
        //检查恢复加载动画显示属性
        val restoreLoadingVisibility =
            percentTitle.getInt(
                "restore_loading_visibility",
                View.VISIBLE
            )
        //检查结果提示信息
        val resultPromptInformation =
            percentTitle.getInt("result_prompt")
                .takeIf { it > 0 } ?: mainUiDataState.value.resultPrompt
        // Kept raw, sentinel included; handleMainData applies inProcess only when it is valid.
        val isCancel = percentTitle.getInt("is_cancel", getInvalidIntId())
        val isRunning = percentTitle.getInt("in_process", getInvalidIntId())
        val updateUnitVisibility =
            percentTitle.getInt("unit_text_visibility", getInvalidIntId()).takeIf { isValidIntId(it) }
                ?: mainUiDataState.value.unitTextViewVisibilityValue
        // These flags default to false on every bundle rather than falling back to the current
        // state.
        val isRestoring =
            percentTitle.getBoolean("in_restore", false)
        val isSuccess =
            percentTitle.getBoolean("is_success", false)
        val isShouldShowTransCompletePage =
            percentTitle.getBoolean("should_show_trans_complete_page", false)
        // Resource-id fields such as this one, bottom_tip, stop_button_text and result_prompt read
        // 0 when absent. Any value not above 0 keeps the current one.
        val displaySubInformation =
            percentTitle.getInt("pop_group_sub_text")
                .takeIf { it > 0 } ?: mainUiDataState.value.totalTimeCostAndSizeValue
        val isDisconnected = percentTitle.getBoolean("is_disconnected", false)
        val resultState = percentTitle.getInt("result_state", getInvalidIntId()).takeIf { isValidIntId(it) }
            ?: mainUiDataState.value.resultState
        // The arguments are positional, so their order must follow MainUIData's constructor.
        updateMainUiDataAndEmit(
            MainUIData(
                transitionObjectID,
                transitionVisibility,
                promptInformationObject,
                promptVisibility,
                auxiliaryInformationObject,
                auxiliaryInformationVisibility,
                speedTitleObject,
                displaySpeedInformationObject,
                displaySpeedInformationVisibility,
                isScreenOn,
                bottomPromptInformationObject,
                bottomAlertDisplayVisibility,
                displayTextOfStopMigrationButton,
                stopButtonAvailability,
                bottomDoubleButtonVisibility,
                bottomButtonVisibility,
                restoreLoadingVisibility,
                resultPromptInformation,
                isCancel,
                isRunning,
                isRestoring,
                isSuccess,
                isShouldShowTransCompletePage,
                updateUnitVisibility,
                displaySubInformation,
                isDisconnected,
                resultState
            )
        )
    }

    /**
     * Updates the handler state from the main UI data and logs relevant state transitions.
     * @param data
     */
    @SuppressLint("NewApi")
    @CallSuper
    open suspend fun handleMainData(data: MainUIData) {
        mIsInProcess = mIsInProcess || data.isInRestore
        // A pending result finishes the handler, which blocks later main updates, and lets
        // CloudBackupUtil resume if it needs to.
        if (data.isResultPending) {
            BackupLogger.d(TAG, "handleMainData, finished")
            mIsFinished = true
            CloudBackupUtil.checkIfNeedResume()
        }
        if (data.isSuccess) {
            BackupLogger.d(TAG, "handleMainData, success")
            isSuccess = true
        }
        // A cancel or disconnect gives every group error code 8 and runs deselectUnavailableItems
        // on it, then refreshes and emits false on visibilityFlow. Otherwise a pending result
        // emits true.
        if(data.isCancelOrDisconnected()){
            BackupLogger.d(TAG, "handleMainData, cancelComposer")
            mIsCancelComposer = true
            // Set the error code on every group item
            for (groupItem in groupItemMap.values) {
                groupItem.setErrorCode(8)
                groupItem.deselectUnavailableItems()
            }
            triggerRefreshData()
            visibilityFlow.emit(false)
        } else if(data.isResultPending){
            visibilityFlow.emit(true)
        }
        // Example: inProcess 1 keeps the handler running, 0 stops it, and the invalid sentinel
        // leaves mIsRunning unchanged.
        if(isValidIntId(data.inProcess)){
            mIsRunning = data.inProcess == 1
        }
        // This branch can only set mIsResuming to true.
        if(data.isShouldShowTransCompletePage){
            mIsResuming = data.isShouldShowTransCompletePage
        }
    }

    /**
     * Builds a flat list on dispatcher: each group's copyParcelable result, followed by those of
     * its children when the group is visible, with null results dropped. Example: group A visible
     * with children a1 and a2, plus group B collapsed, gives [A, a1, a2, B]. The list is emitted
     * on itemsFlow inside dispatcher, then onItemsReady receives it in the caller's context.
     */
    suspend fun copyDataItemToRefresh(): List<IItem> {
        return withContext(dispatcher) {
            val items = mutableListOf<IItem>()

            for (groupItem in groupItemMap.values) {
                (groupItem.copyParcelable() as IItem?)?.let { items.add(it) }

                if (groupItem.isGroupVisible) {
                    items.addAll(groupItem.childItems.mapNotNull { child ->
                        (child.copyParcelable() as IItem?)
                    })
                }
            }

            itemsFlow.emit(items)
            items
        }.also { snapshot ->
            onItemsReady(snapshot)
        }
    }

    /**
     * Signals the running refresh job, or with [immediate] false restarts it.
     */
    fun triggerRefreshData(immediate: Boolean = true) {
        // Immediate mode only signals a live refresh job. Before prepareData starts one, or after
        // the job is cancelled, the signal is dropped.
        if (immediate) {
            if (refreshJob != null && refreshJob?.isActive == true) {
                launch { refreshFlow.emit(true) }
            }
        } else {
            BackupLogger.v(TAG, "triggerRefreshData")
            // Restart mode replaces the job: the new job copies once at once, then again on every
            // refreshFlow signal until it is cancelled. It is launched in this handler's scope,
            // and each copy switches to dispatcher itself.
            refreshJob?.cancel()
            refreshJob = launch {
                copyDataItemToRefresh()
                refreshFlow.collect {
                    copyDataItemToRefresh()
                }
            }
        }
    }

    open fun buildItems(
        context: Context,
        selectedData: SharedSelectedData,
        plugins: List<PluginInfo>,
        vararg args: Any,
    ): List<IItem> {
        // Only a List passed as the first vararg is used, filtered to its IPrepareGroupItem
        // entries. No args, or any other type, gives an empty list.
        val prepareGroupItem = args.takeIf { it.isNotEmpty() }?.let {
            (it[0] as? List<*>)?.filterIsInstance<IPrepareGroupItem>()
        } ?: emptyList()
        val source = pluginFilter.source
        return SelectedDataProcessorImpl(context, selectedData, prepareGroupItem, plugins, source).generateItems(
            itemFactory
        )
    }

    /**
     * Triggered when the expand/collapse state of a group item changes.
     */
    fun updateGroupItemExpandState(groupItem: IGroupItem) {
        // Finds the group with the same id and runs updateCheckedState on it, then restarts the
        // refresh job rather than signalling it. An unknown id still restarts the refresh.
        launch(dispatcher) {
            (groupItemMap.values).firstOrNull {
                it.id == groupItem.id
            }?.updateCheckedState()
            triggerRefreshData(false)
        }
    }

    /**
     * Groups a data item into its appropriate group based on its type.
     * Delegates specific grouping logic to type-specific handlers.
     */
    @SuppressLint("NewApi")
    fun groupDisplayItemByTypes(
        dataItem: IItem,
        selectedData: SharedSelectedData,
        originalGroupMap: MutableMap<String, IProgressGroupItem>,
        context: Context = appContext,
    ): IProgressGroupItem = when {
        // Cases are tried in order and the first match wins, comparing dataItem.id with each type
        // constant's string form. An id in SMS_MMS_GROUP goes to group "816" even if it also
        // appears in a later set.
        ModuleTypeHelper.SMS_MMS_GROUP.any { it.toString() == dataItem.id } ->
            groupMessagesByTypes(dataItem, originalGroupMap, context)
        ModuleTypeHelper.getSelectableTypes().any { it.toString() == dataItem.id } ->
            groupSystemDataByTypes(dataItem, originalGroupMap, context)
        ModuleTypeHelper.APP_GROUP.any { it.toString() == dataItem.id } -> groupApplicationByTypes(
            dataItem,
            selectedData,
            originalGroupMap,
            context
        )
        // Privacy types form a group only when PrivacyDataContainer supports privacy apps;
        // otherwise they fall to the else branch.
        PrivacyDataContainer.isSupportPrivacyApp() &&
            ModuleTypeHelper.SPECIAL_GROUP.any { it.toString() == dataItem.id } ->
            groupSpecialAppByTypes(dataItem, originalGroupMap, context)
        else -> {
            // Any other item becomes its own group headed by the item itself, replacing an
            // existing group under the same id.
            val itemGroup: IProgressGroupItem =
                itemCreator.newGroupItem(
                    dataItem.id,
                    false
                )
                {
                    dataItem
                }
            originalGroupMap[dataItem.id] = itemGroup
            itemGroup
        }
    }

    private fun groupSpecialAppByTypes(
        item: IItem,
        map: MutableMap<String, IProgressGroupItem>,
        context: Context
    ): IProgressGroupItem {
        // Reuses group "848" from the map, or creates and stores it with a privacy-category title,
        // so all privacy items share one group.
        val itemGroup: IProgressGroupItem =
            map["848"]
                ?: itemCreator.newGroupItem(
                    "848"
                )
                { id ->
                    itemCreator.newItem(id).apply {
                        val title = context.getString(R.string.privacy_apps_category_privacy)
                        setMimeType(title)
                        setName("")
                    }
                }.also {
                    map["848"] = it
                }
        // Each added item sets the group's count to its sortOrder plus one, and its end time to
        // its size plus the item's size. With sortOrder 2, size 100 and an item of size 50, count
        // becomes 3 and end time 150.
        itemGroup.setCount(itemGroup.sortOrder + 1)
        itemGroup.setEndTime(itemGroup.size + item.size)
        // The child is created under the group and takes its fields from the item via
        // copyItemFrom.
        val childItem = itemCreator.newChildItem(item.id, itemGroup).copyItemFrom(item)
        itemGroup.childItems.add(childItem)
        return itemGroup
    }

    /**
     * Groups application-type data items into a group with one child per selected package.
     */
    private fun groupApplicationByTypes(
        item: IItem,
        data: SharedSelectedData,
        map: MutableMap<String, IProgressGroupItem>,
        context: Context
    ): IProgressGroupItem {
        // Unlike the other groupers, this always builds a new group headed by the item and
        // overwrites any group already stored under item.id.
        val itemGroup = itemCreator.newGroupItem(item.id) {
            item
        }
        // Children are added only when the package and label lists have the same size, pairing
        // them by index; per-package sizes default to 0 when absent. With mismatched sizes the
        // group has no children and count 0.
        data.selectedPackagesCopy.takeIf {
            data.selectedApplicationLabelsCopy.size == it.size
        }?.forEachIndexed { index, s ->
            itemGroup.childItems.add(
                itemCreator.newChildItem(item.id, itemGroup).apply {
                        setMimeType(data.selectedApplicationLabelsCopy[index])
                        setName(s)
                        setEndTime(data.selectedSizeMapCopy[s] ?: 0L)
                        setElapsedTime(data.selectedApkSizeMap[s] ?: 0L)
                        setTransferred(data.selectedAppDataMap[s] ?: 0L)
                    })
        }
        itemGroup.setName("")
        itemGroup.setCount(itemGroup.childItems.size)
        map[item.id] = itemGroup
        return itemGroup
    }

    /**
     * Groups system data items into a unified group.
     * Differentiates between oversea and domestic device display logic.
     */
    private fun groupSystemDataByTypes(
        item: IItem,
        map: MutableMap<String, IProgressGroupItem>,
        context: Context
    ): IProgressGroupItem {
        // Group "832" collects every selectable system type; its header lambda is passed only when
        // the group does not exist yet.
        val itemGroup: IProgressGroupItem =
            map["832"]
                ?: itemCreator.newGroupItem(
                    "832"
                ) {
                    itemCreator.newItem(it).apply {

                        val sourceDeviceInfo = VersionUtils.getPairedVersion()
                        val localDeviceInfo = VersionUtils.getLocalVersion()
                        val isTestVersion = DeviceUtilCompat.getInstance().isDeviceDebuggable()
                        val title = context.getString(R.string.system_preferences)
                        setMimeType(title)
                        val subtitle = context.getString(
                            if (localDeviceInfo != null && sourceDeviceInfo.isOverseaVersion != localDeviceInfo.isOverseaVersion || isTestVersion) {
                                R.string.system_data_oversea_subtitle
                            } else {
                                R.string.system_data_subtitle
                            }
                        )
                        setSubtitle(subtitle)
                        setName("com.android.settings")
                    }
                }.also {
                    map["832"] = it
                }
        BackupLogger.d(
            TAG,
            "groupDisplayItemByTypes, mTransferCompleteSystemDataArray put: ${item.id} , false"
        )
        itemGroup.setCount(itemGroup.sortOrder + 1)
        itemGroup.setEndTime(itemGroup.size + item.size)
        val childItem = itemCreator.newChildItem(item.id, itemGroup).copyItemFrom(item)
        itemGroup.childItems.add(childItem)
        return itemGroup
    }

    /**
     * Groups message items into a shared group for progress tracking.
     * If no group exists, creates a new one; otherwise, appends to the existing group.
     */
    private fun groupMessagesByTypes(
        item: IItem,
        map: MutableMap<String, IProgressGroupItem>,
        context: Context
    ): IProgressGroupItem {
        // The header lambda is passed only when group "816" is created, so its name is the
        // description of the first message item grouped.
        val itemGroup: IProgressGroupItem =
            map["816"]
                ?: itemCreator.newGroupItem(
                    "816",
                    false
                ) {
                    itemCreator.newItem(it).apply {
                        val msgTitle = context.getString(R.string.sms_title)
                        setMimeType(msgTitle)
                        setName(item.description)
                    }
                }.also {
                    map["816"] = it
                }
        // The count grows by each item's sortOrder rather than by one; sizes add up as in the
        // other groups.
        itemGroup.setCount(itemGroup.sortOrder + item.sortOrder)
        itemGroup.setEndTime(itemGroup.size + item.size)
        val childItem = itemCreator.newChildItem(item.id, itemGroup).copyItemFrom(item)
        itemGroup.childItems.add(childItem)
        return itemGroup
    }

    /**
     * Rebuilds the groups and the item list from the selected data, then starts the refresh.
     */
    @SuppressLint("NewApi")
    suspend fun prepareData(selectedData: SharedSelectedData, args: Array<out Any>) {
        BackupLogger.v(TAG, "prepareData, args:${args.size}")
        // Set before the rebuild, outside dispatcher.
        mIsPrepared = PluginFilter.shouldSkipPackages(selectedData.selectedTypesCopy)
        withContext(dispatcher) {
            // Clearing first makes this a full rebuild, so a second call keeps no groups from an
            // earlier run.
            groupItemMap.clear()
            itemList.clear()
            buildItems(appContext, selectedData, pluginFilter.getPlugins().toList(), *args).forEach {
                groupDisplayItemByTypes(
                    it,
                    selectedData,
                    groupItemMap
                )
            }
            // itemList follows map order, so it holds each group's children in group order.
            groupItemMap.values.forEach {
                itemList += it.childItems
            }
            BackupLogger.v(TAG, "prepareData, result:${groupItemMap.values}")
            // Starts the refresh job. Item callbacks before this point find no groups and have no
            // job to signal.
            triggerRefreshData(false)
            // Publishes mtpStateFlow to RestScreenManager; cancelSelfIfNeed clears it again.
            RestScreenManager.getInstance()
                .restStatusFlow = mtpStateFlow.asSharedFlow()
        }
    }

    /**
     * Item callbacks match a group by itemType and ignore unknown types. Each applies the state as
     * the group's error code and signals the running refresh job.
     */
    override fun startItem(itemInfo: ItemUpdateInfo) {
        launch(dispatcher) {
            groupItemMap.values.firstOrNull { it.id == itemInfo.itemType }?.let {
                it.setErrorCode(itemInfo.itemState)
                triggerRefreshData()
            }
        }
    }

    override fun initItem(itemInfo: ItemUpdateInfo) {
        launch(dispatcher) {
            groupItemMap.values.firstOrNull { it.id == itemInfo.itemType }?.let {
                // maxCount overwrites the count only when it is not null.
                itemInfo.maxCount?.let { count -> it.setCount(count) }
                it.setErrorCode(itemInfo.itemState)
                triggerRefreshData()
            }
        }
    }

    /**
     * Like startItem, plus a non-null subtitle replaces the group's subtitle; updateAppItem below
     * does the same.
     */
    override fun updateItem(itemInfo: ItemUpdateInfo) {
        launch(dispatcher) {
            groupItemMap.values.firstOrNull { it.id == itemInfo.itemType }?.let {
                it.setErrorCode(itemInfo.itemState)
                itemInfo.itemSubTitle?.let { subTitle -> it.setSubtitle(subTitle) }
                triggerRefreshData()
            }
        }
    }

    override fun updateAppItem(itemInfo: ItemUpdateInfo) {
        launch(dispatcher) {
            groupItemMap.values.firstOrNull { it.id == itemInfo.itemType }?.let {
                it.setErrorCode(itemInfo.itemState)
                itemInfo.itemSubTitle?.let { subTitle -> it.setSubtitle(subTitle) }
                triggerRefreshData()
            }
        }
    }

    @SuppressLint("NewApi")
    override fun completeAllItem(itemInfo: ItemUpdateInfo) {
        launch(dispatcher) {
            // Applies the same state to every group and restarts the refresh job, so one snapshot
            // reflects all of them.
            groupItemMap.values.forEach { it.setErrorCode(itemInfo.itemState) }
            triggerRefreshData(false)
        }
    }

    override fun updateMtpState(statePair: Pair<Int, Int>) {
        // Runs on dispatcher, so MTP state pairs are started in call order.
        launch(dispatcher) {
            emitMtpState(statePair)
        }
    }

    final override fun setProgressValue(first: Int, second: Int) {
        // The UI filter's state change (last, new) is emitted through the pair overload on
        // dispatcher.
        updateMtpState(first to second)
    }

    companion object {
        const val TAG = "AbstractProgressHandler"
        /**
         * Default for pollInterval.
         */
        const val DEFAULT_DELAY_MILLIS = 500L
        const val DEBUG = false
    }
}

internal suspend fun AbstractProgressHandler.emitMtpState(statePair: Pair<Int, Int>) {
    // A pair whose second value is 2 goes only to progressFlow; any other pair goes to
    // mtpStateFlow and then to progressFlow. Both flows are unbuffered, so each emit waits for
    // their subscribers.
    if (statePair.second == 2) {
        progressFlow.emit(statePair)
    } else {
        mtpStateFlow.emit(statePair)
        progressFlow.emit(statePair)
    }
}
