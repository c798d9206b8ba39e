/*
 * Provides the shared progress page for backup and restore. Subclasses supply the view models, the
 * title and the exit navigation action. The progress button, the toolbar and gesture back all lead
 * to cancelOrBackPress, which asks for confirmation while work runs and navigates away otherwise.
 * Confirming cancels and stops the progress view model's store. While work runs, the shared view
 * model holds an OTG listener and a filter; these are removed once a result is pending or the view
 * is destroyed. A removal reported on otgRemovedFlow stops the shared data store.
 */
package com.oplus.backuprestore.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.backup.viewmodel.BRSharedViewModel
import com.oplus.backuprestore.common.extension.setSpanText
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.status.StatusManagerCompat
import com.oplus.foundation.activity.AbstractProgressFragment
import com.oplus.foundation.activity.OnItemClickListener
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.viewmodel.AbstractProgressViewModel
import com.oplus.foundation.activity.viewmodel.MainUIData
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.navigateSafely
import com.oplus.foundation.activity.viewmodel.AbstractProgressSharedViewModel
import com.oplus.foundation.service.ForeGroundService
import app.pc.transfer.ProcessTaskManager
import dialog.DialogFactory
import kotlinx.coroutines.launch

/**
 * Base progress page for backup and restore.
 * Going back while the work is running asks for confirmation before cancelling.
 */
abstract class BaseBRProgressFragment(
    private val dialogFactory: DialogFactory
) : AbstractProgressFragment<AbstractProgressViewModel>() {


    companion object {
        const val TAG = "BaseBRProgressFragment"
    }

    open fun createItemClickListener(): OnItemClickListener {
        return LogItemClickListener()
    }

    val isSelectionMode = false

    /** Clicks of the bottom back/retry/continue buttons (codes 3/2/6) go to this listener. */
    override val buttonHandler: OnItemClickListener by lazy { createItemClickListener() }

    /** The data progress view model of this page (backup or restore). */
    abstract fun getProgressViewModel(): AbstractProgressViewModel

    /** The activity/fragment-scoped view model holding the selection and the plugin store. */
    abstract fun getUIViewModel(): BRSharedViewModel

    /** Title shown while the work runs (e.g. "Restoring"). */
    abstract fun getProgressTitle(): String

    override val viewModel: AbstractProgressViewModel get() = getProgressViewModel()
    override val sharedViewModel: AbstractProgressSharedViewModel get() = getUIViewModel()
    override val mainTitle: String get() = getProgressTitle()
    // The span title is hidden on these pages (see initView).
    override val spanTitle: String get() = ""
    // 1 = backup, 2 = restore: the same code the restore UI filter is registered with.
    override val flowType: Int get() = progressType
    /**
     * For example, progressType 1 gives isBackup true and notifyId OP_NONE, and progressType 2
     * gives OP_RESTORE_COMPLETE.
     */
    override val isBackup: Boolean get() = progressType == 1
    override val notifyId: Int
        get() = if (isBackup) ForeGroundService.OP_NONE else ForeGroundService.OP_RESTORE_COMPLETE
    // Type 4 tasks are the ones AbstractProgressFragment clears before queueing its own.
    override val taskType: Int get() = ProcessTaskManager.ProcessTask.FLAG_FOUR

    /**
     * Each back path sets anchorView and gestureBack before opening the confirm dialog, and only
     * showCancelConfirmDialog reads them.
     */
    private var anchorView: View? = null
    private var gestureBack = false

    /** The view a follow-hand cancel dialog is anchored to. */
    fun setAnchorView(view: View?) {
        anchorView = view
    }

    fun setGestureBack(isGestureBack: Boolean) {
        gestureBack = isGestureBack
    }

    fun isGestureBack(): Boolean = gestureBack

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        BackupLogger.d(TAG, "initView")
        //点击
        dataAdapter.setGroupClickCallback { groupItem ->
            onGroupItemClicked(groupItem)
        }
        // The span title is hidden and the hot tips are shown. The progress button starts with the
        // connecting text and leads to the cancel confirmation.
        binding.run {
            largeTextGroup.headGroupSpanTitle.visibility = View.GONE

            //显示底部温馨提示
            largeTextGroup.hotTipsBinding.root.visibility = View.VISIBLE
            //显示底部温馨提示的内容
            largeTextGroup.hotTipsBinding.hotTips.setSpanText(getString(R.string.backup_tips))
            btnProgress.run {
                setText(R.string.phone_clone_connecting_btn)
                setOnClickListener {
                    onBackButtonClicked(it)
                }
            }
            //标题栏返回
            getToolbar()?.run {
                setNavigationOnClickListener {
                    onToolbarBackClicked(it)
                }
            }
            //底部完成按钮
            btnFinish.setOnClickListener {
                onBottomButtonClicked(it)
            }
        }
        // The collector is tied to the fragment's lifecycleScope. If the shared view model is not
        // a BRSharedViewModel it returns at once and nothing is collected.
        lifecycleScope.launch {
            val sharedViewModel = sharedViewModel as? BRSharedViewModel ?: return@launch
            sharedViewModel.otgRemovedFlow.collect {
                onSdcardStateChanged(sharedViewModel, it)
            }
        }
        // This status is set when the view is built and reset to "0" in onDestroyView.
        StatusManagerCompat.getInstance().setMelsaRenStatus("5")
    }

    //sdcard被移除
    private suspend fun onSdcardStateChanged(sharedViewModel: BRSharedViewModel, sdcardRemoved: Boolean) {
        // A false emission does nothing. The store is stopped even when the page is not resumed,
        // but dialog 2066 is shown only while resumed, and onConfigurationUpdated restores it
        // later.
        if (sdcardRemoved) {
            BackupLogger.d(TAG, "sdcardRemoved")
            val store = sharedViewModel.dataStore
            store.stop()
            if (isResumed) {
                DialogUtils2.showDialog(this, dialogFactory, 2066)
            }
        }
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // With a pending result, the title comes from mainTitleValue resolved against the current
        // context, and the update is skipped if the fragment is detached. Otherwise the static
        // mainTitle is shown again.
        val mainUIData = getProgressViewModel().resultLiveData.value
        if (mainUIData != null) {
            with(binding.largeTextGroup) {
                if (mainUIData.isResultPending) {
                    val context = this@BaseBRProgressFragment.context
                    if (context != null) {
                        this.headGroupMainTitle.text = mainUIData.mainTitleValue?.getDisplayText(context)
                    }
                } else {
                    this.headGroupMainTitle.text = mainTitle
                }
            }
            binding.largeTextGroup.hotTipsBinding.hotTips.setSpanText(getString(R.string.backup_tips))
        }
        // Re-applies the page's colours and drawables for the new configuration.
        applyStatusBarStyle()

        // The navigation listener is set again and leads to the same cancelOrBackPress path as the
        // one set in initView.
        getToolbar()?.run {
            setNavigationOnClickListener {
                onToolbarBackClickedAfterConfig(it)
            }
        }
        // Posting to the decor view defers the check until the current frame's work is done. A
        // visible confirm dialog 2008 is then closed and rebuilt under the new configuration.
        this.activity?.window?.decorView?.post {
            dismissCancelDialog()
        }
        // Only dialog 2066, the removal dialog, is handed to DialogUtils2 to restore.
        DialogUtils2.restoreDialogs(this, dialogFactory, *intArrayOf(2066))
    }

    private fun dismissCancelDialog() {
        // Show the cancel confirm dialog again if it was showing
        if (isVisible && DialogUtils2.isDialogShowing(
                this,
                2008
            )
        ) {
            DialogUtils2.dismissDialog(this, 2008)
            showCancelConfirmDialog()
        }
    }

    override fun onBackPressed() {
        BackupLogger.d(TAG, "back by gesture")
        // Gesture back passes no view, so the previous anchor is kept, but the gesture flag makes
        // the confirm dialog ignore it.
        cancelOrBackPress(true)
    }

    override fun isHomeAsUpEnabled() = false

    open val minSpanCount = 0

    open val maxSpanCount = 0

    /**
     * The selection cached under "select_data_item_list" is moved into sharedViewModel.lock and
     * removed from BigSizeDataHolder, so it is consumed only once. The OTG listener and filter are
     * then registered for the duration of the work.
     */
    override fun prepareBackupOrRestore() {
        super.prepareBackupOrRestore()
        //选中的item
        val newSelectGroups = BigSizeDataHolder.getCachedObject("select_data_item_list")
        if (newSelectGroups != null) {
            sharedViewModel.lock = newSelectGroups
            BigSizeDataHolder.removeCachedObject("select_data_item_list")
        }
        val mViewModel = sharedViewModel as? BRSharedViewModel
        mViewModel?.run {
            registerOTGListener()
            addFilter()
        }
    }

    /**
     * On success the complete animation plays and the bottom divider is hidden. A pending result
     * hides the tips and runs the same teardown as onDestroyView, so both paths may unregister.
     */
    override fun updateMainUI(mainUIData: MainUIData) {
        super.updateMainUI(mainUIData)
        if (mainUIData.isSuccess) {
            showCompleteAnimation()
            binding.bottomDivider.visibility = View.GONE
        }
        if (mainUIData.isResultPending) {
            binding.largeTextGroup.hotTipsBinding.root.visibility = View.GONE
            val mViewModel = sharedViewModel as? BRSharedViewModel
            mViewModel?.run {
                unregisterOTGListener()
                removeFilter()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val mViewModel = sharedViewModel as? BRSharedViewModel
        mViewModel?.run {
            unregisterOTGListener()
            removeFilter()
        }
        StatusManagerCompat.getInstance().setMelsaRenStatus("0")
    }

    override fun getPageType(): Int {
        return 1
    }

    override fun getTitle(): String {
        return ""
    }


    /**
     * 点击后回调
     */
    private fun onGroupItemClicked(groupItem: IGroupItem) {
        getProgressViewModel().selectGroupItem(groupItem)
    }

    /**
     * 进度按钮点击
     */
    private fun onBackButtonClicked(view: View) {
        // While the work is not running, a click on this button does nothing.
        if (getProgressViewModel().isRunning) {
            BackupLogger.d(TAG, "back by button")
            setAnchorView(view)
            setGestureBack(false)
            showCancelConfirmDialog()
        }
    }

    /**
     * 底部按钮点击
     */
    private fun onBottomButtonClicked(view: View) {
        // The bottom button navigates with the same action as navigateBack, but only while
        // transferring or compressing; otherwise the click is ignored.
        if (getProgressViewModel().isTransferring || getProgressViewModel().isCompressing) {
            val navController = findNavController()
            navController.navigateSafely(getNavigationActionId())
        }
    }

    /**
     * 标题栏返回点击
     */
    private fun onToolbarBackClicked(view: View) {
        BackupLogger.d(TAG, "back by toolbar back")
        cancelOrBackPress(false, view)
    }

    /**
     * 配置变化后的标题栏返回点击
     */
    private fun onToolbarBackClickedAfterConfig(view: View) {
        BackupLogger.d(TAG, "back by toolbar back")
        cancelOrBackPress(false, view)
    }

    /**
     * The gesture flag is updated on every call. The anchor is replaced only when a view is given,
     * so a toolbar tap anchors the dialog to the toolbar view it passes.
     */
    private fun cancelOrBackPress(isGestureBack: Boolean, view: View? = null) {
        setGestureBack(isGestureBack)
        if (view != null)
            setAnchorView(view)
        if (getProgressViewModel().isRunning) {
            showCancelConfirmDialog()
        } else {
            navigateBack()
        }
    }

    private fun navigateBack() {
        val navController = findNavController()
        navController.navigateSafely(getNavigationActionId())
    }

    /**
     * This listener is the default buttonHandler and only logs the clicked position.
     */
    class LogItemClickListener : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            BackupLogger.d(TAG, "onClick $position")
        }
    }

    /**
     * Confirming shows dialog 2064 first, but only if work is still running and no result is
     * pending. It then calls cancel and stop on the store in either case. The negative button just
     * dismisses, and the third callback does nothing.
     */
    fun showCancelConfirmDialog() {
        BackupLogger.d(TAG, "showCancelConfirmDialog")
        with(DialogUtils2) {
            showDialog(
                this@BaseBRProgressFragment,
                this@BaseBRProgressFragment,
                2008,
                { _, _ ->
                    //确定按钮
                    if (getProgressViewModel().isRunning && getProgressViewModel().resultLiveData.value?.isResultPending != true) {
                        DialogUtils2.showDialog(
                            this@BaseBRProgressFragment,
                            this@BaseBRProgressFragment,
                            2064
                        )
                    }
                    getProgressViewModel().store.run {
                        cancel()
                        stop()
                    }
                    BackupLogger.d(TAG, "showCancelConfirmDialog cancel confirm")
                },
                { dialog, _ ->
                    //dismiss dialog
                    dialog.dismiss()

                },
                {

                },
                // A gesture back has no view to anchor a follow-hand dialog to.
                if (isGestureBack()) null else anchorView
            )
        }
    }

    /**
     * 离开本页面时使用的导航 action
     */
    @IdRes
    abstract fun getNavigationActionId(): Int
}
