/*
 * Shows the list of local backup records, starts a new backup or opens a record for restore, and
 * offers a multi-select edit mode for deleting records. Data comes from BackupRestoreMainViewModel
 * LiveData (UI state, edit mode, file list, checked positions), and observers push it into the
 * adapter, toolbar and menus. User actions go back to the view model through enterEditMode,
 * exitEditMode and deleteBackupFiles, and its edit-mode LiveData then drives updateActionBarState.
 * On each resume the code checks privacy acceptance, then GET_INSTALLED_APPS, then the required
 * storage permissions; only then is the SD card listener registered and data loaded. Dialogs are
 * shown and dismissed by integer id through DialogManager and DialogUtils2.
 */
package com.oplus.backuprestore.activity.main.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.AdapterView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.statusbar.COUIStatusBarResponseUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.SDCardReceiver
import com.oplus.backuprestore.activity.CommonDialogFactory
import com.oplus.backuprestore.activity.main.BackupRestoreMainViewModel
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.extension.isPermissionGranted
import com.oplus.backuprestore.common.extension.showShortToastRes
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.BackupRestoreMainFragmentBinding
import com.oplus.foundation.activity.ListDecorationHelper
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.navigateSafely
import com.oplus.foundation.utils.PrivacyStatementHelper
import com.oplus.foundation.utils.bindProgressAnimToWindow
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.DeviceValueUtils
import app.restore.adapter.BackupRestoreMainListAdapter
import app.clone.stats.SDCardUtils
import crypto.CryptoUtils
import zenlarel.BackCallback
import dialog.DialogFactory
import java.lang.ref.WeakReference

/**
 * Implements DialogFactory by delegating to CommonDialogFactory; every DialogUtils2.showDialog
 * call here passes the fragment itself in both of its first two argument positions.
 */
class BackupRestoreMainFragment : BaseStatusBarFragment<BackupRestoreMainFragmentBinding>(), DialogFactory by CommonDialogFactory {
    private var navController: NavController? = null
    /**
     * Set once dialog 2020 has been shown. initStoragePermission runs on every completed resume
     * chain, so this flag stops that dialog from appearing again while the fragment instance
     * lives.
     */
    private var storageDialogShown = false
    /**
     * Read as an alternative condition for dialog 2021 in the empty-view observer, and cleared
     * once that dialog is shown.
     */
    private var pendingStorageDialog = false

    /**
     * Mirror of the view model's edit-mode LiveData, written only in its observer; click handlers,
     * titles and the navigation icon all branch on it.
     */
    private var editMode = false
    /**
     * Selection summary: 0 when nothing is selected, 1 when some items are, 2 when all are. It is
     * recomputed from adapter counts by enterEditMode and updateMenuItems.
     */
    private var editState = 0

    /**
     * selectAllItem and editItem point into whichever toolbar menu was inflated last, and
     * updateActionBarState re-binds them. deleteItem comes from the bottom navigation view
     * instead.
     */
    private var selectAllItem: MenuItem? = null
    private var deleteItem: MenuItem? = null
    private var editItem: MenuItem? = null

    /**
     * Read from the launching intent, defaulting to true when the extra is absent; returned by
     * isHomeAsUpEnabled when edit mode ends.
     */
    private var showHomeAsUp = false
    private var singleButtonWrap: SingleButtonWrap? = null

    val backupViewModel: BackupRestoreMainViewModel by viewModels()

    private var statusBarResponseUtil: COUIStatusBarResponseUtil? = null

    private var listHelper: ListDecorationHelper? = null

    private val permissionAlertLazy: RuntimePermissionAlert by lazy {
        createPermissionAlert()
    }

    val sdCardListenerLazy: SDCardReceiver.SDCardStatusListener by lazy {
        createSdCardListener()
    }

    /**
     * Created disabled. Its handler calls onCancelRequested, and it is exposed as backCallback, so
     * back leaves edit mode only while enterEditMode or a list tap has enabled it.
     */
    private val loadingDialogLazy: BackCallback? by lazy {
        createBackCallback(false).apply {
            this?.setHandler { onCancelRequested() }
        }
    }

    /**
     * False while the UI state reports an empty list. The button callback of dialog 2020 reads it
     * when clicked, so it sees the value after loadData has reported.
     */
    private var isDataLoaded: Boolean = true

    val isTitleFoldingEnabled = true

    /**
     * Assigned in initView. Any method that touches the adapter before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BackupRestoreMainListAdapter

    override val layoutId: Int
        get() = R.layout.backup_restore_main_fragment

    fun getPageId(): Int {
        return 10
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.debug(TAG, "onCreate $savedInstanceState")
        // The edit / select-all / cancel items live in this page's options menu.
        setHasOptionsMenu(initEditModeFlag())
        // Missing extra means true, so the up arrow is shown by default.
        showHomeAsUp = requireActivity().intent.getBooleanExtra(ACTION_BAR_SHOW_HOME_KEY, true)
        CloudBackupUtil.recheckResumeState()
        CryptoUtils.clearKeyValues()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BackupLogger.debug(TAG, "onViewCreated")
        // While the privacy statement is still pending, the bar and list are hidden behind the
        // mask layout; resetNavGraph reverses this after acceptance.
        if (permissionAlertLazy.isNeedShowPrivacyDialog()) {
            binding.appBarLayout.appBarLayout.visibility = View.INVISIBLE
            binding.mainLayout.visibility = View.INVISIBLE
            binding.maskLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        BackupLogger.debug(TAG, "onCreateOptionsMenu")
        // These bindings cover only the initial menu; updateActionBarState later inflates menus on
        // the toolbar directly and re-binds from there.
        inflater.inflate(R.menu.multi_choice_menu, menu)
        editItem = menu.findItem(R.id.action_edit)
        selectAllItem = menu.findItem(R.id.action_select)
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.debug(TAG, "onDestroy $this ")
        // Clears edit mode in the view model so its LiveData does not carry edit mode into later
        // observers.
        backupViewModel.resetEditMode()
        singleButtonWrap?.release()
    }

    override fun onDestroyView() {
        BackupLogger.debug(TAG, "onDestroyView  $this")
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                backupViewModel.enterEditMode()
            }

            R.id.action_select -> {
                BackupLogger.debug(TAG, "onOptionsItemSelected: editState = $editState")
                // Toggle: all selected (2) goes to none, while none (0) or partial (1) goes to
                // all. With 3 of 5 items selected the state is 1, becomes 2, and selectAll runs.
                // updateMenuItems then recomputes the state from adapter counts and saves the
                // positions.
                editState = if (editState == 2) {
                    0
                } else {
                    2
                }
                when (editState) {
                    0 -> {
                        adapter.clearSelection()
                    }

                    2 -> {
                        adapter.selectAll()
                    }
                }
                adapter.notifyDataSetChanged()
                updateMenuItems()
            }

            R.id.action_cancel -> {
                if (editMode) {
                    backupViewModel.exitEditMode()
                }
                // Cancel is consumed without reaching super, even outside edit mode.
                return true
            }

            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The status bar helper only exists on Android 8 and later, and a failure in it is only
        // logged so pausing continues.
        kotlin.runCatching {
            if (SdkVersionUtils.isAndroid8OrLater()) {
                statusBarResponseUtil?.onPause()
            }
        }.onFailure {
            BackupLogger.warn(TAG, "onPause exception: $it")
        }
        // Stops any data load still running, so a load does not run on while the page is paused.
        backupViewModel.cancelDataLoad()
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.debug(TAG, "onResume ")
        kotlin.runCatching {
            if (SdkVersionUtils.isAndroid8OrLater()) {
                statusBarResponseUtil?.onResume()
            }
        }.onFailure {
            BackupLogger.warn(TAG, "onResume exception: $it")
        }

        // Three outcomes. If the statement is pending it is shown, and the flow continues in
        // onPrivacyAccepted. If only the guide dialog is showing, nothing happens. Otherwise the
        // permission chain runs, which reloads data on every resume that completes it.
        if (permissionAlertLazy.isNeedShowPrivacyDialog() || permissionAlertLazy.isGuideDialogShowing()) {
            if (permissionAlertLazy.isNeedShowPrivacyDialog()) {
                activity?.let {
                    PrivacyStatementHelper.showBackupRestoreStatement(it) { reference ->
                        onPrivacyAccepted(reference)
                    }
                }
            }
        } else {
            requestStoragePermission { initAfterPermission() }
        }
    }

    override fun onStop() {
        super.onStop()

        // Paired with the registration in initStoragePermission, so card events are handled only
        // between a completed permission chain and onStop.
        SDCardReceiver.getInstance().unregisterListener(sdCardListenerLazy)
        // The delete-confirmation dialog is dismissed on stop rather than left over the stopped
        // page.
        DialogManager.dismiss(this, 2040)
    }

    override fun initView(savedInstanceState: Bundle?) {
        kotlin.runCatching {
            if (SdkVersionUtils.isAndroid8OrLater()) {
                // Tapping the status bar re-attaches the list decoration helper through
                // refreshListHelper.
                statusBarResponseUtil = COUIStatusBarResponseUtil(requireActivity()).apply {
                    setStatusBarClickListener {
                        refreshListHelper()
                    }
                }
            }
        }.onFailure {
            BackupLogger.warn(TAG, "initView mCOUIStatusBarResponseUtil error = $it")
        }

        deleteItem = binding.navigationView.menu.findItem(R.id.navigation_delete)
        singleButtonWrap = SingleButtonWrap(binding.backupButton, 6)

        // A fast-click guard drops repeated taps. Any cloud-backup conflict is resolved before
        // navigating to the backup page.
        binding.backupButton.setOnClickListener { view ->
            if (!ClickUtils.isFastClick()) {
                activity?.let { activity ->
                    CloudBackupUtil.autoResolveIfConflictInActivity(activity, this, 0) {
                        findNavController().navigateSafely(R.id.action_backupRestoreMainFragment_to_backupFragment)
                    }
                }
            }
        }

        // Every bottom navigation selection opens the delete-confirmation dialog; returning true
        // marks the item as handled.
        binding.navigationView.setOnNavigationItemSelectedListener {
            showOptionsMenuDialog()
            return@setOnNavigationItemSelectedListener true
        }

        // 为该界面添加页脚
        val view = View.inflate(requireContext(), R.layout.backup_listview_foot, null)
        if (view.context == null) {
            return
        }
        val tipTx = view.findViewById<TextView>(R.id.lv_foot_tv)
        // Builds the four-line footer; the second line picks a device-specific template and backup
        // path string.
        val footString =
            StringBuilder().apply {
                this.append(getString(R.string.local_backup_footer_tips_1)).append("\n")
                this.append(
                    getString(
                        DeviceValueUtils.chooseValueForDevice(R.string.local_backup_footer_tips_2, R.string.local_backup_footer_tips_2_new),
                        getString(DeviceValueUtils.chooseValueForDevice(R.string.backup_path_phone, R.string.backup_path_phone_new))
                    )
                ).append("\n")
                this.append(getString(R.string.local_backup_footer_tips_3, getString(R.string.backup_path_usb))).append("\n")
                this.append(getString(R.string.local_backup_footer_tips_4))
            }.toString()
        tipTx.text = footString
        // The footer is added as non-selectable, so taps on it do not act as list item clicks.
        binding.prepareRestoreLv.addFooterView(view, null, false)
        ViewCompat.setNestedScrollingEnabled(binding.prepareRestoreLv, true)

        adapter = BackupRestoreMainListAdapter()
        binding.prepareRestoreLv.adapter = adapter

        // In edit mode a tap toggles that item and enables back-to-exit. Outside edit mode the tap
        // opens the record for restore.
        binding.prepareRestoreLv.setOnItemClickListener { _, view, position, _ ->
            if (editMode) {
                backCallback?.isEnabled = true
                adapter.onItemClick(position, view)
                updateMenuItems()
            } else {
                startRestoreActivity(position)
            }
        }

        // A long press outside edit mode first selects the pressed item, then asks the view model
        // to enter edit mode. Returning true consumes the press so no click follows.
        binding.prepareRestoreLv.setOnItemLongClickListener { _, view, position, _ ->
            if (!editMode) {
                adapter.onItemClick(position, view)
                backupViewModel.enterEditMode()
            }
            true
        }

        // The callback's position is shifted down by one before reaching the adapter: position 3
        // selects adapter item 2, and position 0 is ignored.
        binding.prepareRestoreLv.setScrollMultiChoiceListener { position, view ->
            if (position > 0) {
                adapter.onItemMultiSelect(position - 1, view)
                updateMenuItems()
            }
        }

        // Each ACTION_DOWN resets the adapter's select mode to INVALID_POSITION. Returning false
        // lets the list handle the touch normally.
        binding.prepareRestoreLv.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                adapter.setSelectMode(AdapterView.INVALID_POSITION)
            }
            return@setOnTouchListener false
        }

        observeViewModel()
    }

    private fun refreshListHelper() {
        // The helper is created on first use and reused afterwards; only attachHelper runs on
        // later calls.
        val helper = listHelper ?: ListDecorationHelper(binding.prepareRestoreLv)
        listHelper = helper
        helper.attachHelper()
    }

    private fun observeViewModel() {
        backupViewModel.getUiState().observe(viewLifecycleOwner) { uiStateValue ->
            BackupLogger.debug(TAG, "intDataObserve state: $uiStateValue")
            // A null showEmptyView leaves the current view unchanged; isDataLoaded is its inverse.
            uiStateValue.showEmptyView?.let {
                isDataLoaded = !it
                if (it) {
                    // Dialog 2021 needs all of these: a secure device, no external SD card, the
                    // detail-dialog preference set, and either the alert-dialog preference off or
                    // pendingStorageDialog set.
                    if (DeviceUtilCompat.getInstance().isDeviceSecure() &&
                        !SDCardUtils.isExternalSdCardAvailable() &&
                        StoreProvider.getTipPreferences().isShowCmccDetailDialog() &&
                        (!StoreProvider.getTipPreferences().isShowCmccAlertDialog() || pendingStorageDialog)
                    ) {
                        DialogUtils2.showDialog(this@BackupRestoreMainFragment, this@BackupRestoreMainFragment, 2021)
                        pendingStorageDialog = false
                    }
                    showEmptyView()
                } else {
                    hideEmptyView()
                }
            }
            // Loading true shows dialog 2060 and false dismisses it.
            uiStateValue.loadingState?.let { loading ->
                toggleLoadingDialog(loading)
            }
        }

        backupViewModel.getEditMode().observe(viewLifecycleOwner) { newEditMode ->
            BackupLogger.debug(TAG, "intDataObserve editMode: $newEditMode")
            // The only place editMode changes; it drives the toolbar menu swap, edit-mode entry or
            // exit, and the navigation bar color.
            newEditMode?.let {
                editMode = it
                updateActionBarState(it)
                activity?.let { activity ->
                    StatusBarUtil.setNavigationBarColor(activity, it)
                }
            }
        }

        backupViewModel.getBackupFiles().observe(viewLifecycleOwner) { list ->
            BackupLogger.debug(TAG, "intDataObserve listData: ${list.size}")
            adapter.updateItems(list)
            // The edit action shows only when there are records and edit mode is off.
            editItem?.isVisible = adapter.count > 0 && !editMode
            updateMenuItems()
        }

        backupViewModel.getCheckedPositions().observe(viewLifecycleOwner) { checkedItemList ->
            BackupLogger.debug(TAG, "intDataObserve checkedItemList: ${checkedItemList.size}")
            // Re-applies the positions that updateMenuItems saved to the view model.
            adapter.selectPositions(checkedItemList)
        }
    }

    /**
     * 更新当前编辑模式的toolbar状态
     */
    private fun updateActionBarState(isEditMode: Boolean) {
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        // The icon is chosen from editMode, which the observer has already updated before this
        // call.
        actionBar?.setHomeAsUpIndicator(getNavigationIcon())
        if (isEditMode) {
            // 进入编辑模式
            actionBar?.setDisplayHomeAsUpEnabled(false)
            // Each branch clears the toolbar menu and inflates a new one, re-binding only the item
            // that menu is expected to hold.
            getToolbar()?.let { toolbar ->
                toolbar.clearMenu()
                toolbar.inflateMenu(R.menu.menu_edit_mode)
                selectAllItem = toolbar.menu.findItem(R.id.action_select)
            }
            enterEditMode()
            updateMenuItems()
        } else {
            // 退出编辑模式
            actionBar?.setDisplayHomeAsUpEnabled(isHomeAsUpEnabled())
            getToolbar()?.let { toolbar ->
                toolbar.clearMenu()
                toolbar.inflateMenu(R.menu.multi_choice_menu)
                editItem = toolbar.menu.findItem(R.id.action_edit)
            }
            finishEditMode()
        }
    }

    /**
     * 检查存储权限并初始化主页面
     */
    private fun initStoragePermission() {
        BackupLogger.debug(TAG, "checkStoragePermissionAndInit")
        // Nested checks: general permissions first, then the required permissions. Only after both
        // succeed is the SD card listener registered and data loaded.
        permissionAlertLazy.checkAllPermissions {
            permissionAlertLazy.checkAndRequestPermissions(ConstantCompat.getInstance().getRequiredPermissions(), true) {
                SDCardReceiver.getInstance().registerListener(sdCardListenerLazy)
                backupViewModel.loadData()
                val tipPrefs = StoreProvider.getTipPreferences()
                // Dialog 2020 appears at most once per fragment instance. Its button callback may
                // chain dialog 2021 when there is no external card, the list is empty, and the
                // detail preference is set.
                if (DeviceUtilCompat.getInstance().isDeviceSecure() &&
                    tipPrefs.isShowCmccAlertDialog() &&
                    !storageDialogShown
                ) {
                    DialogUtils2.showDialog(
                        this@BackupRestoreMainFragment,
                        this@BackupRestoreMainFragment,
                        2020,
                        { _, _ ->
                            if (!SDCardUtils.isExternalSdCardAvailable() &&
                                !isDataLoaded &&
                                StoreProvider.getTipPreferences().isShowCmccDetailDialog()
                            ) {
                                DialogUtils2.showDialog(this@BackupRestoreMainFragment, this@BackupRestoreMainFragment, 2021)
                            }
                        }
                    )
                    storageDialogShown = true
                }
            }
        }
    }

    private fun createPermissionAlert(): RuntimePermissionAlert {
        return RuntimePermissionAlert.obtain(requireActivity(), 2)
    }

    private fun createSdCardListener() = SDCardReceiver.SDCardStatusListener { mount, path ->
        BackupLogger.debugObject(TAG, "SDCardStatusChangedListener mount: $mount path: $path")
        // Shows a mount or unmount toast, then reloads, since the available records can change
        // with the card.
        requireActivity().showShortToastRes(if (mount) R.string.sdcard_swap_insert else R.string.sdcard_swap_remove)
        backupViewModel.loadData()
    }

    private fun initAfterPermission() {
        initStoragePermission()
        resetNavGraph()
    }

    private fun onPrivacyAccepted(activityWeakReference: WeakReference<FragmentActivity>?) {
        // Continues only while the activity reference is still alive. If the app platform package
        // is disabled, a dialog is offered to enable it, and then the same permission chain as
        // onResume runs.
        activityWeakReference?.get()?.let {
            if (PackageManagerCompat.getInstance().isPackageDisabled("com.oplus.appplatform") && context != null) {
                permissionAlertLazy.showEnabledAppDialog("com.oplus.appplatform", getString(R.string.app_platform_title))
            }
            requestStoragePermission { initAfterPrivacy() }
        }
    }

    private fun initAfterPrivacy() {
        initStoragePermission()
        resetNavGraph()
    }

    private fun onDeleteConfirmed(alertDialog: DialogInterface, which: Int) {
        // Deletes the adapter's current selection; the dialog and button index are not used.
        backupViewModel.deleteBackupFiles(adapter.getSelectedFiles())
    }

    fun requestStoragePermission(callback: () -> Unit) {
        // If the platform defines GET_INSTALLED_APPS, the callback runs only when that permission
        // is already granted. The request path passes an empty lambda, so after a grant the chain
        // continues on the next onResume check. Without the definition the callback runs at once.
        if (RuntimePermissionAlert.checkGetInstalledAppsPermissionDefined(requireContext())) {
            if (requireActivity().isPermissionGranted("com.android.permission.GET_INSTALLED_APPS")) {
                callback()
            } else {
                permissionAlertLazy.checkAndRequestPermissions(arrayOf("com.android.permission.GET_INSTALLED_APPS"), true) {
                }
            }
        } else {
            callback()
        }
    }

    override val backCallback: BackCallback?
        get() = loadingDialogLazy

    fun toggleLoadingDialog(isShow: Boolean) {
        if (isShow) {
            // Shows or dismisses the loading dialog under id 2060; the builder receives the
            // hosting activity.
            DialogManager.show(this, 2060, false) {
                createLoadingAlertDialog(it)
            }
        } else {
            DialogManager.dismiss(this, 2060)
        }
    }

    private fun createLoadingAlertDialog(it: ComponentActivity): AlertDialog {
        // Builds a non-cancelable rotating-style dialog and shows it immediately. The progress
        // animation is then bound and the tip text set only if the tips view and its context
        // exist.
        return COUIAlertDialogBuilder(it, com.coloros.backuprestore.R.style.COUIAlertDialog_Rotating).apply {
            setBlurBackgroundDrawable(false)
            setCancelable(false)
        }.show().apply {
            this.bindProgressAnimToWindow()
            window?.decorView?.let { decorView ->
                val tx = decorView.findViewById<TextView>(com.oplus.sauaar.R.id.progress_tips)
                val context = decorView.context
                if (context != null && tx != null) {
                    tx.text = context.getString(R.string.loading_text)
                }
            }
        }
    }

    /**
     * 进入编辑模式
     */
    fun enterEditMode() {
        // Enabling the back callback makes back call onCancelRequested, which leaves edit mode.
        backCallback?.isEnabled = true
        binding.navigationView.isVisible = true
        binding.backupButton.isVisible = false

        editItem?.isVisible = false
        setToolbarAnimation(true)

        // Same ladder as updateMenuItems, but the all-selected title here is unselect_all. With 4
        // items, 0 selected gives state 0, 2 selected gives 1, and 4 selected gives 2.
        if (adapter.selectedCount == 0) {
            selectAllItem?.setTitle(R.string.select_all)
            editState = 0
        } else if (adapter.selectedCount != adapter.count) {
            selectAllItem?.setTitle(R.string.select_all)
            editState = 1
        } else {
            selectAllItem?.setTitle(R.string.unselect_all)
            editState = 2
        }
        adapter.setMultiSelectMode(true)
        adapter.notifyDataSetChanged()

        getToolbar()?.setIsTitleCenterStyle(true)
    }

    /**
     * 退出编辑模式
     */
    fun finishEditMode() {
        val lastItemCount = adapter.count
        BackupLogger.debug(TAG, "finishEditMode Adapter count: $lastItemCount")
        // Saved positions are cleared before the adapter selection, so a later observer call does
        // not restore the old selection.
        backupViewModel.saveCheckedPositions(null)
        backCallback?.isEnabled = false
        binding.navigationView.isVisible = false
        binding.backupButton.isVisible = true
        // After edit mode ends, the edit action reappears only when there are records.
        editItem?.isVisible = adapter.count > 0
        setToolbarAnimation(false)

        adapter.setMultiSelectMode(false)
        adapter.clearSelection()
        adapter.notifyDataSetChanged()

        getToolbar()?.setIsTitleCenterStyle(false)
    }

    fun startRestoreActivity(position: Int) {
        // Navigates only when the item's file is a directory with at least one entry; listFiles
        // returns null for a non-directory. The restore page receives its absolute path under
        // filename.
        adapter.getItem(position)?.let { item ->
            BackupLogger.warn(TAG, "startRestoreActivity item is $item")
            val file = item.file
            if (file != null && !file.listFiles().isNullOrEmpty()) {
                val args = Bundle().apply {
                    putString("filename", file.absolutePath)
                }
                findNavController().navigateSafely(
                    R.id.action_backupRestoreMainFragment_to_restoreFragment,
                    args
                )
            } else {
                BackupLogger.warn(TAG, "startRestoreActivity file is null or empty")
            }
        }
    }

    fun onCancelRequested() {
        // Leaves edit mode through the view model and disables the callback so back reaches the
        // normal handler again.
        backupViewModel.exitEditMode()
        backCallback?.isEnabled = false
    }

    fun updateMenuItems() {
        // Returns when detached, because the title lookups below need resources.
        if (context == null) {
            return
        }
        val totalCnt: Int = adapter.count
        val selectedCnt: Int = adapter.selectedCount
        BackupLogger.debug(TAG, "onUpdateMenuItem totalCnt: $totalCnt checkedCnt: $selectedCnt")
        // Example: 0 of 4 gives state 0, 4 of 4 gives 2, and 2 of 4 gives 1. An empty list with
        // nothing selected takes the first branch.
        when {
            selectedCnt == 0 -> {
                selectAllItem?.setTitle(R.string.select_all)
                editState = 0
            }

            totalCnt == selectedCnt -> {
                selectAllItem?.setTitle(R.string.cancel_all_select)
                editState = 2
            }

            else -> {
                selectAllItem?.setTitle(R.string.select_all)
                editState = 1
            }
        }

        // The delete action is enabled only with a selection, and the plural title shows the
        // selected count.
        val editTitle = if (selectedCnt > 0) {
            deleteItem?.isEnabled = true
            resources.getQuantityString(R.plurals.item_select, selectedCnt, selectedCnt)
        } else {
            deleteItem?.isEnabled = false
            getString(R.string.backup_list_edit_title)
        }

        // Only in edit mode are positions pushed to the view model, where the checked-positions
        // observer can re-apply them.
        if (editMode) {
            getToolbar()?.setTitle(editTitle)
            backupViewModel.saveCheckedPositions(adapter.getSelectedPositions())
        } else {
            getToolbar()?.setTitle(getString(R.string.backup_local_title))
        }
    }

    override fun getNavigationIcon(): Drawable? {
        return if (editMode) {
            ContextCompat.getDrawable(requireContext(), R.drawable.color_menu_ic_cancel_normal)
        } else {
            ContextCompat.getDrawable(requireContext(), com.oplus.sauaar.R.drawable.coui_back_arrow)
        }
    }

    override fun getTitle(): String {
        // An empty title in edit mode leaves the toolbar title to updateMenuItems and the
        // animation.
        return if (!editMode && context != null) {
            getString(R.string.backup_local_title)
        } else {
            ""
        }
    }

    override fun isHomeAsUpEnabled(): Boolean {
        return showHomeAsUp
    }

    /**
     * Always true, so onCreate always enables the options menu.
     */
    fun initEditModeFlag() = true

    fun getScrollableViewIds(): IntArray {
        return intArrayOf(R.id.prepare_restore_lv)
    }

    override fun onRefreshView() {
        super.onRefreshView()
        binding.prepareRestoreLv.refresh()
    }

    fun resetNavGraph() {
        // Reverses the masking done in onViewCreated. The graph is set only when navController is
        // non-null.
        binding.appBarLayout.appBarLayout.isVisible = true
        binding.mainLayout.isVisible = true
        binding.maskLayout.isVisible = false
        navController?.setGraph(R.navigation.backup_restore_navi_graph)
    }

    fun showOptionsMenuDialog() {
        // Passes the current selected count as the last argument; the positive callback deletes
        // the selection.
        DialogUtils2.showDialog(this, this, 2040, { dialog, which -> onDeleteConfirmed(dialog, which) }, null, null, null, adapter.selectedCount)
    }

    fun showEmptyView() {
        BackupLogger.debug(TAG, "showEmptyView")

        binding.let { binding ->
            if (SdkVersionUtils.isAndroid5OrLater()) {
                binding.emptyLayout.emptyAnimation.apply {
                    visibility = View.VISIBLE
                    setAnimation(R.raw.empty_backup_record)
                    setRepeatCount(0)
                    playAnimation()
                }
                binding.emptyLayout.emptyText.let {
                    it.visibility = View.VISIBLE
                    it.setText(R.string.prepare_restore_no_data)
                }
                binding.prepareRestoreLv.visibility = View.GONE
            }
        }
        // Edit mode is always left when the list is empty.
        backupViewModel.exitEditMode()
    }

    fun hideEmptyView() {
        BackupLogger.debug(TAG, "hideEmptyView")

        binding.let {
            it.emptyLayout.emptyAnimation.visibility = View.GONE
            it.emptyLayout.emptyText.visibility = View.GONE
            it.prepareRestoreLv.visibility = View.VISIBLE
        }
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // If the delete dialog is open, it is dismissed and shown again so it is rebuilt under the
        // new configuration with the current count.
        if (DialogUtils2.isDialogShowing(this, 2040)) {
            DialogUtils2.dismissDialog(this, 2040)
            showOptionsMenuDialog()
        }
        singleButtonWrap?.onConfigurationChanged(newConfig)
    }

    @Suppress("LongMethod")
    @SuppressLint("ObjectAnimatorBinding")
    fun setToolbarAnimation(toEdit: Boolean) {
        BackupLogger.debug(TAG, "startToolbarAnim $toEdit")
        val toolbar = getToolbar() ?: return
        // The toolbar is hidden and then faded in from 0 to 1 over 600 ms. Title, menu and
        // navigation changes happen in onAnimationStart, just before it is made visible.
        toolbar.clearAnimation()
        toolbar.visibility = View.INVISIBLE
        ObjectAnimator.ofFloat(toolbar, ALPHA_PROPERTY, 0.0F, 1.0F).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    BackupLogger.debug(TAG, "startToolbarAnim onAnimationEnd")
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    BackupLogger.debug(TAG, "startToolbarAnim onAnimationStart")
                    if (toEdit) {
                        selectAllItem?.isVisible = true
                        val checkedCnt = adapter.selectedCount
                        BackupLogger.debug(TAG, "startToolbarAnim checkedCnt: $checkedCnt")
                        if (checkedCnt > 0) {
                            if (context != null) {
                                toolbar.title = resources.getQuantityString(R.plurals.item_select, checkedCnt, checkedCnt)
                            }
                            deleteItem?.isEnabled = true
                        } else {
                            toolbar.setTitle(R.string.backup_list_edit_title)
                            deleteItem?.isEnabled = false
                        }
                        // In edit mode the navigation icon leaves edit mode; otherwise it performs
                        // a normal back press.
                        toolbar.setNavigationOnClickListener {
                            backupViewModel.exitEditMode()
                        }
                    } else {
                        selectAllItem?.isVisible = false
                        // Outside edit mode this uses the same title rule as getTitle.
                        toolbar.title = if (!editMode && context != null) {
                            getString(R.string.backup_local_title)
                        } else {
                            ""
                        }
                        toolbar.setNavigationOnClickListener {
                            onBackPressed()
                        }
                    }
                    toolbar.isVisible = true
                }
            })
            duration = 600
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f) // 动画曲线
        }.start()
    }

    companion object {
        const val TAG = "BackupRestoreMainFragment"
        const val HALF_ALPHA = 0.5f
        const val ALPHA_PROPERTY = "alpha"
        const val ACTION_BAR_SHOW_HOME_KEY = "action_bar_show_home"
    }
}
