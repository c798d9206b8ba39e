/*
 * Drives the screen that checks and updates incompatible apps on the old phone, rendering each
 * UpdateState from an activity-scoped view model and turning button, toolbar, menu, back and list
 * events into view-model calls. Data flows inward through intDataObserve, which feeds state,
 * per-package progress, the updating flag and the app list into handleState and the adapter. User
 * actions flow outward through checkNetBeforeNext, handleBack, onClickSkipBtn and the adapter
 * listeners, which confirm through DialogUtils2 using numeric dialog ids. onConfigurationUpdated
 * registers the same handlers again for each id so that restored dialogs keep acting. The activity
 * finishes with RESULT_OK on the skip and next paths and with RESULT_CANCELED on a plain back.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.databinding.UncompatAppsMainFragmentLayoutBinding
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.melsaren.activity.oldphone.DialogFactory as UnCompatDialogFactory
import com.oplus.melsaren.activity.oldphone.adapter.UnCompatAppsUpdateAdapter
import com.oplus.melsaren.activity.oldphone.viewmodel.UnCompatAppsUpdateViewModel
import com.oplus.melsaren.activity.oldphone.viewmodel.UpdateState
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.utils.ChooseLockSettingsHelper
import dialog.DialogFactory
import kotlinx.coroutines.launch
import ui.model.UnCompatAppUpdateInfo

/**
 * Every DialogFactory member is delegated to the imported oldphone DialogFactory object, and the
 * fragment passes itself as the first two arguments of each DialogUtils2 call.
 */
class UnCompatAppsMainFragment : BaseStatusBarFragment<UncompatAppsMainFragmentLayoutBinding>(),
    DialogFactory by UnCompatDialogFactory {

    /**
     * The view model is scoped to the activity, so its state and lists outlive this fragment's
     * view and are shared with the activity's other fragments.
     */
    private val viewModel: UnCompatAppsUpdateViewModel by activityViewModels()

    /**
     * Assigned in onCreateOptionsMenu and null before it, so hiding the item in handleState does
     * nothing until then; onCreateOptionsMenu sets visibility from the current state again.
     */
    private var skipMenuItem: MenuItem? = null

    /**
     * Assigned in initView and handed to ChooseLockSettingsHelper by launchLockSettings; its
     * callback receives the lock-screen result.
     */
    private lateinit var mLauncherLockSettingsActivity: ActivityResultLauncher<Intent>

    /**
     * Holds the row that dialog 2077 or 2090 is asking about, so the handlers registered again in
     * onConfigurationUpdated can still act on it; nothing here clears it.
     */
    private var pendingItem: UnCompatAppUpdateInfo? = null

    /**
     * Created in initView, sent configuration changes, and released in onDestroy.
     */
    private var buttonWrap: SingleButtonWrap? = null

    /**
     * Lazy so a single adapter instance is kept and attached again after configuration updates.
     */
    val adapter: UnCompatAppsUpdateAdapter by lazy {
        UnCompatAppsUpdateAdapter()
    }

    companion object {
        const val TAG = "UnCompatAppsMainFragment"
        /**
         * Passed to confirmLockScreen; the result itself arrives through
         * mLauncherLockSettingsActivity.
         */
        const val REQUEST_CODE_LOCK_SETTINGS = 1001
    }

    /**
     * Gesture back uses the same path as the toolbar back arrow.
     */
    override fun onBackPressed() {
        BackupLogger.d(TAG, "back by gesture")
        handleBack()
    }

    fun isBackEnabled(): Boolean {
        return true
    }

    override val layoutId: Int get() {
        return R.layout.uncompat_apps_main_fragment_layout
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView()")
        with(binding.recyclerView) {
            // The layout manager needs the fragment's context; inside with(), a plain this would
            // refer to the RecyclerView.
            layoutManager = LinearLayoutManager(this@UnCompatAppsMainFragment.context)
            adapter = this@UnCompatAppsMainFragment.adapter
            setScrollDividerView(binding.dividerView)
        }
        buttonWrap = SingleButtonWrap(binding.bottomButton, 6)
        // isFastClick drops rapid repeated taps, so a double tap cannot start two state
        // transitions or show two dialogs.
        binding.bottomButton.setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                BackupLogger.d(TAG, "onClick bottomButton")
                checkNetBeforeNext()
            }
        }
        getToolbar()?.setNavigationOnClickListener {
            BackupLogger.d(TAG, "onClick toolbar back")
            if (!ClickUtils.isFastClick()) {
                handleBack()
            }
        }
        mLauncherLockSettingsActivity =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
                BackupLogger.d(TAG, "mLauncherLockSettingsActivity:${it.resultCode}")
                // Only RESULT_OK marks the info as checked and moves on; a cancelled lock screen
                // leaves the user on this screen.
                if (it.resultCode == Activity.RESULT_OK) {
                    viewModel.markUpdateInfoChecked()
                    goHideAppsFragment()
                }
            }
        // Unchecking a row needs confirmation through showCheckConfirm; checking takes effect at
        // once.
        adapter.setOnItemCheckListener { item, isChecked ->
            if (!isChecked) {
                showCheckConfirm(item)
            } else {
                onItemChecked(item, true)
            }
        }
        adapter.setOnItemClickListener {
            // While updatingLiveData is false or null, a row click first asks for lock-screen
            // confirmation; once it is true the click goes straight to the hidden-apps step.
            if(viewModel.updatingLiveData.value != true) {
                launchLockSettings()
            } else {
                goHideAppsFragment()
            }
        }
        intDataObserve()
    }

    /**
     * Checks network state before advancing. Example: state CHECKED with Wi-Fi off shows dialog
     * 2078 even when mobile data is on, because the Wi-Fi branch is tested first. Dialog 2080
     * therefore appears only in CHECKED with both Wi-Fi and mobile connected. Any other case calls
     * setState directly.
     */
    fun checkNetBeforeNext() {
        val wifiAvailable = ConnectManager2.getInstance().isWifiConnected
        val mobileAvailable = ConnectManager2.getInstance().isMobileConnected()
        BackupLogger.d(TAG, "checkNetBeforeNext() updateState-${viewModel.stateLiveData.value} wifi-$wifiAvailable " +
                "mobile-$mobileAvailable")
        if ((viewModel.stateLiveData.value == UpdateState.INIT ||
                    viewModel.stateLiveData.value == UpdateState.CHECKED) && !wifiAvailable) {
            // Positive opens the system Wi-Fi settings; negative finishes the activity with
            // RESULT_OK.
            DialogUtils2.showDialog(
                this,
                this,
                2078,
                { _, _ ->
                    launchWifiSettings()
                },
                { _, _ ->
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            )
        } else if (viewModel.stateLiveData.value == UpdateState.CHECKED && mobileAvailable) {
            // Positive advances the state; negative finishes with RESULT_OK.
            DialogUtils2.showDialog(
                this,
                this,
                2080,
                { _, _ ->
                    viewModel.setState()
                },
                { _, _ ->
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            )
        } else {
            viewModel.setState()
        }
    }

    /**
     * Attaches the adapter again, reapplies the current state's texts, and invalidates the menu so
     * skip visibility is recomputed.
     */
    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        BackupLogger.d(TAG, "onConfigurationUpdated()")
        binding.recyclerView.adapter = adapter
        binding.recyclerView.refresh()
        viewModel.stateLiveData.value?.let { handleState(it) }
        ActivityCompat.invalidateOptionsMenu(activity)
        buttonWrap?.onConfigurationChanged(newConfig)
        binding.bottomButton.refresh()
        // Passing a newly built unchecked item reruns the CHECKED-state count, so the bottom
        // button's enabled state again matches appList.
        onItemChecked(UnCompatAppUpdateInfo(), false)
        // The first lambda in each pair matches the first listener given to showDialog for that id
        // and the second matches the second, so a restored dialog behaves like the one first
        // shown.
        DialogUtils2.restoreDialogs(
            this,
            this,
            mapOf(
                2076 to Pair(
                    { _, _ ->
                    }, { _, _ ->
                        if (viewModel.stateLiveData.value == UpdateState.UPDATING) {
                            viewModel.cancelUpdatingApps()
                        }
                        activity?.setResult(Activity.RESULT_OK)
                        viewModel.uploadNotUpdatedAppInfo()
                        activity?.finish()
                    }
                ),
                2077 to Pair(
                    { _, _ -> pendingItem?.let { onItemChecked(it, true) } },
                    { _, _ -> pendingItem?.let { onItemChecked(it, false) } }
                ),
                2090 to Pair(
                    { _, _ ->
                        pendingItem?.let { onItemChecked(it, true) }
                    },
                    { _, _ ->
                        pendingItem?.let { onItemChecked(it, false) }
                    }
                ),
                2078 to Pair(
                    { _, _ ->
                        launchWifiSettings()
                    },
                    { _, _ ->
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                ),
                2079 to Pair(
                    { _, _ -> },
                    { _, _ ->
                        viewModel.cancelUpdatingApps()
                        // Cancels the running update, then returns the flow to CHECKED, as in
                        // handleBack.
                        viewModel.updatingBackToChecked()
                    }
                ),
                2080 to Pair(
                    { _, _ -> viewModel.setState() },
                    { _, _ ->
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                )
            )
        )
    }

    private fun launchWifiSettings() {
        // If no activity handles the Wi-Fi settings action, the exception is only logged and the
        // screen stays as it was.
        try {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivity(intent)
        } catch (e: Exception) {
            BackupLogger.w(
                "ACTIVITY_EXTS",
                "startActivity action: ${Settings.ACTION_WIFI_SETTINGS}, error: ${e.message}"
            )
        }
    }

    /**
     * The helper's own result lambda is empty; the outcome is handled by the launcher callback
     * registered in initView.
     */
    fun launchLockSettings() {
        val chooseLockSettingsHelper =
            ChooseLockSettingsHelper(activity, mLauncherLockSettingsActivity)
        chooseLockSettingsHelper.confirmLockScreen(
            REQUEST_CODE_LOCK_SETTINGS,
            null,
            null,
            "secure",
            false,
            true
        ) { }
    }

    fun goHideAppsFragment() {
        // emit is a suspend call, so it runs in lifecycleScope; collectors of progressFlow receive
        // the destination id.
        lifecycleScope.launch {
            viewModel.progressFlow.emit(R.id.id_UnCompatPrivacyListFragment)
        }
    }

    /**
     * Maps each state to the title, summary, button text, button enabled state and per-row adapter
     * state; NEXT finishes the activity instead of changing the views.
     */
    fun handleState(state: UpdateState) {
        BackupLogger.d(TAG, "handleState() $state")
        when (state) {
            UpdateState.INIT -> {
                binding.topTitle.text = getString(R.string.find_uncompat_app_title)
                binding.topSummary.text = getString(R.string.find_uncompat_app_summary1)
                binding.bottomButton.text = getString(R.string.find_uncompat_app_btn)
                binding.bottomButton.isEnabled = true
            }

            UpdateState.CHECKING -> {
                binding.topTitle.text = getString(R.string.update_uncompat_app_title)
                binding.topSummary.text = getString(R.string.find_uncompat_app_summary1)
                binding.bottomButton.text = getString(R.string.update_uncompat_app_update_selected_apps)
                binding.bottomButton.isEnabled = false
                adapter.setAllItemsState(UpdateState.CHECKING)
            }

            UpdateState.CHECKED -> {
                binding.topTitle.text = getString(R.string.update_uncompat_app_update)
                binding.topSummary.text = getString(R.string.update_uncompat_app_summary1)
                binding.bottomButton.text = getString(R.string.update_uncompat_app_update_selected_apps)
                // Example: three apps with none checked gives a count of 0, so the button stays
                // disabled until a row is checked.
                val checkedCount = viewModel.appList.count { it.isChecked }
                binding.bottomButton.isEnabled = checkedCount > 0
                adapter.setAllItemsState(UpdateState.CHECKED)
            }

            UpdateState.UPDATING -> {
                binding.topTitle.text = getString(R.string.update_uncompat_app_updating)
                binding.topSummary.text = getString(R.string.update_uncompat_app_summary1)
                binding.bottomButton.text = getString(R.string.update_uncompat_app_next)
                binding.bottomButton.isEnabled = false
                adapter.setAllItemsState(UpdateState.UPDATING)
            }

            UpdateState.UPDATED -> {
                binding.topTitle.text = getString(R.string.update_uncompat_app_updated)
                binding.topSummary.text = getString(R.string.update_uncompat_app_summary1)
                binding.bottomButton.text = getString(R.string.update_uncompat_app_next)
                binding.bottomButton.isEnabled = true
                // Skip is hidden once nothing is left to update, matching the visibility rule in
                // onCreateOptionsMenu.
                skipMenuItem?.isVisible = false
                adapter.setAllItemsState(UpdateState.UPDATED)
            }

            UpdateState.CHECKED_NO_UPDATE -> {
                binding.topTitle.text = getString(R.string.uncompat_app_checked_no_update_title)
                binding.topSummary.text = getString(R.string.uncompat_app_checked_no_update_summary1)
                binding.bottomButton.text = getString(R.string.update_uncompat_app_next)
                binding.bottomButton.isEnabled = true
                skipMenuItem?.isVisible = false
                adapter.setAllItemsState(UpdateState.CHECKED_NO_UPDATE)
            }

            UpdateState.NEXT -> {
                activity?.setResult(Activity.RESULT_OK)
                // Uploads the info for apps that were not updated before finishing with RESULT_OK.
                viewModel.uploadNotUpdatedAppInfo()
                activity?.finish()
            }
        }
    }

    fun handleBack() {
        // During UPDATING the user must confirm; the negative action cancels the update and
        // returns to CHECKED. In any other state back finishes at once with RESULT_CANCELED.
        if (viewModel.stateLiveData.value == UpdateState.UPDATING) {
            DialogUtils2.showDialog(
                this,
                this,
                2079,
                null, { _, _ ->
                    viewModel.cancelUpdatingApps()
                    viewModel.updatingBackToChecked()
                })
        } else {
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        }
    }

    /**
     * @return true if the skip confirmation dialog is shown
     */
    fun onClickSkipBtn(): Boolean {
        // INIT, CHECKING, CHECKED and UPDATING all ask for confirmation through dialog 2076;
        // UPDATED and CHECKED_NO_UPDATE finish immediately with RESULT_OK.
        BackupLogger.d(TAG, "onClickSkipBtn() ${viewModel.stateLiveData.value}")
        var isUpdating = false
        if (viewModel.stateLiveData.value != UpdateState.UPDATED &&
            viewModel.stateLiveData.value != UpdateState.CHECKED_NO_UPDATE
        ) {
            isUpdating = true
            DialogUtils2.showDialog(
                this,
                this,
                2076,
                null, { _, _ ->
                    if (viewModel.stateLiveData.value == UpdateState.UPDATING) {
                        viewModel.cancelUpdatingApps()
                    }
                    viewModel.uploadNotUpdatedAppInfo()
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                })
        } else {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
        return isUpdating
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // Colors come from theme attributes each time the style is applied, so they follow the
        // current theme.
        context?.let {
            val color = COUIContextUtil.getAttrColor(it, com.oplus.sauaar.R.attr.couiColorLabelPrimary)
            binding.topTitle.setTextColor(color)
            val color22 = COUIContextUtil.getAttrColor(it, com.oplus.sauaar.R.attr.couiColorLabelSecondary)
            binding.topSummary.setTextColor(color22)
            binding.topTip.background = it.getDrawable(R.drawable.new_top_tips_background)
        }
    }

    override fun isHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        // Set in onCreate, before initView and the observers run.
        viewModel.hideAppEnabled = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_skip, menu)
        skipMenuItem = menu.findItem(R.id.skip)
        BackupLogger.d(TAG, "onCreateOptionsMenu()")
        skipMenuItem?.let {
            val title = SpannableString(it.title)
            // The color span covers the whole title, from 0 to its length.
            title.setSpan(
                ForegroundColorSpan(
                    COUIContextUtil.getAttrColor(
                        context,
                        com.oplus.sauaar.R.attr.couiColorPrimaryNeutral
                    )
                ),
                0,
                title.length,
                0
            )
            it.title = title
            // Visible only while updates may still be pending, matching the hidden states in
            // handleState.
            it.isVisible = viewModel.stateLiveData.value != UpdateState.UPDATED &&
                    viewModel.stateLiveData.value != UpdateState.CHECKED_NO_UPDATE
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
        // Releases the wrapper created in initView.
        buttonWrap?.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        BackupLogger.d(TAG, "onOptionsItemSelected() ${item.itemId}")
        when (item.itemId) {
            R.id.skip -> {
                if (!ClickUtils.isFastClick()) {
                    onClickSkipBtn()
                }
            }
        }
        // Skip is handled here, but the result of super is still returned for every item.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.d(TAG, "onResume")
        // Retried on every resume, including a return from the Wi-Fi or lock settings screens.
        viewModel.retryMarketAgreementForUpdating()
    }

    /**
     * Updates the adapter row first; button and group logic apply only in CHECKED.
     */
    fun onItemChecked(item: UnCompatAppUpdateInfo, checked: Boolean) {
        adapter.setItemChecked(item, checked)
        BackupLogger.d(
            TAG,
            "onItemChecked() item=${item.label}, " +
                    "checked=$checked viewModel.updateState.value=" +
                    viewModel.stateLiveData.value.toString()
        )
        if (viewModel.stateLiveData.value == UpdateState.CHECKED) {
            // The row with package name pkg_hide_app stands for a group: toggling it sets every
            // entry in selectedAppList to the same value.
            if (item.packageName == "pkg_hide_app") {
                viewModel.selectedAppList.forEach { it.isChecked = checked }
            }
            // Example: two of five apps checked gives 2, so the button is enabled; unchecking both
            // disables it.
            val checkedCount = viewModel.appList.count { it.isChecked }
            binding.bottomButton.isEnabled = checkedCount > 0
        }
    }

    fun showCheckConfirm(item: UnCompatAppUpdateInfo) {
        // 显示确认弹窗。
        pendingItem = item
        // The group row uses dialog 2090 and other rows use 2077; positive keeps the row checked,
        // negative unchecks it.
        DialogUtils2.showDialog(
            this,
            this,
            if(item.packageName != "pkg_hide_app") {
                2077
            } else {
                2090
            },
            { _, _ -> onItemChecked(item, true) }, { _, _ -> onItemChecked(item, false) }
        )
    }

    private fun intDataObserve() {
        BackupLogger.d(TAG, "intDataObserve() viewModel=$viewModel")
        viewModel.apply {
            lifecycleScope.launch {
                // The LiveData observers are bound to viewLifecycleOwner, so they stop when the
                // view is destroyed and a new view registers them again.
                stateLiveData.observe(viewLifecycleOwner) {
                    BackupLogger.d(TAG, "intDataObserve state=$it")
                    handleState(it)
                }

                progressLiveData.observe(viewLifecycleOwner) {
                    adapter.updatePkgProgress(it.first, it.second.toFloat())
                }
                updatingLiveData.observe(viewLifecycleOwner) {
                    if(it) {
                        BackupLogger.d(TAG, "intDataObserve hasVerifiedPrivacy=$it")
                        adapter.refreshHiddenItem()
                    }
                }
                // collect suspends for as long as the flow emits, so it has to be the last call in
                // this coroutine; code placed after it would not run while collection continues.
                appListFlow.collect {
                    BackupLogger.i(TAG, "intDataObserve dataList.size=${it.size}")
                    // setData runs in its own coroutine so that updating the adapter does not
                    // hold up collecting the next list.
                    lifecycleScope.launch {
                        adapter.setData(it)
                    }
                }
            }
        }
    }
}
