/*
 * Runs the new-phone transfer progress screen: it fills the title, tip and channel-switching views
 * from the view model's live data, and it runs an idle countdown that either dims the window or
 * opens a rest activity. Touches, status bar clicks, onResume and hiding the switching panel all
 * go through resetClickTime to doRestOrDarkenJob. That job waits 200 ms and then arms a fresh
 * Timer whose RestTask or DarkenTask posts back onto lifecycleScope. While
 * StateKeeperProxy.enabled is true, the countdown is not rearmed. Back presses and the toolbar
 * open the cancel dialog, whose confirm path stops the store. initView must run first, because it
 * registers the rest activity launcher.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.statusbar.COUIStatusBarResponseUtil
import com.oplus.backuprestore.common.base.FoldStatusObserver
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setTextAndVisibility
import com.oplus.backuprestore.common.extension.startActivityOnSecondDisplay
import com.oplus.backuprestore.common.extension.tryStartActivity
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.ui.UICompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.ViewDataProgressTipsBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.AbstractProgressFragment
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import com.oplus.foundation.activity.viewmodel.MainUIData
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.PowerManagerHelper
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.MelsaRenSelneZoHelper
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.activity.newphone.MelsaRenDialogFactory
import com.oplus.melsaren.activity.question.QuestionActivity
import com.oplus.melsaren.activity.rest.LandScapeFoldRestActivity
import com.oplus.melsaren.activity.rest.MelsaRenRestActivity
import com.oplus.melsaren.activity.rest.PortraitFoldRestActivity
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.PreCacFeature
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.statistics.wifiEvent.WifiStatisticsManager
import com.oplus.melsaren.utils.AodUtils
import com.oplus.melsaren.utils.BreakResumeUtils
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import com.oplus.melsaren.utils.TextSpanUtils
import app.clone.stats.DcsEventUtil
import app.pc.transfer.CleanJobManager
import app.textspan.ClickableLinkSpan
import dialog.DialogFactory
import statekeeper.StateKeeperProxy
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Dialogs are delegated to MelsaRenDialogFactory, and createDialog and bindDialog also forward to
 * it explicitly. Subclasses supply only getLayoutTypeValue, which is used when dialogs are
 * restored after a configuration change.
 */
abstract class AbstractMelsaRenProgressFragment : AbstractProgressFragment<AbstractProgressViewModel>(),
    DialogFactory by MelsaRenDialogFactory {

    companion object {
        const val TAG = "AbstractMelsaRenProgressFragment"
        const val CURRENT_TEMPERATURE_KEY = "current_temperature"
        const val THERMAL_LEVEL_KEY = "thermal_level"
        /**
         * Debounce before the idle countdown is rebuilt: calls to doRestOrDarkenJob within this
         * window cancel the earlier pending one, so only the last reschedules.
         */
        const val DELAY_MILLIS: Long = 200L

        /**
         * Fallback darken delay of 60000 ms, used when the ROM update list returns zero or a
         * negative value.
         */
        const val DARKEN_TIME_DEFAULT = (60 * 1000).toLong()
        /**
         * Fallback rest delay of 30000 ms, used under the same non-positive rule as the darken
         * delay.
         */
        const val REST_TIME_DEFAULT = (30 * 1000).toLong()

        const val DEFAULT_STATE = 0
        /**
         * Percent shown for channel type 2 when any pre-cac condition in
         * updateChannelSwitchContent fails.
         */
        const val DEFAULT_CHANNEL_PERCENT = 80
        /**
         * Added to the pre-cac remainTime for channel type 2; for example, remainTime 30 is shown
         * as 50.
         */
        const val PERCENT_OFFSET = 20
        /**
         * Fixed percent shown for channel type 3.
         */
        const val HIGH_SPEED_WAIT_PERCENT = 20

        const val DIVIDER = "|"
        const val SPACE_SEPARATOR = "  "

        const val TWO_HOURS_MILLIS: Long = 2 * 60 * 60 * 1000
        const val ALPHA_UNIT = 1f / 255
    }

    /**
     * Null until loadSuccessUITips first inflates the tips layout; each later call replaces it
     * with a newly inflated binding.
     */
    var tipsBinding: ViewDataProgressTipsBinding? = null

    /**
     * Read once, on first use, and cached for the fragment's life. requireContext throws if the
     * fragment is detached at that moment. A ROM value of 0 gives 30000, and 45000 stays 45000.
     */
    private val restTimeLazy by lazy {
        val restTime = RomUpdateListManager.getRestTime(requireContext())
        val result = if (restTime <= 0L) REST_TIME_DEFAULT else restTime
        BackupLogger.d(TAG, "restTime: $result")
        return@lazy result
    }

    /**
     * Same caching and fallback rule as the rest time; for example, -1 becomes 60000.
     */
    private val darkenTimeLazy by lazy {
        val darkenTime = RomUpdateListManager.getDarkenTime(requireContext())
        val result = if (darkenTime <= 0L) DARKEN_TIME_DEFAULT else darkenTime
        BackupLogger.d(TAG, "darkTime: $result")
        result
    }

    /**
     * Only logs the thermal level and the temperature, each defaulting to 0 when missing; no state
     * of this fragment changes. This class does not register it itself; it is handed out through
     * getThermalReceiver.
     */
    private val mThermalReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) {
                    return
                }
                val thermalLevel = intent.getIntExtra(THERMAL_LEVEL_KEY, 0)
                val currentTemperature = intent.getIntExtra(CURRENT_TEMPERATURE_KEY, 0)
                BackupLogger.d(
                    TAG,
                    "onReceive thermal, thermalLevel = $thermalLevel, currentTemperature = $currentTemperature"
                )
            }
        }
    }

    /**
     * Evaluated once, so a later change to the AOD feature is not seen; gates the skip rule in
     * doRestOrDarkenJob and the statistics in onDestroyView.
     */
    private val modeLazy by lazy {
        AodUtils.hasAodFeature()
    }

    /**
     * True when AOD is supported or the device was not charging on first use; the charging state
     * is captured once, so plugging in later does not change it.
     */
    private val restModeLazy by lazy {
        AodUtils.isSupportAod() ||
                !MelsaRenMiscUtils.isCharging(requireContext())
    }

    /**
     * Cached once; when true, doRestOrDarkenJob schedules the rest task, otherwise the darken
     * task, and initView keeps the screen on.
     */
    private val darkenModeLazy by lazy {
        AodUtils.isSupportAod()
    }

    /**
     * Mirrors whether the channel-switching panel is shown. While true, doRestJob does nothing,
     * the cancel dialog has no description, and confirming only hides the panel and clears
     * break-resume data.
     */
    private var inRestPage = false
    /**
     * A cancelled java.util.Timer cannot schedule again, so doRestOrDarkenJob creates a new one
     * each time after cancelling the old one.
     */
    private var restTimer: Timer? = null

    /**
     * Pending debounced reschedule from doRestOrDarkenJob; it is cancelled on every new call and
     * by resetBrightness(true).
     */
    private var restOrDarkenJob: Job? = null
    private var darkenJob: Job? = null
    private var restJob: Job? = null
    private var prepareJob: Job? = null

    private var statusBarUtil: COUIStatusBarResponseUtil? = null

    /**
     * Counts successful rest activity launches; it is reported once, in onDestroyView.
     */
    private var clickCount: Int = 0

    /** The view the cancel dialog follows; a gesture back has none. */
    private var anchorView: View? = null
    /**
     * Set on each cancelOrBackPress call; when true, the cancel dialog is shown without the anchor
     * view.
     */
    private var gestureBack = false

    /**
     * Assigned in initView; doRestJob reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var restActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Rebuilds what depends on the configuration: it reloads the fast transmission strings,
     * reattaches the adapter so item views are created again, reapplies the hot tip backgrounds,
     * and replays the latest progress pair. It then recreates the cancel dialog and restores the
     * remaining dialogs for the subclass layout type.
     */
    override fun onConfigurationUpdated(newConfig: Configuration) {
        BackupLogger.d(TAG, "onInternalConfigurationChanged")
        super.onConfigurationUpdated(newConfig)
        bindFastTransmissionTexts()
        with(binding) {
            recyclerView.adapter = this@AbstractMelsaRenProgressFragment.dataAdapter
            activity?.let {
                prepareFastTransmission.itemHotTips.root.background =
                    it.getDrawable(R.drawable.new_top_tips_background)
                largeTextGroup.hotTipsBinding.root.background =
                    it.getDrawable(R.drawable.new_top_tips_background)
            }
            with(viewModel.progressLiveData.value) {
                this?.let {
                    updateChannelSwitchContent(it.first, it.second)
                    updateTransmissionChannelSwitchingView(it.second)
                }
            }
        }
        // Posted to the decor view so the check runs after the current configuration handling. A
        // showing dialog 2008 is dismissed and rebuilt against the new views, but only while the
        // fragment is visible.
        activity?.window?.decorView?.post {
            if (isVisible && DialogUtils2.isDialogShowing(this, 2008)) {
                DialogUtils2.dismissDialog(this, 2008)
                showCancelConfirmDialog()
            }
        }
        DialogUtils2.restoreDialogs(this, this, getLayoutTypeValue())
    }

    /**
     * Order matters: keep-screen-on is applied first for darken mode, and the status bar helper is
     * created before onResume uses it. The toolbar back passes its own view, so the cancel dialog
     * anchors to it. The result launcher is registered last.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        BackupLogger.d(TAG, "initView")
        if (isDarkenModeEnabled()) {
            activity?.window?.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }
        // Creating the status bar helper may throw on some devices; the failure is only logged and
        // statusBarUtil stays null, which onResume and onPause tolerate.
        runCatching {
            if (SdkVersionUtils.isAndroid8OrLater()) {
                statusBarUtil = COUIStatusBarResponseUtil(requireActivity()).apply {
                    setStatusBarClickListener {
                        resetClickTime()
                    }
                }
            }
        }.onFailure {
            BackupLogger.w(TAG, "initView error = $it")
        }
        // Passes true only when progressType is 3.
        CleanJobManager.startCleanJobCheck(progressType == 3)
        context?.let { PowerManagerHelper.getInstance(it).acquireWakeLock() }
        activity?.let { UICompat.instance.setIgnoreHotSpotAnimation(it) }
        dataAdapter.setGroupClickCallback { groupItem ->
            viewModel.selectGroupItem(groupItem)
        }
        getToolbar()?.setNavigationOnClickListener {
            BackupLogger.d(TAG, "back by toolbar back")
            cancelOrBackPress(false, it)
        }
        bindFastTransmissionTexts()
        intInnerDataObserve()
        initData()
        AodUtils.enable()
        // Only result code 101 with data is handled. If "should_disable_rest_page" is set, AOD is
        // disabled and nothing is sent. Otherwise the "forever" flag may disable AOD, and command
        // 1092 carries the negated enabled state: "true" after a forever disable, and the current
        // state when neither flag is set.
        restActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                result.data?.let {
                    if (result.resultCode == 101) {
                        if (IntentUtils.getBooleanExtra(
                                it,
                                "should_disable_rest_page", false
                            )
                        ) {
                            AodUtils.setEnabled(false)
                            return@registerForActivityResult
                        }
                        if (IntentUtils.getBooleanExtra(
                                it,
                                "should_disable_both_rest_page_forever",
                                false
                            )
                        ) {
                            AodUtils.setEnabled(false)
                        }
                        BackupLogger.d(
                            TAG,
                            "send msg to pair phone close rest activity forever ${!AodUtils.isEnabled()}"
                        )
                        viewModel.store.onMessage(
                            MessageFactory.INSTANCE.createCommand(
                                1092,
                                (!AodUtils.isEnabled()).toString()
                            )
                        )
                    }
                }
            }
    }

    /**
     * Wires three inputs. The anti-state job restarts each time the view reaches STARTED and is
     * cancelled below it. The MTP job runs on the fragment's lifecycleScope without
     * repeatOnLifecycle, so it keeps collecting while stopped, until that scope ends. Progress
     * pairs drive the channel views.
     */
    fun intInnerDataObserve() {
        sharedViewModel.destinationLiveData.observe(viewLifecycleOwner) { displayOrightness ->
            when (displayOrightness) {
                // Touch actions down (0), up (1) and cancel (3), posted by the activity, count as
                // user activity and restart the idle countdown; moves are ignored.
                0, 1, 3 -> resetClickTime()
            }
        }
        viewModel.run {
            lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    AntiStateCollectJob(viewModel, this@AbstractMelsaRenProgressFragment).run()
                }
            }
            lifecycleScope.launch {
                MtpStateCollectJob(viewModel, this@AbstractMelsaRenProgressFragment).run()
            }
            // The pair's first value is the channel switch type; the second is both the tip
            // visibility and the completed flag for the switching panel.
            progressLiveData.observe(viewLifecycleOwner) {
                it?.let {
                    updateChannelSwitchContent(it.first, it.second)
                    updateTransmissionChannelSwitchingView(it.second)
                }
            }
        }
    }

    /**
     * A null view keeps the anchor from an earlier call rather than clearing it. The dialog opens
     * only while the view model is running; otherwise the back press is consumed here without any
     * action.
     */
    fun cancelOrBackPress(isGesture: Boolean, view: View? = null) {
        gestureBack = isGesture
        view?.let { anchorView = it }

        BackupLogger.d(TAG, "onBackPress, inProgressState:${viewModel.isRunning}")
        if (viewModel.isRunning) {
            showCancelConfirmDialog()
        }
    }

    /**
     * Passes isGesture true, so the cancel dialog is shown without an anchor.
     */
    override fun handleOnBackPressed() {
        BackupLogger.d(TAG, "back by gesture")
        cancelOrBackPress(true)
    }


    /**
     * Folding, that is isUnfoldStatus false, opens the rest activity at once without waiting for
     * the idle timer; startRestActivity still refuses during verification or transfer.
     */
    override fun onVisibilityChanged(isUnfoldStatus: Boolean) {
        BackupLogger.d(TAG, "onFoldStatusChangedPosted, isUnfoldStatus:$isUnfoldStatus")
        if (!isUnfoldStatus) {
            startRestActivity(createRestActivityIntent())
        }
    }

    private fun isDarkenModeEnabled(): Boolean = darkenModeLazy

    fun isRestModeEnabled(): Boolean = restModeLazy

    private fun isModeEnabled(): Boolean = modeLazy

    private fun getDarkenTimeValue() = darkenTimeLazy

    private fun getRestTimeLong() = restTimeLazy

    fun getThermalReceiver(): BroadcastReceiver = mThermalReceiver

    /**
     * Acts only in rest mode when no transfer is running; otherwise nothing changes, not even a
     * dimmed brightness or armed timers. With forceFinish, it also cancels the timer and all three
     * jobs, so no pending rest or darken step fires.
     */
    private fun resetBrightness(forceFinish: Boolean) {
        if (isRestModeEnabled() && !viewModel.isTransferring) {
            BackupLogger.d(
                TAG,
                "resetBrightnessBySystem for darkenTime forceFinish $forceFinish"
            )
            // The brightness override is set to none, so the system brightness applies again;
            // assigning the attributes back is what makes the window apply the change.
            activity?.window?.let {
                it.attributes.apply {
                    screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                }.run {
                    it.attributes = this
                }
            }
            if (!forceFinish) {
                return
            }
            restTimer?.cancel()
            restOrDarkenJob?.cancel()
            darkenJob?.cancel()
            restJob?.cancel()
        } else {
            BackupLogger.d(TAG, "resetClickTime, return")
        }
    }

    /**
     * Restarts the idle countdown. After the debounce, it tears down the old timer and jobs,
     * restores brightness, and arms a new Timer. Example with defaults: when darken mode is off, a
     * touch at 0 ms dims the window at about 60200 ms.
     */
    fun doRestOrDarkenJob() {
        BackupLogger.d(TAG, "doRestOrDarkenJob mSupportRest:${isDarkenModeEnabled()}")
        restOrDarkenJob?.cancel()
        restOrDarkenJob = lifecycleScope.launch {
            delay(DELAY_MILLIS)
            BackupLogger.d(TAG, "doRestOrDarkenJob delay finish:${DELAY_MILLIS}")
            restTimer?.cancel()
            restJob?.cancel()
            darkenJob?.cancel()
            resetBrightness(false)
            restTimer = Timer()
            if (isDarkenModeEnabled()) {
                // When the AOD feature exists, its value equals 1 and AOD is disabled, the new
                // timer is left without a task, so no rest page will open.
                if (isModeEnabled() && AodUtils.getAodFeatureValue() == 1 &&
                    !AodUtils.isEnabled()
                ) {
                    return@launch
                }
                BackupLogger.d(TAG, "doRestOrDarkenJob, mRestTime:${getRestTimeLong()}")
                restTimer?.schedule(
                    RestTask(this@AbstractMelsaRenProgressFragment),
                    getRestTimeLong()
                )
            } else {
                restTimer?.schedule(
                    DarkenTask(this@AbstractMelsaRenProgressFragment),
                    getDarkenTimeValue()
                )
            }
        }
    }

    /**
     * Skipped when rest mode is off while transferring, and skipped while keep-screen-on holds
     * StateKeeperProxy enabled, so no countdown runs in that state.
     */
    private fun resetClickTime() {
        if (!isRestModeEnabled() && viewModel.isTransferring) {
            BackupLogger.d(TAG, "resetClickTime, finished return")
            return
        }
        BackupLogger.d(TAG, "resetClickTime")
        if (!StateKeeperProxy.enabled) {
            doRestOrDarkenJob()
        }
    }

    /**
     * Keep-screen-on holds only when the ROM list supports it and screenOnState is 0. The code
     * acts only when this differs from StateKeeperProxy.enabled, so repeated equal values do not
     * rearm the timer. Turning it on cancels the countdown; turning it off clears the flag and
     * restarts the countdown.
     */
    fun updateKeepScreenOnState(screenOnState: Int) {
        val keepScreenOnStatus =
            RomUpdateListManager.isSupportKeepScreenOn() &&
                    screenOnState == 0
        if (StateKeeperProxy.enabled != keepScreenOnStatus) {
            BackupLogger.d(TAG, "updateKeepScreenOnState: keepScreenOn = $keepScreenOnStatus")
            StateKeeperProxy.enabled = keepScreenOnStatus
            if (keepScreenOnStatus) {
                activity?.window?.addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
                resetBrightness(true)
            } else {
                activity?.window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
                resetClickTime()
            }
        }
    }

    /**
     * Does nothing outside rest mode; otherwise it sets the window brightness override to off,
     * which resetBrightness later undoes.
     */
    private fun setDarkenBrightness() {
        if (!isRestModeEnabled()) return
        BackupLogger.d(TAG, "setBrightness darkenTime")
        activity?.window?.let {
            it.attributes.apply {
                screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF
            }.run {
                it.attributes = this
            }
        }
    }

    /**
     * Reached from RestTask on the main thread. It skips while verifying, while transferring or
     * while the switching panel is shown, and it launches only in the foreground. Using the result
     * launcher routes the rest activity's result to the handler in initView. An
     * IllegalStateException re-enables notifications.
     */
    private fun doRestJob() {
        BackupLogger.d(TAG, "doRestJob")
        restJob?.cancel()
        restJob = lifecycleScope.launch {
            if (viewModel.isVerifying || viewModel.isTransferring || inRestPage) {
                BackupLogger.d(TAG, "doRestJob, return")
                return@launch
            }
            if (isInForeground()) {
                BackupLogger.d(TAG, "doRestJob, start rest")
                try {
                    restActivityLauncher.launch(createRestActivityIntent())
                    activity?.overridePendingTransition(
                        R.anim.activity_alpha_enter,
                        R.anim.activity_alpha_exit
                    )
                    setNotifyDisabled(true)
                    clickCount++
                    BackupLogger.e(TAG, "doRestJob, start rest end")
                } catch (e: IllegalStateException) {
                    setNotifyDisabled(false)
                    BackupLogger.e(TAG, "doRestJob, start rest error:$e")
                }
            }
        }
    }

    /**
     * Replaces any pending darken job; the brightness change runs inside a lifecycleScope
     * coroutine, so it is dropped once that scope is cancelled.
     */
    private fun doDarkenJob() {
        BackupLogger.d(TAG, "doDarkenJob")
        darkenJob?.cancel()
        darkenJob = lifecycleScope.launch {
            setDarkenBrightness()
        }
    }

    /**
     * After the base handling, a compressing state rebuilds the success tips and replays the
     * latest result into the main UI.
     */
    override fun onScreenChange() {
        BackupLogger.d(TAG, "onScreenChange, isSuccessState:${viewModel.isCompressing}")
        super.onScreenChange()
        if (viewModel.isCompressing) {
            loadSuccessUITips(true)
        }
    }

    /**
     * Clears the panel before inflating with attach set to true, so at most one tips view is
     * present. Overrides must call super so tipsBinding is set before they use it.
     */
    @CallSuper
    open fun loadSuccessUITips(needChangeMainUiData: Boolean = false) {
        BackupLogger.d(TAG, "loadSuccessUITips")
        binding.transferResultPanel.removeAllViews()
        tipsBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.view_data_progress_tips,
            binding.transferResultPanel,
            true
        )
        if (needChangeMainUiData) {
            viewModel.resultLiveData.value?.let {
                updateMainUI(it)
            }
        }
    }

    /**
     * Applies titles from the current result once at startup, before the observers deliver
     * anything.
     */
    fun initData() {
        with(binding) {
            viewModel.resultLiveData.value?.let { updateTitles(it) }
        }
    }

    /**
     * Applies a result snapshot: titles first, then keep-screen-on, the bottom buttons, the
     * large-title layout, the success tips, and the pending-result cleanup.
     */
    override fun updateMainUI(mainUIData: MainUIData) {
        super.updateMainUI(mainUIData)
        val binding = binding
        updateTitles(mainUIData)
        updateKeepScreenOnState(mainUIData.keepScreenOnVisible)
        // Bottom buttons and the resolution link appear on a failure while the progress button
        // layout is gone, or whenever the double buttons are visible.
        if ((!mainUIData.isSuccess && binding.btnProgressLayout.visibility == View.GONE) ||
            mainUIData.doubleButtonVisibility == View.VISIBLE
        ) {
            binding.progressBottomButtonLayout.visibility = View.VISIBLE
            showResolutionNavigationTips()
        }
        // Switches to the large-title layout unless the context is gone, loading is visible, or
        // resultState is 5. Example: a step dimension of 0 gives granularity 1, and text
        // auto-sizes between the minimum title size and the big title size.
        if (context != null && mainUIData.loadingViewVisible != View.VISIBLE && mainUIData.resultState != 5) {
            val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.default_auto_size_step)
            // auto size step granularity must not be zero
            val stepGranularity = if (dimensionPixelSize == 0) 1 else dimensionPixelSize
            binding.largeTextGroup.headGroupBigText.textSize =
                resources.getDimension(R.dimen.primary_page_big_title_text_size)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                binding.largeTextGroup.headGroupBigText,
                resources.getDimensionPixelSize(R.dimen.main_title_min_text_size),
                resources.getDimensionPixelSize(R.dimen.primary_page_big_title_text_size),
                stepGranularity,
                TypedValue.COMPLEX_UNIT_PX
            )
            binding.largeTextGroup.headGroupMainTitle.visibility = View.GONE
            val root = binding.largeTextGroup.root
            val params = root.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = root.resources.getDimensionPixelSize(R.dimen.head_title_top_margin_no_video)
            root.layoutParams = params
        }
        if (mainUIData.isSuccess) {
            loadSuccessUITips()
        }
        // A pending result hides both hot tips and reattaches the adapter. It forces the
        // brightness back and cancels the countdown, and darken mode also drops keep-screen-on.
        if (mainUIData.isResultPending) {
            binding.prepareFastTransmission.itemHotTips.root.visibility = View.GONE
            binding.largeTextGroup.hotTipsBinding.root.visibility = View.GONE
            binding.recyclerView.adapter = dataAdapter
            resetBrightness(true)
            if (isDarkenModeEnabled()) {
                activity?.window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
            }
        }
    }

    override fun resetProgressUi() {
        super.resetProgressUi()
        updateTransmissionChannelSwitchingView()
    }

    /**
     * Builds one line from "speed text", two spaces, a divider, two spaces and the subtitle. A
     * part appears only when its visibility is VISIBLE and its text is not blank. When both are
     * hidden, it returns early and leaves the previous title text as it is.
     */
    fun updateTitles(it: MainUIData) {
        context?.let { context ->
            val speedTitle = it.speedTitle?.getDisplayText(context) ?: ""
            val showSpeedTitle = it.speedTitleVisibility == View.VISIBLE && speedTitle.isNotBlank()
            val subTitle = it.subTitleAlias?.getDisplayText(context) ?: ""
            val showSubTitle =
                it.subTitleVisibilityValue == View.VISIBLE && subTitle.isNotBlank()
            if (!showSpeedTitle && !showSubTitle) {
                return
            }
            val primaryAttrColor =
                COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
            // 拼接完整字符串
            val resultBuilder = SpannableStringBuilder("")
            if (showSpeedTitle) {
                // The speed value is wrapped in Unicode left-to-right override and pop directional
                // formatting marks, so digits and units keep their order in right-to-left layouts.
                resultBuilder.append(
                    getString(
                        it.getSpeedTextRes(),
                        "\u202D$speedTitle\u202C"
                    )
                )
                resultBuilder.append(SPACE_SEPARATOR)
                // The divider gets its own span, built with the divide color resource.
                context?.let { ctx ->
                    val span = SpannableString(DIVIDER)
                    span.setSpan(
                        ClickableLinkSpan(ctx, R.color.divide_color), 0,
                        span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    resultBuilder.append(span)
                }
            }
            if (showSubTitle) {
                if (showSpeedTitle) {
                    resultBuilder.append(SPACE_SEPARATOR)
                }
                resultBuilder.append(subTitle)
            }
            // The primary color span covers the first speedTitle.length characters of the built
            // text.
            if (showSpeedTitle) {
                resultBuilder.setSpan(
                    ForegroundColorSpan(primaryAttrColor),
                    0,
                    speedTitle.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            // 设置字符串
            with(binding) {
                largeTextGroup.headGroupSpanTitle.setTextColor(primaryAttrColor)
                largeTextGroup.headGroupSpanTitle.text = resultBuilder
                // The speed icon is set at the start edge only with a speed title; otherwise all
                // compound drawables are cleared, so no earlier icon remains.
                if (showSpeedTitle) {
                    context?.let { ctx ->
                        val speedIcon = ContextCompat.getDrawable(ctx, it.getSpeedIconRes())
                        largeTextGroup.headGroupSpanTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            speedIcon,
                            null,
                            null,
                            null
                        )
                    }
                } else {
                    largeTextGroup.headGroupSpanTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                }
            }
        }
    }

    /**
     * The full text and the clickable part are the same string, so the whole text acts as the
     * link. A click opens the question page with its last item expanded.
     */
    fun showResolutionNavigationTips() {
        val binding = binding
        binding.largeTextGroup.headGroupSpanJump.visibility = View.VISIBLE
        TextSpanUtils.setupClickableSpan(
            binding.largeTextGroup.headGroupSpanJump,
            getString(R.string.phone_clone_resolution_navigation),
            getString(R.string.phone_clone_resolution_navigation),
            R.color.span_text_color,
            COUIContextUtil.getAttrColor(requireContext(), com.oplus.sauaar.R.attr.couiColorLabelSecondary)
        ) {
            val intent = Intent(requireContext(), QuestionActivity::class.java)
            intent.putExtra("need_expand_last_item", true)
            tryStartActivity(intent)
        }
    }

    /**
     * Returning to the foreground, for example after the rest activity closes, restarts the idle
     * countdown.
     */
    override fun onResume() {
        BackupLogger.d(TAG, "onResume")
        super.onResume()
        runCatching {
            if (SdkVersionUtils.isAndroid8OrLater()) {
                statusBarUtil?.onResume()
            }
        }.onFailure {
            BackupLogger.w(TAG, "onResume error = $it")
        }
        resetClickTime()
    }

    /**
     * Forces the brightness back and cancels the timer and jobs, so no dimming or rest launch
     * happens while paused.
     */
    override fun onPause() {
        BackupLogger.d(TAG, "onPause")
        super.onPause()
        runCatching {
            if (SdkVersionUtils.isAndroid8OrLater()) {
                statusBarUtil?.onPause()
            }
        }.onFailure {
            BackupLogger.w(TAG, "onPause error = $it")
        }
        resetBrightness(true)
    }

    /**
     * The prepare job is cancelled only when nothing is running. Statistics go to a background
     * task that reports the click count and the checked state only for the new phone type with the
     * AOD feature. That task then re-enables AOD in every case.
     */
    override fun onDestroyView() {
        BackupLogger.d(TAG, "onDestroyView")
        super.onDestroyView()
        if (!viewModel.isRunning) {
            prepareJob?.cancel()
        }
        CleanJobManager.stopCleanJobCheck()
        WifiStatisticsManager.destroy()

        val dcsMap = HashMap<String, String>()
        TaskExecutorManager.runInBackground {
            if (VersionUtils.isPhoneTypeNew() && isModeEnabled()) {
                dcsMap.put("rest_page_click_time", clickCount.toString())
                dcsMap.put("rest_page_checked", (!AodUtils.isEnabled()).toString())
                context?.let {
                    DcsEventUtil.reportCommon(
                        it,
                        "event_rest_page_operation",
                        dcsMap
                    )
                }
            }
            AodUtils.enable()
        }

        // Clears the link text, the movement method and the listener, so the click lambda holding
        // this fragment is released with the view.
        with(binding.largeTextGroup.headGroupSpanJump) {
            movementMethod = null
            text = null
            setOnClickListener(null)
        }
    }

    override fun isHomeAsUpEnabled(): Boolean = false

    override fun createDialog(
        activity: ComponentActivity,
        dialogType: Int,
        positive: ((DialogInterface, Int) -> Unit)?,
        negative: ((DialogInterface, Int) -> Unit)?,
        cancel: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        return MelsaRenDialogFactory.createDialog(
            activity,
            dialogType,
            positive,
            negative,
            cancel,
            *args
        )
    }

    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, type: Int) {
        MelsaRenDialogFactory.bindDialog(owner, dialog, type)
    }

    /**
     * A device that is online and folded gets one of the fold rest activities; everything else
     * gets MelsaRenRestActivity with the progress type. The landscape variant uses up the
     * initial state as soon as the intent is built. The portrait variant leaves that to
     * startRestActivity.
     */
    private fun createRestActivityIntent(): Intent {
        return if (DeviceUtilCompat.getInstance()
                .isDeviceOnline() && FoldStatusObserver.folded
        ) {
            if (DeviceUtilCompat.getInstance().isDeviceInitialized()) {
                Intent(context, PortraitFoldRestActivity::class.java).apply {
                    putExtra(
                        "code_first_launch_rest",
                        viewModel.isInitialState
                    )
                }
            } else {
                Intent(context, LandScapeFoldRestActivity::class.java).apply {
                    putExtra(
                        "code_first_launch_rest",
                        viewModel.isInitialState
                    ).also {
                        viewModel.consumeInitialState()
                    }
                }
            }
        } else {
            Intent(context, MelsaRenRestActivity::class.java).apply {
                putExtra("progress_type", progressType)
            }
        }
    }

    fun startRestActivity(intent: Intent) {
        if (viewModel.isVerifying || viewModel.isTransferring) {
            BackupLogger.d(TAG, "startRestActivity, not transport data, return")
            return
        }
        // On an initialized device the activity is started on the second display, and the initial
        // state is always consumed. Otherwise both steps happen only in tryStartActivity's
        // callback.
        if (DeviceUtilCompat.getInstance().isDeviceInitialized()) {
            context?.let {
                startActivityOnSecondDisplay(
                    ScreenUtil.getSecondDisplayContext(it),
                    intent,
                    lifecycleScope,
                    it
                    )
            }
            viewModel.consumeInitialState()
            setNotifyDisabled(true)
        } else {
            if (tryStartActivity(intent)) {
                viewModel.consumeInitialState()
                setNotifyDisabled(true)
            }
        }
    }

    /**
     * Also called from onConfigurationUpdated, so the strings are reloaded for the new
     * configuration; both hot tip views show the same view model title.
     */
    fun bindFastTransmissionTexts() {
        with(binding.prepareFastTransmission) {
            subTitle.setTextAndVisibility(getString(R.string.upgrade_transfer_channel_description))
            mainTitle.setTextAndVisibility(getString(R.string.upgrading_transmission_channel_tips))
            context?.let {
                itemHotTips.hotTips.setTextAndVisibility(viewModel.getTitleText(it))
            }
        }
        context?.let {
            with(binding.largeTextGroup.hotTipsBinding) {
                hotTips.setTextAndVisibility(viewModel.getTitleText(it))
            }
        }
    }

    /**
     * The default argument reapplies the current state, which is how resetProgressUi refreshes it.
     * The switching panel and the large text group are always opposite. Hiding the panel restarts
     * the idle countdown.
     */
    fun updateTransmissionChannelSwitchingView(isCompleted: Boolean = inRestPage) {
        inRestPage = isCompleted
        with(binding) {
            prepareFastTransmission.root.visibility = if (isCompleted) View.VISIBLE else View.GONE
            largeTextGroup.root.visibility = if (!isCompleted) View.VISIBLE else View.GONE
        }
        if (!isCompleted) resetClickTime()
    }

    abstract fun getLayoutTypeValue(): Int

    override fun getPageType(): Int = 8

    /**
     * Type 0 clears the subtitle. Types 1 to 3 set it only when visible; otherwise the old text
     * stays. Type 2 shows remainTime plus 20 when pre-cac is available and 160 MHz can be enabled,
     * else 80. Type 3 shows 20.
     */
    fun updateChannelSwitchContent(type: Int, visible: Boolean) {
        BackupLogger.d(TAG, "updateTransmissionChannelSwitchContent， type:$type visible:$visible")
        with(binding.prepareFastTransmission) {
            when (type) {
                0 -> subTitle.setText("")
                1 -> {
                    if (visible) {
                        subTitle.setText(R.string.upgrade_transfer_channel_description)
                    }
                }

                2 -> {
                    if (visible) {
                        val channelPercent = if (FeatureConfig.hasFeature(PreCacFeature) &&
                            RomUpdateListManager.isRusEnablePreCac(1) &&
                            WifiAp.instance.canEnable5G160M()
                        ) {
                            (WifiAp.instance
                                .preCacResult.remainTime + PERCENT_OFFSET)
                        } else {
                            DEFAULT_CHANNEL_PERCENT
                        }
                        subTitle.setText(
                            getString(R.string.wait_for_high_speed_tips, channelPercent)
                        )
                    }
                }

                3 -> {
                    if (visible) {
                        subTitle.setText(
                            getString(R.string.wait_for_high_speed_tips, HIGH_SPEED_WAIT_PERCENT)
                        )
                    }
                }

                else -> BackupLogger.d(TAG, "transChannelSwitchingVisible type not support")
            }
        }
    }

    /** Reports a click on the cancel dialog: 5 stop confirmed, 4 and 1 go on. */
    private fun recordClick(type: Int) {
        DcsEventUtil.reportCommon(context, "event_progress_cancel_dialog_click", hashMapOf("type" to type.toString()))
    }

    /**
     * The description is 0 in the rest page and for types other than 3 and 4. Type 4 uses the
     * continue tip after a failure. The negative button only records clicks 4 and 1.
     */
    private fun showCancelConfirmDialog() {
        var description = 0
        if (!inRestPage) {
            description = when (progressType) {
                4 -> {
                    if (viewModel.isFailed) {
                        R.string.restore_continue_tip
                    } else {
                        R.string.phone_clone_break_dialog_subtitle
                    }
                }
                3 -> R.string.phone_clone_break_dialog_subtitle
                else -> 0
            }
        }

        DialogUtils2.showDialog(
            this,
            this,
            2008,
            { dialog: DialogInterface, which: Int ->
                if (inRestPage) {
                    updateTransmissionChannelSwitchingView(false)
                    activity?.let { BreakResumeUtils.clearAllData(it) }
                } else {
                    viewModel.uploadUserCancelCloneInfo()
                }
                recordClick(5)
                // isRunning is read before the store is cancelled and stopped. The follow-up
                // dialog 2064, which carries the finish action, is therefore shown only for a
                // restore that was still running.
                if (viewModel.isRunning && !isBackup) {
                    DialogUtils2.showDialog(
                        this,
                        this,
                        2064,
                        extraArgs = *arrayOf(CancelConfirmTask(this))
                    )
                }
                BackupLogger.d(
                    TAG,
                    "showCancelConfirmDialog , cancel confirmed , fireAllCancel"
                )
                // Cancel comes before stop on the same store, after all UI and statistics steps of
                // the confirm path.
                val store = viewModel.store
                store.cancel()
                store.stop()
            }, { dialog: DialogInterface, which: Int ->
                BackupLogger.d(
                    TAG,
                    "showCancelConfirmDialog ,dismiss dialog and continue"
                )
                recordClick(4)
                recordClick(1)
            },
            view = if (gestureBack) null else anchorView,
            extraArgs = *arrayOf(description)
        )
    }

    /**
     * Overrides must call super; it cancels the earlier prepareJob and clears the animation
     * composition cache for the application context.
     */
    @CallSuper
    override fun prepareBackupOrRestore() {
        prepareJob?.cancel()
        prepareJob = lifecycleScope.launch {
        }
        com.airbnb.lottie.LottieCompositionFactory.clearCache(BackupRestoreApplication.getAppContext())
    }

    /**
     * Returns early without an activity. Otherwise it picks one exit route: the direct-exit extra,
     * the "BOOT_REG" start source, which goes to the boot guide when transferring or back to the
     * start intent otherwise, or the main activity when onlyBoot. It then always finishes the
     * activity.
     */
    open fun doJumpActivityWhenFinishSelf(onlyBoot: Boolean = false) {
        if (activity == null) {
            return
        }
        if (MelsaRenSelneZoHelper.getStartNewPhoneIntent()
                ?.getBooleanExtra(MelsaRenSelneZoHelper.EXTRA_IS_DIRECTLY_EXIT, false) == true) {
            MelsaRenSelneZoHelper.onMelsaRenFinished(activity, viewModel.isCompressing)
        } else if (MelsaRenSelneZoHelper.getStartSource() == "BOOT_REG") {
            if (viewModel.isTransferring) {
                activity?.startActivity(MelsaRenSelneZoHelper.getBootGuideIntent())
                val application = activity?.applicationContext as BackupRestoreApplication
                application.finishMelsaRenMainActivity()
            } else {
                val intent = Intent(MelsaRenSelneZoHelper.getStartNewPhoneIntent())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity?.startActivity(intent)
            }
        } else {
            if (onlyBoot) {
                val intent = Intent(activity, MelsaRenMainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity?.startActivity(intent)
            }
        }

        activity?.finish()
    }

    /**
     * Timer tasks run on the Timer's own thread. Launching on lifecycleScope moves the work to the
     * main thread, and the launch does nothing once the fragment's lifecycle is destroyed.
     */
    private class RestTask(private val fragment: AbstractMelsaRenProgressFragment) : TimerTask() {
        override fun run() {
            fragment.lifecycleScope.launch {
                fragment.doRestJob()
            }
        }
    }

    /**
     * Same thread hand-off as RestTask, ending in doDarkenJob.
     */
    private class DarkenTask(private val fragment: AbstractMelsaRenProgressFragment) : TimerTask() {
        override fun run() {
            fragment.lifecycleScope.launch {
                fragment.doDarkenJob()
            }
        }
    }

    /**
     * Handed to dialog 2064 as an extra argument; invoking it runs doJumpActivityWhenFinishSelf
     * with onlyBoot false.
     */
    private class CancelConfirmTask(val fragment: AbstractMelsaRenProgressFragment) :
        () -> Unit {
        override fun invoke() {
            fragment.doJumpActivityWhenFinishSelf()
        }
    }
}
