/*
 * Base fragment for a screen where the user picks data items, with a select-all bar above the
 * list. It observes the view model's item list and main-UI state, feeds items to the adapter and
 * mirrors the selection state in the select-all checkbox. Subclasses supply the view model,
 * adapter, recycler view, select-all button and a page mode that keys this page's handler in
 * PrepareDataHandlerManager. Opening a group stores it in BigSizeDataHolder under
 * "itemDetailLists" and launches ItemDetailActivity. When that activity returns RESULT_OK, the
 * same key is read back and passed to the view model. initView must run before any group is
 * opened, because it assigns the lateinit result launcher.
 */
package com.oplus.foundation.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.statusbar.COUIStatusBarResponseUtil
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.foundation.activity.adapter.AbstractPrepareDataAdapter
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.view.TransferRecyclerView
import com.oplus.foundation.activity.viewmodel.AbstractPrepareDataViewModel
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.melsaren.activity.ItemDetailActivity
import com.oplus.melsaren.activity.base.bean.PrepareMainUIData
import com.oplus.melsaren.utils.IconBindingHelper
import com.oplus.sauaar.R
import app.manager.PrepareDataHandlerManager
import app.clone.stats.DcsEventUtil
import kotlinx.coroutines.launch

/**
 * 数据迁移基类
 */
abstract class AbstractPrepareDataFragment<BD : ViewDataBinding> : BaseStatusBarFragment<BD>(),
    View.OnClickListener {
    companion object {
        private const val TAG = "AbstractPrepareDataFragment"
    }

    /**
     * Created only on Android 8 or later. It stays null otherwise, which is why onPause and
     * onResume call it through a safe call.
     */
    protected var statusBarResponseUtil: COUIStatusBarResponseUtil? = null

    /**
     * These three are set only by bindSelectAllView, so they stay null until a subclass binds a
     * select-all view, and every use of them is null-safe.
     */
    var selectAllView: View? = null
    var selectAllTextView: TextView? = null
    var selectAllCheckBox: COUICheckBox? = null

    /**
     * Launches [com.oplus.melsaren.activity.ItemDetailActivity]
     * and handles its result [androidx.activity.result.ActivityResult]
     */
    protected lateinit var mLauncherItemActivity: ActivityResultLauncher<Intent>

    /**
     * The subclass supplies these. They are read in initView, so they must be usable by the time
     * it runs.
     */
    protected abstract val viewModel: AbstractPrepareDataViewModel
    protected abstract val pageMode: Int
    protected abstract val adapter: AbstractPrepareDataAdapter
    protected abstract val recyclerView: TransferRecyclerView
    protected abstract val selectAllButton: COUIButton

    open fun isStatusBarTransparent() = true

    /**
     * init data observer
     */
    @CallSuper
    open fun intDataObserve() {
        BackupLogger.d(TAG, "intDataObserve")
        viewModel.apply {
            // The observer is bound to viewLifecycleOwner, so it is removed when the view is
            // destroyed and is added again each time the view is recreated.
            itemsLiveData.observe(viewLifecycleOwner) {
                BackupLogger.d(TAG, "intDataObserve displayDataList")
                it?.let { unwrapData ->
                    lifecycleScope.launch {
                        // updateAdapterList is run in a coroutine on the fragment's lifecycleScope
                        // rather than called directly inside the observer.
                        updateAdapterList(unwrapData)
                    }
                }
            }
        }

        viewModel.apply {
            mainUiLiveData.observe(viewLifecycleOwner) {
                it?.let {uiData ->
                    BackupLogger.d(TAG, "intDataObserve mainUI:$uiData")
                    updateMainUI(uiData)
                    // The default item animator is set only after loading has finished, so the
                    // list has no item animation while it is first being filled.
                    if (uiData.loadFinish) {
                        initItemAnimator()
                    }
                }
            }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        activity?.let {
            // The handler for this page mode is cleared only on a fresh start. After recreation,
            // the saved handler is kept, matching the flag set in onSaveInstanceState.
            if (savedInstanceState == null) {
                PrepareDataHandlerManager.clearHandler(pageMode)
            }
            // Any Throwable from setting up the status-bar helper is logged and ignored, so the
            // screen still opens without the status-bar click behaviour.
            try {
                if (SdkVersionUtils.isAndroid8OrLater()) {
                    statusBarResponseUtil = COUIStatusBarResponseUtil(it)
                    statusBarResponseUtil!!.setStatusBarClickListener {
                        // A status-bar tap hands the recycler view to a new ListDecorationHelper
                        // through attachHelper.
                        ListDecorationHelper(recyclerView).attachHelper()
                    }
                }
            } catch (e: Throwable) {
                BackupLogger.w(TAG, "initView error = $e")
            }
        }
        intDataObserve()
        //an listener to process the detail activity result
        mLauncherItemActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
            if (result.resultCode ==  Activity.RESULT_OK) {
                viewModel.updateGroupItem(
                    BigSizeDataHolder.getCachedObject("itemDetailLists"))
            }
        }

        adapter.apply {
            setItemStateCallback { item, select ->
                viewModel.setItemSelected(item, select)
            }

            setGroupClickCallback {
                // Group-row taps are ignored when ClickUtils.isFastClick reports a fast click.
                // Group-title taps below have no such check.
                if (!ClickUtils.isFastClick()) {
                    goToItemPage(it, true)
                }
            }

            setGroupTitleCallback {
                goToItemPage(it, true)
            }
        }
    }

    /**
     * Finishes the hosting activity.
     */
    @CallSuper
    open fun finishActivity() {
        activity?.finish()
    }


    /**
     * Enables or disables the select-all button and refreshes it.
     */
    protected open fun refreshSelectAllButton(enable: Boolean) {
        selectAllButton.isEnabled = enable
        selectAllButton.refresh()
    }

    /**
     * Reports the select state change as a statistics event.
     */
    open fun reportSelectState(state: Int) {
        // State 0 reports the cancel-all event and state 2 the select-all event. Any other value,
        // such as 1, reports a partial selection.
        val actionId = when (state) {
            0 -> "old_phone_prepare_data_cancel_all"
            2 -> "old_phone_prepare_data_select_all"
            else -> "old_phone_prepare_data_select_part"
        }
        context?.let {
            DcsEventUtil.reportCommonEvent(it, actionId)
        }
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // Setting the adapter again makes the recycler view rebind its rows after a configuration
        // change.
        recyclerView.adapter = adapter
        if (!selectAllButton.isEnabled) {
            selectAllButton.refresh()
        }
    }

    /**
     * Sets a default item animator on the list once loading has finished.
     */
    open fun initItemAnimator() {
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    @CallSuper
    open fun updateAdapterList(list: List<IItem>) {
        adapter.setData(list)
    }

    @CallSuper
    protected open fun updateMainUI(uiData: PrepareMainUIData) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout while data is still
        // loading.
        selectAllView?.visibility = if (uiData.loadFinish) View.VISIBLE else View.INVISIBLE
        selectAllCheckBox?.state = uiData.selectState
    }

    override fun applyStatusBarStyle() {
        BackupLogger.d(TAG, "switchNightOperation")
        super.applyStatusBarStyle()
        selectAllCheckBox?.refresh()
        context?.let {
            selectAllTextView?.setTextColor(
                COUIContextUtil.getAttrColor(
                    it, R.attr.couiColorLabelPrimary
                )
            )
        }
        // The icon cache is cleared whenever the status-bar style is applied, so icons are loaded
        // again afterwards.
        IconBindingHelper.clearImageCache()
    }

    /**
     * Creates the intent for the item details page
     */
    @CallSuper
    protected open fun createItemDetailIntent(): Intent {
        return Intent(context, ItemDetailActivity::class.java).apply {
            // The extra is added only when goToItemPage has just set isDataLoaded from
            // hasExpandActivity. Both adapter callbacks pass true.
            if (viewModel.isDataLoaded) {
                putExtra("start_from", 3)
            }
        }
    }

    override fun onClick(v: View) {
        // The click toggles between the two end states. A selected count of 2 becomes 0, and any
        // other value becomes 2. For example, a count of 1 leads to applySyncMode(2).
        var state = 2
        if (viewModel.getSelectedCount() == 2) {
            state = 0
        }
        viewModel.applySyncMode(state)

        // The statistics event is reported only when pageMode is 1.
        if (pageMode == 1) {
            reportSelectState(state)
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            if (SdkVersionUtils.isAndroid8OrLater()) {
                statusBarResponseUtil?.onPause()
            }
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "onPause exception : $e")
        }
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.d(TAG, "onResume")
        try {
            if (SdkVersionUtils.isAndroid8OrLater()) {
                statusBarResponseUtil?.onResume()
            }
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "onResume exception : $e")
        }
        // The handler is marked as not saved again each time the fragment resumes.
        // onSaveInstanceState sets the flag back to true.
        PrepareDataHandlerManager.setHandlerSaved(pageMode, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        PrepareDataHandlerManager.setHandlerSaved(pageMode, true)
    }

    open fun goToItemPage(
        groupItem: IGroupItem,
        hasExpandActivity: Boolean = false
    ) {
        // isDataLoaded is updated before the finishing check, so it changes even when no page is
        // opened.
        viewModel.isDataLoaded = hasExpandActivity
        if (activity?.isFinishing == true) {
            BackupLogger.d(TAG, "onItemClick finished return")
            return
        }
        // Only IPrepareGroupItem groups open the detail page. The object is handed over through
        // BigSizeDataHolder, and the launcher callback reads it back under the same key.
        if (groupItem is IPrepareGroupItem) {
            BigSizeDataHolder.putCachedObject("itemDetailLists", groupItem)
            mLauncherItemActivity.launch(createItemDetailIntent())
            //use to set item detail activity animation
            activity?.overridePendingTransition(
                com.oplus.backuprestore.R.anim.slide_to_top, com.oplus.backuprestore.R.anim.no_anim
            )
        }
    }

    open fun bindSelectAllView(view: View?) {
        selectAllView = view
        // The initial visibility follows the current loadFinish value. Later changes are applied
        // by updateMainUI through the selectAllView field.
        view?.visibility =
            if (viewModel.mainUiLiveData.value?.loadFinish == true)
                View.VISIBLE
            else
                View.INVISIBLE
        selectAllTextView = view?.findViewById(com.oplus.backuprestore.R.id.select_all_text)
        selectAllCheckBox = view?.findViewById(com.oplus.backuprestore.R.id.select_all_check)
        selectAllCheckBox?.apply {
            // The checkbox state is seeded from getSelectedCount. updateMainUI later keeps it in
            // step through uiData.selectState.
            state = viewModel.getSelectedCount()
            context?.let {
                setBackgroundColor(ContextCompat.getColor(it, com.oplus.backuprestore.R.color.transparent))
            }
            // Clicks on the checkbox go to this fragment's onClick, which toggles the selection
            // through the view model.
            setOnClickListener(this@AbstractPrepareDataFragment)
        }
    }
}
