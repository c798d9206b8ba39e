/*
 * Runs the progress screen for one backup or restore run. On first creation, initView sets up the
 * list, buttons, receivers and wake lock, then queues BackupOrRestoreTask with ProcessTaskManager;
 * that task calls prepareBackupOrRestore and then the view model's startBackupOrRestore. On
 * recreation from saved state, initView only restores the titles. Results come back through
 * resultLiveData into updateMainUI, which redraws percent, titles, buttons and the completion
 * popup, while itemsFlow feeds the list adapter. The flags isResumed, isNotifyDisabled and
 * isStateSaved decide whether notifications are shown or cancelled and whether doBeforeFinish does
 * its cleanup.
 */
package com.oplus.foundation.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.extension.getStringOrNull
import com.oplus.backuprestore.common.extension.isValidIntId
import com.oplus.backuprestore.common.extension.setVisibilityCode
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.databinding.FragmentDataProgressBinding
import com.oplus.foundation.activity.adapter.DataProgressAdapter
import com.oplus.foundation.activity.viewmodel.AbstractProgressSharedViewModel
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import com.oplus.foundation.activity.viewmodel.MainUIData
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.PowerManagerHelper
import com.oplus.melsaren.utils.IconBindingHelper
import com.oplus.melsaren.utils.WalletCloneUtils
import com.oplus.sauaar.R as SauaarR
import app.chain.RestNotificationHelper
import app.manager.ReceiverManager
import app.pc.transfer.ProcessTaskManager
import dialog.DialogFactory
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Abstract progress UI for abstract backup or restore.
 */
abstract class AbstractProgressFragment<V : AbstractProgressViewModel> :
    BaseStatusBarFragment<FragmentDataProgressBinding>(), DialogFactory {

    companion object {
        const val TAG = "AbstractProgressFragment"
        /**
         * Durations in milliseconds for the list's item animator, set in initView: 100 for add and
         * remove, 120 for change and move.
         */
        const val ITEM_ANIM_DURATION = 100L
        const val CHANGE_MOVE_ANIM_DURATION = 120L
    }

    /**
     * True between onResume and onStop; setResumed can also change it. The flagFlow collector only
     * posts or cancels notifications while this is false.
     */
    private var isResumed = false

    /**
     * Reset to false on every onResume. While true, onStop cancels the notification instead of
     * showing one, and the flagFlow collector does nothing.
     */
    private var isNotifyDisabled = false // True if the notification should not be shown.

    /**
     * Set in onSaveInstanceState and cleared on the next onResume. While true, doBeforeFinish
     * returns without doing any cleanup.
     */
    private var isStateSaved = false

    /**
     * Wrappers for the three bottom buttons, created in initView. They receive configuration
     * changes and are released in onDestroyView.
     */
    private var progressButtonWrap: SingleButtonWrap? = null
    private var finishButtonWrap: SingleButtonWrap? = null
    private var continueButtonWrap: SingleButtonWrap? = null

    /**
     * Holds dataAdapter, which initView adds to it. Other code can reach it through
     * getConcatAdapter.
     */
    private val concatAdapter = ConcatAdapter()

    @Suppress("PropertyName")
    abstract val dataAdapter: DataProgressAdapter

    /**
     * A value of 3 makes updateMainUI use the total time and size text as the popup subtitle. It
     * is also passed to RestNotificationHelper.updateRestState.
     */
    abstract val flowType: Int

    abstract val viewModel: V

    abstract val sharedViewModel: AbstractProgressSharedViewModel

    abstract val isBackup: Boolean

    /**
     * With value 1 on Android 13 or later, onStop only logs. Any other value is passed to
     * showNotificationWhenOnPause.
     */
    abstract val progressType: Int

    /**
     * Passed with isBackup to showNotificationWithOperation when flagFlow emits true while the
     * fragment is not resumed.
     */
    abstract val notifyId: Int

    /**
     * Receives every bottom-button click as a code: progress, finish and cancel send 3, continue
     * sends 6, retry sends 2. Only the progress click also passes its button; the others pass
     * null.
     */
    @Suppress("PropertyName")
    abstract val buttonHandler: OnItemClickListener

    @Suppress("PropertyName")
    abstract val mainTitle: String

    @Suppress("PropertyName")
    abstract val spanTitle: String

    abstract val taskType: Int

    /**
     * The task is built on first access of backupTask, when the subclass values such as taskType
     * are available. The same instance is queued in startBackupOrRestore and removed in
     * updateMainUI and onDestroyView.
     */
    private val taskLazy = lazy {
        BackupOrRestoreTask()
    }

    override fun getDisplayMode(): Int = 4

    override val layoutId: Int
        get() = R.layout.fragment_data_progress

    override fun isSearchEnabled(): Boolean = true

    override fun getTabColors(): IntArray = intArrayOf(R.id.progress_top_layout)

    /**
     * 显示完成动画
     */
    fun showCompleteAnimation() {
        // Reveals the animation container, loads the finished animation and plays it.
        // onDestroyView cancels it and clears its drawable.
        binding.completeAnimParentView.visibility = View.VISIBLE
        binding.completeAnimView.setAnimation(R.raw.phone_clone_finished)
        binding.completeAnimView.playAnimation()
    }

    open fun prepareBackupOrRestore() {
        // default no-op
    }

    private fun onProgressButtonClick(btn: COUIButton, v: View?) {
        buttonHandler.onItemClick(btn, 3)
    }

    private fun onFinishButtonClick(v: View?) {
        buttonHandler.onItemClick(null, 3)
    }

    private fun onContinueButtonClick(v: View?) {
        buttonHandler.onItemClick(null, 6)
    }

    private fun onCancelButtonClick(v: View?) {
        buttonHandler.onItemClick(null, 3)
    }

    private fun onRetryButtonClick(v: View?) {
        buttonHandler.onItemClick(null, 2)
    }

    @CallSuper
    override fun initView(savedInstanceState: Bundle?) {
        // A saved-state bundle means the fragment was recreated. In that case the run is not
        // started again and only the titles are restored.
        val isRecreate = savedInstanceState != null
        BackupLogger.d(TAG, "initView, isRecreate:$isRecreate")
        // Receivers and the wake lock taken here are released in onDestroyView. The wake lock is
        // kept there while WalletCloneUtils.shiftInProgress is true.
        ReceiverManager.getInstance().registerReceivers(1)
        context?.let { context ->
            PowerManagerHelper.getInstance(context).acquireWakeLock()
        }
        with(binding) {
            appBarLayout.divider.visibility = View.GONE
            with(recyclerView) {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(context)
                setScrollDividerView(binding.dividerView)
                concatAdapter.addAdapter(dataAdapter)
                adapter = concatAdapter
                // itemAnimator may be null, so the durations are set only when an animator exists.
                itemAnimator?.addDuration = ITEM_ANIM_DURATION
                itemAnimator?.removeDuration = ITEM_ANIM_DURATION
                itemAnimator?.changeDuration = CHANGE_MOVE_ANIM_DURATION
                itemAnimator?.moveDuration = CHANGE_MOVE_ANIM_DURATION
            }

            largeTextGroup.apply {
                context?.let {
                    // Starts the big percent text at 0, formatted with a percent span, before the
                    // first result arrives.
                    headGroupBigText.text = FormatUtils.appendPercentSpan(it, String.format("%d", 0))
                }
            }
            // The progress button shows the connecting text until updateActionButtons supplies
            // text from the result data.
            progressButtonWrap = SingleButtonWrap(btnProgress, 6).apply {
                btnProgress.setText(R.string.phone_clone_connecting_btn)
                btnProgress.setOnClickListener { v: View? -> onProgressButtonClick(btnProgress, v) }
            }
            finishButtonWrap = SingleButtonWrap(btnFinish, 6).also {
                btnFinish.setOnClickListener { v: View? -> onFinishButtonClick(v) }
            }
            continueButtonWrap = SingleButtonWrap(btnContinueApp, 6).also {
                btnContinueApp.setOnClickListener { v: View? -> onContinueButtonClick(v) }
            }
            backBtn.setOnClickListener { v: View? -> onCancelButtonClick(v) }
            retryBtn.setOnClickListener { v: View? -> onRetryButtonClick(v) }
            // On recreation, any pending notification is cancelled and the subclass titles are put
            // back. No task is queued here.
            if (isRecreate) {
                NotificationManager.cancelNotification()
                with(binding.largeTextGroup) {
                    headGroupMainTitle.text = mainTitle
                    headGroupSpanTitle.text = spanTitle
                }
            } else {
                // On first creation, every queued task of type 4 is removed before this run's task
                // is added.
                ProcessTaskManager.getInstance().removeAllTaskByType(context, 4)
                startBackupOrRestore()
            }
        }
        activity?.let {
            DialogUtils2.prepareDialog(this, it)
        }
        // Runs last, so that results observed from the view model land on views and adapters that
        // are already set up.
        observeViewModel()
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // If resultLiveData has no value yet, the coroutine ends without redrawing. The button
        // wrappers below still receive the configuration change.
        lifecycleScope.launch {
            with(binding) {
                recyclerView.adapter = dataAdapter
                // Text is set again so that the strings for the new configuration are loaded.
                backBtn.setText(R.string.oplus_runtime_dialog_cancel)
                retryBtn.setText(R.string.phone_clone_retry_btn)
                updateMainUI(viewModel.resultLiveData.value ?: return@launch)
            }
        }
        progressButtonWrap?.onConfigurationChanged(newConfig)
        finishButtonWrap?.onConfigurationChanged(newConfig)
        continueButtonWrap?.onConfigurationChanged(newConfig)
    }

    /**
     * A null or empty buttonText leaves the texts as they are. A buttonState of 1 enables the
     * progress button, 0 disables it, and any other value or null keeps its current state. The
     * continue button's text is always reset.
     */
    fun updateActionButtons(buttonText: String?, buttonState: Int?) {
        // Setup text
        val text = buttonText?.takeIf {
            it.isNotEmpty()
        }
        text?.let {
            // Only the progress button's text is compared before it is set; the finish button's
            // text is always assigned.
            if (binding.btnProgress.text.toString() != it) {
                binding.btnProgress.text = it
            }
            binding.btnFinish.text = it
        }
        binding.btnContinueApp.text = getString(R.string.bt_version_continue)
        // Setup enable
        val enable: Boolean? = when (buttonState) {
            1 -> true
            0 -> false
            else -> null
        }
        binding.btnProgress.isEnabled = enable ?: binding.btnProgress.isEnabled
    }

    /**
     * A null or empty titleText keeps the current text. The visibility code is applied only if
     * isValidIntId accepts it.
     */
    fun setTitleText(title: TextView, titleText: CharSequence?, visibility: Int) {
        with(title) {
            titleText?.takeIf {
                it.isNotEmpty()
            }?.let {
                text = it
            }
            if (isValidIntId(visibility)) {
                setVisibilityCode(visibility)
            }
        }
    }

    @CallSuper
    open fun updateMainUI(mainUIData: MainUIData) {
        if (isValidIntId(mainUIData.inProcess) && mainUIData.inProcess == 0) {
            DialogUtils2.dismissDialog(this, 2064)
        }
        context?.let { context ->
            // 整体进度
            val percentText = mainUIData.percentTitleOrNull?.getDisplayText(context)
            updateBigText(percentText, mainUIData.percentVisibility, mainUIData.unitTextViewVisibilityValue)

            // 中间主要内容
            val contentPair = mainUIData.mainTitleValue?.getDisplayText(context) to
                mainUIData.subTitleAlias?.getDisplayText(context)
            setTitleText(binding.largeTextGroup.headGroupMainTitle, contentPair.first, mainUIData.breadthVisibility)
            if (mainUIData.isSuccess) {
                // 结束流程
                if (!viewModel.isCancelEnabled && viewModel.isRestoreMode) {
                    // 恢复完成
                    binding.recyclerView.visibility = View.GONE
                    binding.dividerView.visibility = View.GONE
                    binding.resultScrollView.visibility = View.VISIBLE
                    showCompletePopup(
                        contentPair.first,
                        if (flowType == 3) {
                            mainUIData.totalTimeCostAndSizeValue.getStringOrNull()
                        } else {
                            contentPair.second
                        }
                    )
                } else {
                    // 备份完成
                    showCompletePopup(
                        getString(R.string.receive_complete),
                        if (flowType == 3) {
                            mainUIData.totalTimeCostAndSizeValue.getStringOrNull()
                        } else {
                            contentPair.second
                        }
                    )
                }
                // The big percent group is hidden once the popup replaces it.
                binding.largeTextGroup.root.visibility = View.GONE
            }
        }
        // 底部按钮文案和是否可用
        updateActionButtons(mainUIData.buttonTextValue.getStringOrNull(), mainUIData.buttonEnableValue)
        // 底部按钮是否显示
        if (mainUIData.progressButtonVisibility == View.GONE) {
            binding.btnProgressLayout.visibility = View.GONE
        }

        // 结束任务事件,完成UI更新
        if (mainUIData.isResultPending) {
            BackupLogger.d(TAG, "updateMainUIView, finished")
            DialogManager.dismiss(this, 2008)
            DialogManager.dismiss(this, 2030)

            binding.btnProgress.visibility = View.GONE
            if (!viewModel.isCancelEnabled) {
                binding.btnFinish.visibility = View.VISIBLE
            }
            context?.let { context ->
                ProcessTaskManager.getInstance().removeProcessTask(context, backupTask)
            }
        }
    }

    /**
     * Returns the isResumed flag, which may have been changed through setResumed.
     */
    fun isInForeground(): Boolean {
        return isResumed
    }

    fun getConcatAdapter(): ConcatAdapter {
        return concatAdapter
    }

    @Suppress("NestedBlockDepth")
    private fun observeViewModel() {
        with(viewModel) {
            // Observation is tied to the view's lifecycle. dispatchMainUIData ignores null values.
            resultLiveData.observe(viewLifecycleOwner) {
                dispatchMainUIData(it)
            }
            lifecycleScope.launch {
                // Collection stops below STARTED and restarts each time the view reaches STARTED
                // again. Each emission replaces the adapter's data.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    itemsFlow.collect {
                        dataAdapter.setData(it)
                    }
                }
            }

            // 监听备份恢复成功
            lifecycleScope.launch {
                // This collector is not gated by a lifecycle state, so it keeps running while the
                // fragment is stopped. collectLatest drops the handling of an older flag when a
                // newer one arrives. True shows the completion notification and false cancels it.
                flagFlow.collectLatest { flag ->
                    BackupLogger.d(TAG, "intInnerDataObserve, show completed notification?$flag")
                    if (!isResumed) {
                        if (isNotifyDisabled) {
                            return@collectLatest
                        }
                        if (flag) {
                            NotificationManager.showNotificationWithOperation(isBackup, notifyId)
                        } else {
                            NotificationManager.cancelNotification()
                        }
                    }
                }
            }
        }
    }

    private fun dispatchMainUIData(data: MainUIData?) {
        if (data != null) {
            updateMainUI(data)
        }
    }

    /**
     * The toolbar and titles become INVISIBLE, so they keep their layout space, and the popup
     * group is shown. An empty title keeps the popup's previous main text.
     */
    open fun showCompletePopup(title: CharSequence?, subTitle: CharSequence?) {
        // 更新标题栏
        getToolbar()?.visibility = View.INVISIBLE
        with(binding) {
            // 隐藏UI
            largeTextGroup.headGroupMainTitle.visibility = View.INVISIBLE
            largeTextGroup.headGroupSpanTitle.visibility = View.INVISIBLE

            // 显示弹窗
            idLlPopupGroup.root.visibility = View.VISIBLE
            // 更新最新文案
            title?.takeIf { it.isNotEmpty() }?.let {
                idLlPopupGroup.popGroupMainText.text = it
            }
            // The let block ends with an assignment, so it yields Unit, which is not null. The run
            // branch therefore runs only when the subtitle is null or empty, and then hides the
            // sub text.
            subTitle?.takeIf { it.isNotEmpty() }?.let {
                idLlPopupGroup.popGroupSubText.text = it
                idLlPopupGroup.popGroupSubText.visibility = View.VISIBLE
            } ?: kotlin.run {
                idLlPopupGroup.popGroupSubText.visibility = View.INVISIBLE
            }
            // 播放动画
            if (idLlPopupGroup.root.tag == null) {
                // 缩放动画
                // 缩放动画缩放中心为View的中心点
                val radio = PathInterpolator(0.17f, 0.12f, 0.27f, 1f)

                // Scales from 70% to 100% around the view's centre over 330 ms, with fillAfter
                // keeping the final scale. The alpha goes from 0 to 1 over the same time and on
                // the same curve.
                val scaleAnimation = ScaleAnimation(
                    0.7f, 1.0f,
                    0.7f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
                scaleAnimation.duration = 330
                scaleAnimation.interpolator = radio
                scaleAnimation.fillAfter = true

                // 透明度动画
                val alphaAnim = AlphaAnimation(0f, 1f)
                alphaAnim.duration = 330
                alphaAnim.interpolator = radio

                val popViewRoot = idLlPopupGroup.root
                val animSet = AnimationSet(true)
                animSet.addAnimation(scaleAnimation)
                animSet.addAnimation(alphaAnim)
                animSet.start()
                // The set is attached to the popup root through its animation property rather than
                // through startAnimation.
                popViewRoot.animation = animSet
                idLlPopupGroup.root.tag = true
            }
        }
    }

    /**
     * Empty or null bigText keeps the current percent text. The visibility code is applied only
     * when isValidIntId accepts it.
     */
    fun updateBigText(bigText: CharSequence?, bigTextVisibility: Int, textUnitVisibility: Int) {
        with(binding.largeTextGroup) {
            bigText?.takeIf { it.isNotEmpty() }?.let {
                headGroupBigText.text = it
            }
            if (isValidIntId(bigTextVisibility)) {
                headGroupBigText.setVisibilityCode(bigTextVisibility)
            }
        }
    }

    /**
     * Called at the start of each run to put back the subtitle titles and the connecting button
     * text.
     */
    open fun resetProgressUi() {
        with(binding) {
            largeTextGroup.headGroupMainTitle.text = mainTitle
            largeTextGroup.headGroupSpanTitle.text = spanTitle
            btnProgress.setText(R.string.phone_clone_connecting_btn)
        }
    }

    /**
     * Recolours texts and tip backgrounds from theme colour attributes and refreshes the buttons
     * and list. It then clears the icon image cache.
     */
    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        with(binding) {
            context?.let { context ->
                val mainTextColor = COUIContextUtil.getAttrColor(context, SauaarR.attr.couiColorLabelPrimary)
                val subTextColor = COUIContextUtil.getAttrColor(context, SauaarR.attr.couiColorLabelSecondary)
                with(prepareFastTransmission) {
                    mainTitle.setTextColor(mainTextColor)
                    subTitle.setTextColor(subTextColor)
                    itemHotTips.hotTipsLayout.background = context.getDrawable(R.drawable.new_top_tips_background)
                    itemHotTips.hotTipIcon.setImageResource(R.drawable.ic_warning_icon)
                    itemHotTips.hotTips.setTextColor(subTextColor)
                }
                with(largeTextGroup) {
                    headGroupBigText.setTextColor(mainTextColor)
                    headGroupMainTitle.setTextColor(mainTextColor)
                    hotTipsBinding.hotTipsLayout.background = context.getDrawable(R.drawable.new_top_tips_background)
                    hotTipsBinding.hotTipIcon.setImageResource(R.drawable.ic_warning_icon)
                    hotTipsBinding.hotTips.setTextColor(subTextColor)
                }
                idLlPopupGroup.popGroupMainText.setTextColor(mainTextColor)
                idLlPopupGroup.popGroupSubText.setTextColor(subTextColor)
                btnProgress.refresh()
                backBtn.refresh()
                recyclerView.refresh()
                bottomDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.divide_color))
            }
        }
        IconBindingHelper.clearImageCache()
    }

    /**
     * Resets the UI and queues backupTask. Without a context, nothing is queued.
     */
    fun startBackupOrRestore() {
        BackupLogger.d(TAG, "startBackupOrRestore")
        resetProgressUi()
        context?.let { context ->
            ProcessTaskManager.getInstance().addProcessTask(context, backupTask)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only on first creation is the notification filter cleared, and this happens before
        // super.onCreate.
        if (savedInstanceState == null) {
            BackupLogger.d(TAG, "onCreate, first clearFilter")
            RestNotificationHelper.clearFilter()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        BackupLogger.d(TAG, "onDestroyView")
        super.onDestroyView()
        // Cleanup runs after super.onDestroyView. The task is removed here as well, so a stopped
        // screen leaves no queued run.
        doBeforeFinish()
        ReceiverManager.getInstance().unregisterAll()
        context?.let { context ->
            ProcessTaskManager.getInstance().removeProcessTask(context, backupTask)
            if (!WalletCloneUtils.shiftInProgress) {
                PowerManagerHelper.getInstance(context).releaseWakeLock()
            }
        }
        progressButtonWrap?.release()
        finishButtonWrap?.release()
        continueButtonWrap?.release()
        with(binding) {
            // The completion animation is stopped and its drawable dropped before the view goes
            // away.
            completeAnimView.cancelAnimation()
            completeAnimView.setImageDrawable(null)
        }
    }

    override fun onPause() {
        super.onPause()
        BackupLogger.d(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        // All three flags are reset on every resume, and any progress notification is cancelled.
        isResumed = true
        isNotifyDisabled = false
        isStateSaved = false
        RestNotificationHelper.updateRestState(flowType, false)
        NotificationManager.cancelNotification()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks the rest state as saved so that doBeforeFinish skips its cleanup until the next
        // onResume.
        RestNotificationHelper.updateRestState(flowType, true)
        isStateSaved = true
    }

    override fun onStop() {
        BackupLogger.d(TAG, "onStop")
        // isResumed is cleared first, so the flagFlow collector posts notifications from now on.
        // Nothing is shown unless viewModel.isRunning is true.
        isResumed = false
        if (viewModel.isRunning) {
            if (isNotifyDisabled) {
                NotificationManager.cancelNotification()
            } else {
                if (progressType == 1 &&
                    SdkVersionUtils.isAndroid13OrLater()
                ) {
                    BackupLogger.d(TAG, "onStop  is OP_PHONE_CLONE_SENDING")
                } else {
                    NotificationManager.showNotificationWhenOnPause(isBackup, progressType)
                }
            }
        }
        super.onStop()
    }

    /**
     * Does nothing once state has been saved. Otherwise it runs the cloud backup resume check and
     * reset, then hands the current activity to the view model's uiFilter.
     */
    fun doBeforeFinish() {
        if (isStateSaved) {
            BackupLogger.d(TAG, "doBeforeFinish, return")
            return
        }
        BackupLogger.d(TAG, "doBeforeFinish")
        CloudBackupUtil.checkIfNeedResume()
        CloudBackupUtil.reset()
        activity?.apply {
            viewModel.uiFilter.onActivityAttach(this)
        }
    }

    /**
     * Setters and getters that let other code change the notification, resumed and saved-state
     * flags that the lifecycle methods also set.
     */
    fun setNotifyDisabled(disabled: Boolean) {
        this.isNotifyDisabled = disabled
    }

    fun setResumed(resumed: Boolean) {
        this.isResumed = resumed
    }

    fun isNotifyDisabled(): Boolean {
        return isNotifyDisabled
    }

    fun isInstanceStateSaved(): Boolean {
        return isStateSaved
    }

    fun setStateSaved(saved: Boolean) {
        this.isStateSaved = saved
    }

    /**
     * Always returns the single task held by taskLazy.
     */
    val backupTask: ProcessTaskManager.ProcessTask
        get() = taskLazy.value

    /**
     * An inner class, so execute reads this fragment's viewModel and sharedViewModel. It runs the
     * prepareBackupOrRestore hook first, then starts the run with the selected data and lock.
     */
    inner class BackupOrRestoreTask : ProcessTaskManager.ProcessTask(taskType) {
        override fun execute() {
            BackupLogger.d(TAG, "startBackupOrRestore task")
            prepareBackupOrRestore()
            viewModel.startBackupOrRestore(sharedViewModel.selectedData, sharedViewModel.lock)
        }
    }
}
