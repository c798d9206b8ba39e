/*
 * Shows the privacy-space apps from the shared view model as a checkable list and lets the user
 * adjust which ones stay selected before returning to the main fragment. The adapter holds copies
 * of the view model's items, and check changes from rows, the toolbar select-all box and the
 * confirmation dialogs all meet in onItemChecked or the adapter's setters. The bottom button
 * writes those copies back through the view model, then back2MainFragment emits the main
 * fragment's id on progressFlow. The view model's state decides whether the bottom button,
 * subtitle and select-all box apply. Dialog ids 2077 and 2090 are shown here and get their
 * listeners again after a configuration change.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.databinding.UncompatPrivacyListFragmentLayoutBinding
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.melsaren.activity.oldphone.DialogFactory as UnCompatDialogFactory
import com.oplus.melsaren.activity.oldphone.adapter.UnCompatAppsUpdateAdapter
import com.oplus.melsaren.activity.oldphone.viewmodel.UnCompatAppsUpdateViewModel
import com.oplus.melsaren.activity.oldphone.viewmodel.UpdateState
import dialog.DialogFactory
import kotlinx.coroutines.launch
import ui.model.UnCompatAppUpdateInfo

/**
 * 不兼容隐私空间应用列表页面
 */
class UnCompatPrivacyListFragment : BaseStatusBarFragment<UncompatPrivacyListFragmentLayoutBinding>(),
    DialogFactory {
    companion object {
        const val TAG = "UnCompatPrivacyListFragment"
    }

    /**
     * Every DialogFactory call on this fragment is passed on to this object, so DialogUtils2 can
     * use the fragment itself as the factory.
     */
    private val dialogHelper = UnCompatDialogFactory
    /**
     * Scoped to the activity, so this fragment and the main fragment share one view model
     * instance.
     */
    private val viewModel: UnCompatAppsUpdateViewModel by activityViewModels()

    // 适配器：显示应用列表
    private val adapter: UnCompatAppsUpdateAdapter by lazy { UnCompatAppsUpdateAdapter() }
    /**
     * Created in initView and released in onDestroy.
     */
    private var buttonWrap: SingleButtonWrap? = null
    /**
     * The item waiting on the uncheck confirmation dialog (2077), kept so the listeners
     * re-registered after a configuration change can still reach it.
     */
    private var pendingItem: UnCompatAppUpdateInfo? = null

    /**
     * Both are set in onCreateOptionsMenu and stay null until the menu is created.
     */
    private var selectAllMenuItem: MenuItem? = null
    private var selectAllCheckBox: COUICheckBox? = null

    // 全选框状态：0 未选，1 部分选中，2 全选
    private var checkState = 2

    /**
     * 初始化UI组件
     */
    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.debug(TAG, "initView()")
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@UnCompatPrivacyListFragment.context)
            adapter = this@UnCompatPrivacyListFragment.adapter
            setScrollDividerView(binding.dividerView)
        }
        buttonWrap = SingleButtonWrap(binding.bottomButton, 6)
        binding.let {
            it.bottomButton.setOnClickListener { onBottomButtonClick() }
        }

        getToolbar()?.setNavigationOnClickListener {
            onBackPressedByToolbar()
        }
        // Row checks go through handleItemChecked, so an uncheck must be confirmed before it
        // reaches the adapter.
        adapter.setOnItemCheckListener { item, isChecked ->
            handleItemChecked(item, isChecked)
        }
        // The adapter works on duplicate() results. Checks reach the view model only through
        // updateConfirmedItem when the bottom button is pressed.
        adapter.setData(viewModel.selectedAppList.map { it.duplicate() })

        updateTitle()
        observeData()
    }

    /**
     * 监听viewModel内的数据变化
     */
    private fun observeData() {
        BackupLogger.debug(TAG, "intDataObserve() viewModel=$viewModel")
        // The observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        lifecycleScope.launch {
            viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
                BackupLogger.debug(TAG, "intDataObserve state=$state")
                onStateChanged(state)
            }
            // 监听进度变化，更新UI
            viewModel.progressLiveData.observe(viewLifecycleOwner) { (pkg, progress) ->
                adapter.updatePkgProgress(pkg, progress)
            }
        }
    }

    /**
     * 应用配置变化时的处理
     */
    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        BackupLogger.debug(TAG, "onInternalConfigurationChanged()")
        // Sets the adapter again and refreshes the list so rows are laid out for the new
        // configuration.
        binding.recyclerView.apply {
            adapter = this@UnCompatPrivacyListFragment.adapter
            refresh()
        }

        // Applies the current state again, so the bottom button visibility and subtitle match it.
        viewModel.stateLiveData.value?.let {
            onStateChanged(it)
        }
        // 重新初始化 Menu
        ActivityCompat.invalidateOptionsMenu(activity)
        buttonWrap?.onConfigurationChanged(newConfig)
        binding.bottomButton.refresh()
        // Calls onItemChecked with a newly constructed, empty UnCompatAppUpdateInfo; its CHECKED
        // branch recomputes the select-all box and subtitle.
        onItemChecked(UnCompatAppUpdateInfo(), false)
        // Gives listener pairs (positive, negative) for the same ids used by showConfirmDialog and
        // onMenuAllSelected; the 2077 pair acts on pendingItem because the item captured when the
        // dialog opened is not available here.
        DialogUtils2.restoreDialogs(
            this, this,
            mapOf(
                2077 to Pair({ _: DialogInterface, _: Int ->
                    pendingItem?.let { adapter.setItemChecked(it, true) }
                }, { _: DialogInterface, _: Int ->
                    pendingItem?.let { adapter.setItemChecked(it, false) }
                }),
                2090 to Pair({ _: DialogInterface, _: Int ->
                    selectAllCheckBox?.setState(checkState)
                }, { _: DialogInterface, _: Int ->
                    selectAllCheckBox?.setState(0)
                    // Same as the negative branch in onMenuAllSelected: clear the box, remember
                    // state 0 and uncheck every row.
                    checkState = 0
                    adapter.setAllItemsChecked(false)
                })
            )
        )
    }


    /**
     * 子页面通用返回键处理
     */
    override fun isBackPressCustomized(): Boolean {
        // Always intercepts, so a back gesture goes through onBackPressed instead of the default
        // pop.
        return true
    }

    /**
     * Gesture back and toolbar back both end in back2MainFragment; only the toolbar path has the
     * fast-click guard.
     */
    override fun onBackPressed() {
        BackupLogger.debug(TAG, "back by gesture")
        back2MainFragment()
    }

    /**
     * toolbar 返回键通用处理
     */
    private fun onBackPressedByToolbar() {
        if (ClickUtils.isFastClick()) return
        BackupLogger.debug(TAG, "back by toolbar")
        back2MainFragment()
    }

    /**
     * notify main fragment to go back
     */
    fun back2MainFragment() {
        // emit is a suspend call, so it runs in a coroutine. This fragment only emits the
        // destination id and does not navigate itself.
        lifecycleScope.launch {
            viewModel.progressFlow.emit(R.id.id_UnCompatAppsMainFragment)
        }
    }

    /**
     * 处理viewModel 状态变化
     *
     * @param state 状态
     */
    private fun onStateChanged(state: UpdateState) {
        BackupLogger.debug(TAG, "handleState() $state")
        // Only CHECKED shows the bottom button; any other state hides it and leaves the title as
        // it is.
        when (state) {
            UpdateState.CHECKED -> {
                binding.bottomButtonLayout.visibility = View.VISIBLE
                updateTitle()
            }

            else -> { // 其他状态，隐藏底部按钮
                binding.bottomButtonLayout.visibility = View.GONE
            }
        }
    }

    override fun getTitle(): String = getString(R.string.privacy_apps_in_privacy_app)
    override fun isHomeAsUpEnabled() = true

    override val layoutId: Int get() {
        return R.layout.uncompat_privacy_list_fragment_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.debug(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        // Set on the shared view model before the view is created.
        viewModel.hideAppEnabled = false
    }

    /**
     * 创建 Menu
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        BackupLogger.debug(TAG, "onCreateOptionsMenu()")
        inflater.inflate(R.menu.item_detail_menu, menu)
        selectAllMenuItem = menu.findItem(R.id.select_all_checkbox)
        // 初始化全选Menu Item显示状态
        selectAllMenuItem?.isVisible = viewModel.stateLiveData.value == UpdateState.CHECKED
        // The action view of the select-all item is the tri-state box that onMenuAllSelected and
        // updateSelectAllState drive.
        selectAllCheckBox = selectAllMenuItem?.actionView as COUICheckBox
        if (selectAllCheckBox != null) {
            selectAllCheckBox?.setOnClickListener {
                // A click from state 0 or 1 checks everything right away; from state 2 it asks for
                // confirmation before unchecking all.
                onMenuAllSelected(checkState != 2)
            }
        }
        // Syncs the new box with the current rows, for example after invalidateOptionsMenu.
        updateSelectAllState()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * 资源清理
     */
    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.debug(TAG, "onDestroy")
        buttonWrap?.release()
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.debug(TAG, "onResume")
        // Runs on every resume, including a return from another screen.
        viewModel.retryMarketAgreementForUpdating()
    }

    private fun onBottomButtonClick() {
        if (ClickUtils.isFastClick()) return
        BackupLogger.debug(TAG, "back by bottomButton")
        // Copies each row's check state into the view model and recomputes its state once per
        // item. Leaving by back instead skips this, so changes made here are dropped.
        for (info in adapter.items) {
            viewModel.updateConfirmedItem(info)
            viewModel.updateInfoCheckState()
        }
        back2MainFragment()
    }

    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)?,
        cancelListener: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        // Returns whatever the helper builds for dialogId; this fragment adds no dialogs of its
        // own.
        return dialogHelper.createDialog(
            activity,
            dialogId,
            positiveListener,
            negativeListener,
            cancelListener,
            *args
        )
    }

    override fun bindDialog(
        lifecycleOwner: LifecycleOwner,
        dialog: AlertDialog,
        dialogId: Int
    ) {
        dialogHelper.bindDialog(lifecycleOwner, dialog, dialogId)
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        yesListener: ((DialogInterface, Int) -> Unit)?,
        noListener: ((DialogInterface, Int) -> Unit)?,
        customView: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        return dialogHelper.createFollowHandDialogBuilder(
            activity,
            dialogId,
            yesListener,
            noListener,
            customView,
            *args
        )
    }

    /**
     * toolbar 菜单点击的处理
     */
    fun onMenuAllSelected(toCheck: Boolean) {
        BackupLogger.debug(TAG, "onMenuAllSelect() toCheck=$toCheck")
        // Checking all needs no dialog. Only clearing all is confirmed.
        if (toCheck) {
            selectAllCheckBox?.setState(2)
            checkState = 2
            adapter.setAllItemsChecked(true)
        } else {
            // Positive keeps the selection by setting the box back to checkState (still 2 here).
            // Negative sets state 0 and unchecks every row.
            DialogUtils2.showDialog(
                this, this, 2090,
                { dialog: DialogInterface, which: Int ->
                    selectAllCheckBox?.setState(checkState)
                },
                { dialog: DialogInterface, which: Int ->
                    selectAllCheckBox?.setState(0)
                    checkState = 0
                    adapter.setAllItemsChecked(false)
                }
            )
        }
    }

    fun updateSelectAllState() {
        if (viewModel.stateLiveData.value == UpdateState.CHECKED) {
            // Uses the view model's list while the adapter is still empty, so the box has counts
            // before setData.
            val dataList = adapter.items.ifEmpty { viewModel.selectedAppList }
            val total = dataList.size
            val selected = dataList.count { it.isChecked }
            // With 5 items: 0 checked gives 0, 3 gives 1, 5 gives 2. An empty list gives 0,
            // because selected is 0.
            checkState = when (selected) {
                0 -> 0
                in 1..<total -> 1
                else -> 2
            }
            selectAllCheckBox?.let {
                it.setState(checkState)
            }
        }
    }

    fun updateTitle() {
        // Returns without doing anything if the fragment is not attached to a context.
        val res = context ?: return
        getToolbar()?.title = res.getString(R.string.privacy_apps_in_privacy_app)
        // The subtitle is set only in CHECKED, as selected count over total from the adapter's
        // copies. For example, 3 of 5 checked passes 3 and 5.
        if (viewModel.stateLiveData.value == UpdateState.CHECKED) {
            val dataList = adapter.items
            val totalSize = dataList.size
            val selectedSize = dataList.count { it.isChecked }
            val subTitle = viewModel.formatProgressText(res.getString(R.string.unit_system), selectedSize, totalSize)
            getToolbar()?.subtitle = subTitle
        }
    }

    /**
     * item 选中状态变化
     */
    private fun onItemChecked(item: UnCompatAppUpdateInfo, isChecked: Boolean) {
        // Updates the adapter first, so the counts below include this change.
        adapter.setItemChecked(item, isChecked)
        BackupLogger.debug(TAG, "onItemChecked() item=${item.label}, checked=$isChecked viewModel.updateState.value=${viewModel.stateLiveData.value}")
        // Outside CHECKED only the row changes. The box and subtitle keep their old values.
        if (viewModel.stateLiveData.value == UpdateState.CHECKED) {
            viewModel.updateInfoCheckState()
            updateSelectAllState()
            updateTitle()
        }
    }

    /**
     * 取消勾选时先弹窗让用户确认
     */
    private fun handleItemChecked(
        item: UnCompatAppUpdateInfo,
        isChecked: Boolean
    ) {
        // Unchecking waits for the dialog. Checking is applied at once.
        if (!isChecked) { // 弹窗让用户确认
            showConfirmDialog(item)
        } else {
            onItemChecked(item, true)
        }
    }


    /**
     * 取消勾选的确认弹窗
     */
    private fun showConfirmDialog(
        item: UnCompatAppUpdateInfo
    ) {
        // Kept before the dialog opens, so a configuration change while it is showing can still
        // apply the answer to this item.
        pendingItem = item
        // Positive puts the row back to checked. Negative applies the uncheck.
        DialogUtils2.showDialog(
            this, this, 2077,
            { dialog: DialogInterface, which: Int ->
                onItemChecked(item, true)
            },
            { dialog: DialogInterface, which: Int ->
                onItemChecked(item, false)
            }
        )
    }
}
