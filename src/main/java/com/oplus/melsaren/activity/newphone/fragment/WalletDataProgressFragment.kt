/*
 * Drives the progress screen while wallet cards are moved onto this device. onCreate registers a
 * ShiftingListener with WalletCompat, starts a 30-second loading timer and calls startShift. The
 * listener's callbacks feed card lists and progress into updateUIView on the UI thread. The first
 * progress that carries cards hides the loading view, shows the list, builds a remaining-time
 * estimate and starts a one-second countdown that redraws the subtitle. Four paths lead to
 * jumpToComplete: a finished progress, the loading timeout, the countdown passing zero and a
 * confirmed skip; a flag lets only the first one report the result and emit the next destination.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUILinearLayoutManager
import app.clone.stats.DcsEventUtil
import app.json2.LoadingAnimationHelper
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.jalrovik.wallet.clonephone.ShiftingListener
import com.jalrovik.wallet.clonephone.WltResult
import com.jalrovik.wallet.clonephone.bean.ShiftResult
import com.jalrovik.wallet.clonephone.bean.ShiftingItem
import com.jalrovik.wallet.clonephone.bean.ShiftingProgress
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.compat.utils.OplusFreezeUtil
import com.oplus.backuprestore.compat.wallet.WalletCompat
import com.oplus.backuprestore.databinding.WalletProgressRestoreLayoutBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.PowerManagerHelper
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.activity.newphone.adapter.WalletDataItemAdapter
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.utils.WalletCloneUtils
import callback.Callback2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 钱包数据恢复进度页面
 */
class WalletDataProgressFragment : BaseStatusBarFragment<WalletProgressRestoreLayoutBinding>() {

    /**
     * Delayed job from startLoadingTimer, cancelled once the first time estimate is built, or in
     * onDestroy.
     */
    private var loadingTimerJob: Job? = null
    /**
     * Countdown job from startLeftTimeTimer, started at most once because the estimate branch runs
     * only while estimatedTotalTime is zero.
     */
    private var leftTimeTimerJob: Job? = null
    /**
     * Kept so the dialog can be dismissed on configuration change and in onDestroy.
     */
    private var skipDialog: AlertDialog? = null

    /**
     * Shared with the hosting activity; jumpToComplete emits the next destination into its
     * destinationFlow rather than navigating itself.
     */
    private val viewModel: MelsaRenReceiveUIViewModel by activityViewModels()
    /**
     * Created on first access, which needs the fragment attached because it calls requireContext.
     */
    private val adapter by lazy { WalletDataItemAdapter(requireContext()) }
    /**
     * Both this and the callback below are built in createShiftingListener and must exist before
     * registerShiftingListener passes them on.
     */
    private var shiftingListener: ShiftingListener? = null
    private var shiftResultCallback: Callback2<WltResult<Unit>>? = null

    //是否点击跳过
    private var isSkipClick = false

    // 记录开始时间
    private var startTime = 0L
    //是否已跳转完成页
    private var alreadyJumpToComplete = false

    override fun isHomeAsUpEnabled(): Boolean = false

    // 估算总时间 耗时可能会超过预估时间 导致进度倒退
    private var estimatedTotalTime = 0L

    private var totalCards = 0

    private var processedCards = 0

    // 线性展示预估总时间和剩余时间
    private var totalTime = 0L

    // 线性展示剩余时间
    private var stillTime = 0L

    // 当前查询状态返回的剩余时间
    private var progressStillTimeMs: Long = 0

    // 当前查询状态返回的总时间
    private var progressTotalTimeMs: Long = 0

    /**
     * Latest card list from onShiftingChanged; it backs the adapter, the time estimate and the
     * per-type result counts.
     */
    private var shiftingItems: MutableList<ShiftingItem> = arrayListOf()
    // 超时类型：（0:正常结束，1：30秒加载超时，2：卡片一页面剩余时间超时）
    private var timeoutType = "0"

    override val layoutId: Int
        get() = R.layout.wallet_progress_restore_layout

    fun getMenuResId(): Int {
        return 0
    }

    fun isStatusBarEnabled(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView")
        // Held for the whole screen and released in onDestroy.
        context?.let { PowerManagerHelper.getInstance(it).acquireWakeLock() }
        binding.cardRecyclerView.apply {
            layoutManager = COUILinearLayoutManager(activity)
            this@WalletDataProgressFragment.adapter.setShowStatus(true)
            this@WalletDataProgressFragment.adapter.setSupported(true)
            adapter = this@WalletDataProgressFragment.adapter
        }
        binding.cardRecyclerView.setOverScrollEnable(true)
        binding.btnSkip.setOnClickListener { onUserSkip() }
        binding.walletSubtitle.text = formatSubTitle()
        // The animation starts only if the loading layout is visible when the view is built;
        // updateUIView hides it once cards arrive.
        if (binding.loadingLayout.visibility == View.VISIBLE) {
            val ev = binding.loadingLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)
            ev?.let {
                val appContext: Context = BackupRestoreApplication.getAppContext()
                LoadingAnimationHelper.playLoading(it, appContext)
            }
        }
        // During setup the button reads as skip, otherwise as background restore; onUserSkip picks
        // its dialog texts by the same check.
        if (ActivityStateChecker.isDeviceUnprovisioned(context)) {
            binding.btnSkip.text = getString(R.string.btn_skip_title)
        } else {
            binding.btnSkip.text = getString(R.string.phone_clone_wallet_background_restore_button)
        }
    }

    override fun handleOnBackPressed() {
        BackupLogger.d(TAG, "handleOnBackPressed")
        // Back does not leave directly; it opens the same confirmation as the skip button.
        onUserSkip()
    }

    /**
     * 用户点击跳过按钮，弹窗提示
     */
    private fun onUserSkip() {
        val title: Int
        val message: Int
        val posStr: Int
        if (ActivityStateChecker.isDeviceUnprovisioned(context)) {
            title = R.string.phone_clone_wallet_skip_dialog_title
            message = R.string.phone_clone_wallet_skip_dialog_content
            posStr = R.string.btn_skip_title
        } else {
            title = R.string.phone_clone_wallet_background_restore_dialog_title
            message = R.string.phone_clone_wallet_background_restore_dialog_content
            posStr = R.string.quick_start_panel_continue
        }
        // Not cancelable, so only the two buttons close it; cancel has no listener and leaves the
        // restore running.
        val builder = COUIAlertDialogBuilder(requireContext())
        builder.setBlurBackgroundDrawable(false)
        skipDialog = builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(posStr) { _, _ -> onSkipDialogConfirmed() }
            .setNegativeButton(R.string.bt_cancel, null)
            .setCancelable(false)
            .create()
        skipDialog?.show()
    }

    /**
     * 用户弹窗确认跳过事件
     */
    private fun onSkipDialogConfirmed() {
        //开机引导中跳过，需要通知wallet取消请求
        if (ActivityStateChecker.isDeviceUnprovisioned(context)) {
            // SkipShiftCallback only logs, so the jump below does not wait for the cancel reply.
            val walletCompat = WalletCompat.getInstance()
            walletCompat.cancelShift(SkipShiftCallback())
        }
        // Set before jumpToComplete so the report records skip as 1.
        isSkipClick = true
        jumpToComplete()
    }

    /**
     * 注册ShiftingListener
     */
    private fun registerShiftingListener() {
        val walletCompat = WalletCompat.getInstance()
        // Passes the current field values, so createShiftingListener must have run first or nulls
        // are registered.
        walletCompat.registerShiftingListener(shiftingListener, shiftResultCallback)
    }

    /**
     * 接收shifting状态查询结果
     */
    private fun createShiftingListener() {
        shiftingListener = object : ShiftingListener {
            override fun onShiftingChanged(
                items: List<ShiftingItem>?,
                progress: ShiftingProgress?
            ) {
                BackupLogger.d(TAG, "onShiftingChanged size = ${items?.size}")
                // Callbacks arriving after the fragment is detached are dropped, since the UI path
                // needs the binding and a context.
                if (!isAdded) {
                    BackupLogger.d(TAG, "onShiftingChanged, return")
                    return
                }
                items?.forEach {
                    BackupLogger.d(TAG, "onShiftingChanged, " +
                            "id = ${it.sid}, " +
                            "name = ${it.name}, " +
                            "status = ${it.status}, " +
                            "type = ${it.cardType}, " +
                            "updateTime = ${it.updateTime}, " +
                            "url = ${it.imageUrl}")
                }
                // A null list keeps the previous items; a non-null one replaces them, and that
                // list object itself is kept.
                items?.let { shiftingItems = it as MutableList<ShiftingItem> }
                progress?.let {
                    BackupLogger.d(TAG, "onShiftingChanged, " +
                            "processedCards = ${it.processedCards}, " +
                            "totalCards = ${it.totalCards}, " +
                            "stillTimeSecond = ${it.stillTimeSecond}, " +
                            "totalTimeSecond = ${it.totalTimeSecond}")
                    updateUIView(it)
                }
            }

            override fun onShiftingFinished(result: ShiftingProgress?) {
                BackupLogger.d(TAG, "onShiftingFinished, result = ${result?.isFinished}")
                if (!isAdded) {
                    BackupLogger.d(TAG, "onShiftingFinished, return")
                    return
                }
                // A finished result goes through the same path, where isFinished triggers
                // jumpToComplete.
                result?.let { updateUIView(it) }
            }
        }
        shiftResultCallback = ShiftingResultCallback()
    }

    private fun updateUIView(progress: ShiftingProgress) {
        BackupLogger.d(
            TAG, "updateUIView, " +
                    "totalCards = ${progress.totalCards}, " +
                    "items size = ${shiftingItems.size}, " +
                    "isFinished = ${progress.isFinished}"
        )
        // Negative counts are ignored, keeping the value taken from WalletCloneUtils.itemCount in
        // onCreate.
        if (progress.totalCards >= 0) {
            totalCards = progress.totalCards
        }
        // All view and timer work below is posted to the UI thread.
        TaskExecutorManager.runOnUIThread {
            //搬家是否完成了
            if (progress.isFinished) {
                // The jump is guarded, and the block below still runs, so a final progress with
                // cards also refreshes the list and subtitle.
                jumpToComplete()
            }

            //开始搬家的提示
            if (progress.totalCards > 0 && shiftingItems.isNotEmpty()) {
                binding.loadingLayout.visibility = View.GONE
                binding.walletSubtitle.visibility = View.VISIBLE
                binding.cardList.visibility = View.VISIBLE
                updateProgressData(progress)
                updateSubTitle()
                adapter.setData(shiftingItems)
            }
        }
    }

    private fun updateProgressData(progress: ShiftingProgress) {
        BackupLogger.d(TAG, "updateProgressData progress:${progress}")
        // 查询Wallet状态
        totalCards = progress.totalCards
        processedCards = progress.processedCards
        //剩余时间
        progressStillTimeMs = progress.stillTimeSecond * ONE_SECOND_MS
        //总时间
        progressTotalTimeMs = progress.totalTimeSecond * ONE_SECOND_MS

        // After the first estimate only large drops are taken: with stillTime 60000 and a reported
        // 50000 the diff is 10000, over 5000, so stillTime becomes 50000; a reported value above
        // the local countdown gives a negative diff and is ignored, so the shown time never jumps
        // up.
        if (estimatedTotalTime > 0) {
            //剩余时间矫正
            val stillTimeDiff = stillTime - progressStillTimeMs
            BackupLogger.d(
                TAG,
                "updateProgressData stillTimeDiff:${stillTimeDiff}, stillTime:${stillTime}, progressStillTimeMS:${progressStillTimeMs}"
            )
            if (progressStillTimeMs > 0 && stillTimeDiff > STILL_TIME_DIFF_THRESHOLD_MS) {
                stillTime = progressStillTimeMs
                BackupLogger.d(TAG, "updateProgressData stillTime skip:${stillTimeDiff}")
            }
        } else {
            // 估算总时间
            shiftingItems.forEach {
                estimatedTotalTime += when (it.cardType) {
                    "5" -> {
                        DEFAULT_CARD_TIME_MS
                    }

                    "6" -> {
                        LIGHT_CARD_TIME_MS
                    }

                    else -> {
                        DEFAULT_CARD_TIME_MS
                    }
                }
            }
            // 获取结果后更新估算时间
            BackupLogger.d(
                TAG, "updateProgressData totalTime:${totalTime}" +
                        ", estimatedTotalTime:${estimatedTotalTime}" +
                        ", totalTimeSecond:${progress.totalTimeSecond}"
            )
            // The reported total is used only when positive and shorter than the estimate: 120 s
            // reported against 175000 gives 120000.
            totalTime = if (progressTotalTimeMs > 0 && progressTotalTimeMs < estimatedTotalTime) {
                progressTotalTimeMs
            } else {
                estimatedTotalTime
            }
            BackupLogger.d(TAG, "updateProgressData totalTime:${totalTime}")
            // Remaining time is likewise capped by totalTime: a reported 100 s gives 100000, while
            // 0 or anything not below totalTime starts the countdown from totalTime.
            stillTime = if (progressStillTimeMs > 0 && progressStillTimeMs < totalTime) {
                progressStillTimeMs
            } else {
                totalTime
            }
            // 开始倒计时，每1s更新一次剩余时间
            startLeftTimeTimer(lifecycleScope)
            //停止loading计时
            cancelLoadingTimer()
        }

        BackupLogger.d(
            TAG, "updateProgressData, " +
                    "init time: " +
                    "estimatedTotalTime=$estimatedTotalTime, " +
                    "totalTime=$totalTime, " +
                    "stillTime=$stillTime"
        )
    }

    private fun updateSubTitle() {
        binding.walletSubtitle.text = formatSubTitle()
    }

    private fun cancelLeftTimeTimer() {
        leftTimeTimerJob?.cancel()
    }

    private fun cancelLoadingTimer() {
        loadingTimerJob?.cancel()
    }

    /**
     * 查询搬家结果
     */
    private fun queryShiftResult() {
        val walletCompat = WalletCompat.getInstance()
        walletCompat.startShift(QueryShiftResultCallback())
    }

    private fun formatSubTitle(): String {
        BackupLogger.d(TAG, "formatSubTitle, stillTime = ${stillTime}")
        // Returns an empty string when detached, since resources are needed.
        val context = context ?: return ""

        val remainFormatArray = context.resources.getStringArray(R.array.phone_clone_remain_time)
        val hoursFormat = getString(R.string.phone_clone_transfer_time_hour_minute_second)
        val minFormat = getString(R.string.phone_clone_transfer_time_minute_second)
        // Formats the countdown value stillTime, in milliseconds, using the unit array and the
        // hour and minute patterns.
        val remainTime = FormatUtils.formatDurationFull(
            millis = stillTime,
            units = remainFormatArray,
            formatHourMinute = hoursFormat,
            formatOfMinute = minFormat
        )

        // processedCards selects the plural form and is also the first format argument, followed
        // by totalCards and the remaining-time text.
        return context.resources.getQuantityString(
            R.plurals.phone_clone_wallet_restore_count,
            processedCards,
            processedCards,
            totalCards,
            remainTime
        )
    }

    private fun jumpToComplete() {
        BackupLogger.d(
            TAG, "jumpToComplete " +
                    "alreadyJumpToComplete:" + alreadyJumpToComplete
        )
        // Skip, finish, loading timeout and countdown timeout all land here; only the first call
        // reports and navigates, and later ones return.
        if (alreadyJumpToComplete) {
            return
        }
        alreadyJumpToComplete = true
        val couponResultCount = mutableMapOf<String, Int>()
        val transportResultCount = mutableMapOf<String, Int>()
        var successCardCounts = 0
        // Items with status "SHIFTIN_SUC" count as successes and are tallied per cardType; all
        // others go into the fail tally. A null cardType still counts toward successCardCounts but
        // adds no map entry.
        shiftingItems.forEach {
            if ("SHIFTIN_SUC" == it.status) {
                successCardCounts += 1
                it.cardType?.let { cardType ->
                    couponResultCount[cardType] = (couponResultCount[cardType] ?: 0) + 1
                }
            } else {
                it.cardType?.let { cardType ->
                    transportResultCount[cardType] = (transportResultCount[cardType] ?: 0) + 1
                }
            }
        }
        // Entries join as type-count pairs with "#": two successes of type "5" and one of "6" give
        // "5-2#6-1", in first-seen order.
        val successResult = couponResultCount.entries.joinToString(
            separator = "#",
        ) { formatSuccessEntry(it) }

        val failResult = transportResultCount.entries.joinToString(
            separator = "#",
        ) { formatFailEntry(it) }

        // 耗时
        val usageTime = System.currentTimeMillis() - startTime
        // 如果时间为负数则置0
        val fixedUsageTime = if (usageTime > 0) usageTime else 0L
        // 记录处理失败的卡片数
        WalletCloneUtils.shiftOutCount = totalCards - successCardCounts
        // The failed count above is totalCards minus successes, so 5 cards with 3 successes store
        // 2, even if fewer items were listed.
        BackupLogger.d(TAG, "jumpToComplete, ${WalletCloneUtils.shiftOutCount}" + ", usageTime" + fixedUsageTime)
        // 上报结果
        reportRestoreResult(fixedUsageTime, successResult, failResult)

        //跳转页面
        lifecycleScope.launch {
            // emit suspends, so it runs inside lifecycleScope.
            viewModel.destinationFlow.emit(
                R.id.action_walletDataProgressFragment_to_melsaRenCompleteFragment
            )
        }
    }

    /**
     * Both formatters give key-value text such as "5-2".
     */
    private fun formatSuccessEntry(entry: MutableMap.MutableEntry<String, Int>): CharSequence {
        return "${entry.key}-${entry.value}"
    }

    private fun formatFailEntry(entry: MutableMap.MutableEntry<String, Int>): CharSequence {
        return "${entry.key}-${entry.value}"
    }

    private fun reportRestoreResult(usageTime: Long, success: String, fail: String) {
        val params = hashMapOf<String, String>()
        // Milliseconds become whole seconds by integer division, so 45999 gives "45".
        params["usage_time"] = (usageTime / 1000).toString()
        // Stays "0" unless a timer set "1" or "2" just before calling jumpToComplete.
        params["timeout_type"] = timeoutType
        params["success"] = success
        params["fail"] = fail
        params["skip"] = if (isSkipClick) "1" else "0"
        params["in_boot_reg"] = if (ActivityStateChecker.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext())) "1" else "0"
        DcsEventUtil.reportCommon(context, "wallet_card_restore", params)
    }

    /**
     * Backgrounds and text colours are looked up again from the current context so they follow the
     * theme, then the button and list are refreshed.
     */
    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        BackupLogger.d(TAG, "onSwitchNight")
        context?.let { context ->
            binding.walletFlipBackground.background =
                ContextCompat.getDrawable(context, R.drawable.phone_clone_complete_background)
            binding.walletLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.phone_clone_complete_backgroundColor
                )
            )
            binding.cardRecyclerView.background =
                ContextCompat.getDrawable(context, R.drawable.phone_clone_report_tip_panel)
            binding.walletMainTitle.setTextColor(
                COUIContextUtil.getAttrColor(
                    context,
                    com.oplus.sauaar.R.attr.couiColorLabelPrimary
                )
            )
            binding.walletSubtitle.setTextColor(
                COUIContextUtil.getAttrColor(
                    context,
                    com.oplus.sauaar.R.attr.couiColorLabelSecondary
                )
            )
        }
        binding.btnSkip.refresh()
        binding.cardRecyclerView.refresh()
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // An open skip dialog is dismissed rather than kept across the change; skip or back opens
        // it again.
        skipDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // Setting the same adapter again makes the list rebind its items under the new
        // configuration.
        binding.cardRecyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate, totalCount = ${WalletCloneUtils.itemCount}")
        super.onCreate(savedInstanceState)
        // Global flag, cleared again in onDestroy.
        WalletCloneUtils.shiftInProgress = true
        alreadyJumpToComplete = false
        startTime = System.currentTimeMillis()
        val appContext: Context = BackupRestoreApplication.getAppContext()
        // 设置搬家中
        OplusFreezeUtil.setKeepAlive(appContext, true)
        // Estimate state is reset so the first progress with cards rebuilds it; until then the
        // subtitle counts down from itemCount times 80000, so 4 cards give 320000 ms.
        estimatedTotalTime = 0L
        totalCards = WalletCloneUtils.itemCount
        totalTime = totalCards * DEFAULT_CARD_TIME_MS
        stillTime = totalTime
        isSkipClick = false
        shiftingItems.clear()
        // Order matters: registerShiftingListener reads the fields created here, and both run
        // before queryShiftResult calls startShift.
        createShiftingListener()
        // 注册监听
        registerShiftingListener()
        // 启动超时计时器（30秒）
        startLoadingTimer(lifecycleScope)
        // 查询搬家结果
        queryShiftResult()
    }

    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
        super.onDestroy()
        // Undoes onCreate and initView: flag off, wake lock released, timers cancelled, dialog
        // closed and keep-alive off; nulling the fields drops this fragment's references to the
        // listener and callback.
        WalletCloneUtils.shiftInProgress = false
        context?.let { PowerManagerHelper.getInstance(it).releaseWakeLock() }
        cancelLoadingTimer()
        cancelLeftTimeTimer()
        if (skipDialog?.isShowing == true) {
            skipDialog?.dismiss()
            skipDialog = null
        }
        shiftingListener = null
        shiftResultCallback = null
        val appContext: Context = BackupRestoreApplication.getAppContext()
        OplusFreezeUtil.setKeepAlive(appContext, false)
    }

    private fun startLoadingTimer(coroutineScope: CoroutineScope) {
        // If no progress with cards arrives within 30 s, loading ends as timeout type "1";
        // cancelLoadingTimer stops this once the first estimate exists.
        loadingTimerJob = coroutineScope.launch {
            delay(30_000L)
            BackupLogger.d(TAG, "timeout")
            timeoutType = "1"
            jumpToComplete()
        }
    }

    private fun startLeftTimeTimer(coroutineScope: CoroutineScope) {
        leftTimeTimerJob = coroutineScope.launch {
            BackupLogger.d(TAG, "startLeftTimeTimer $stillTime")
            // Returns at once if stillTime is already negative.
            if (stillTime < 0) {
                return@launch
            }
            delay(ONE_SECOND_MS)
            // Each pass takes one second off first: from 3000 it shows 2000, 1000 and 0, and on
            // the next tick reaches -1000, sets timeout "2" and jumps.
            while (true) {
                stillTime -= ONE_SECOND_MS
                // The subtitle update and the jump run on the Main dispatcher.
                withContext(Dispatchers.Main) {
                    if (stillTime >= 0) {
                        updateSubTitle()
                    } else {
                        //超时自动跳转到complete
                        BackupLogger.d(TAG, "stillTime timeout")
                        timeoutType = "2"
                        jumpToComplete()
                    }
                }
                // The loop ends after the jump; cancelLeftTimeTimer or the end of the lifecycle
                // scope also stops it.
                if (stillTime < 0) {
                    return@launch
                }
                delay(ONE_SECOND_MS)
            }
        }
    }

    /**
     * Passed with the listener at registration and only logs the reply.
     */
    private class ShiftingResultCallback : Callback2<WltResult<Unit>> {
        override fun onError(errorMsg: String?) {
            BackupLogger.e(TAG, "$errorMsg")
        }

        override fun onSuccess(result: WltResult<Unit>?) {
            BackupLogger.d(TAG, "$result")
        }
    }

    /**
     * Handles the startShift reply: on success it stores the reply's linkToWallet value in
     * WalletCloneUtils.shiftId, and errors are only logged.
     */
    private class QueryShiftResultCallback : Callback2<WltResult<ShiftResult>> {
        override fun onError(errorMsg: String?) {
            BackupLogger.e(TAG, "queryShiftResult onError: $errorMsg")
        }

        override fun onSuccess(result: WltResult<ShiftResult>?) {
            BackupLogger.d(TAG, "queryShiftResult onSuccess")
            result?.data?.let { data ->
                val shiftTaskId = data.linkToWallet
                BackupLogger.d(TAG, "queryShiftResult LinkToWallet: $shiftTaskId")
                WalletCloneUtils.shiftId = shiftTaskId
            }
        }
    }

    /**
     * Reply to cancelShift; both outcomes are only logged.
     */
    private class SkipShiftCallback : Callback2<WltResult<Unit>> {
        override fun onError(errorMsg: String?) {
            BackupLogger.e(TAG, "userSkipShift, onError:" + errorMsg)
        }

        override fun onSuccess(result: WltResult<Unit>?) {
            BackupLogger.d(TAG, "userSkipShift, onSuccess")
        }
    }

    companion object {
        private const val TAG = "WalletDataProgressFragment"
        /**
         * Countdown step and the factor that turns reported seconds into milliseconds.
         */
        private const val ONE_SECOND_MS = 1_000L

        // 默认卡片耗时
        private const val DEFAULT_CARD_TIME_MS = 80_000L
        /**
         * Time allotted to each card of type "6" in the estimate; every other type uses
         * DEFAULT_CARD_TIME_MS.
         */
        private const val LIGHT_CARD_TIME_MS = 15_000L

        // 距离预估时间差，超过5s进行矫正时间（ms）
        private const val STILL_TIME_DIFF_THRESHOLD_MS = 5_000L
    }
}
