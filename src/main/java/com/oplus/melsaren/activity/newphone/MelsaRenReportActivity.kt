/*
 * Shows the result of a phone clone as two tabs, one for items that transferred successfully and
 * one for items that failed. In onCreate the counts come from the intent, the starting tab comes
 * from saved state or the intent, and the item data comes either from stored history for a clone
 * id or from a cached list of the latest run. The view model groups that data and sends it back
 * through flows, which the activity collects into two adapters while started. The current tab
 * index is shared by the tab strip, the visibility logic and the saved state.
 */
package com.oplus.melsaren.activity.newphone

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.COUILinearLayoutManager
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.base.SlideTabLayout
import com.oplus.backuprestore.common.base.TitleTabView
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.StatusBarUtils
import com.oplus.backuprestore.databinding.ActivityMelsaRenReportBinding
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.melsaren.activity.newphone.adapter.MelsaRenReportAdapter
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReportViewModel
import com.oplus.melsaren.utils.IconBindingHelper
import app.ui.navigation.SlideTabLayoutMediator
import kotlinx.coroutines.launch

/**
 * Show The Phone Clone Report
 */
class MelsaRenReportActivity : BaseStatusBarActivity(), SlideTabLayout.OnTabSelectedListener {

    /**
     * TAB_SUCCESS and TAB_FAILED double as indices into mTabTitles, so their order must match that
     * array; EXTRA_CURRENT_INDEX is only used as a saved-state key.
     */
    companion object {
        // Tab indices
        const val TAB_SUCCESS = 0
        const val TAB_FAILED = 1

        // Extras
        const val EXTRA_START_FROM_SUCCESS = "start_from_success"
        const val EXTRA_CLONE_ID = "extra_clone_id"
        const val EXTRA_SUCCESS_ITEM_COUNT = "success_item_count"
        const val EXTRA_FAILED_ITEM_COUNT = "failed_item_count"
        const val EXTRA_TRANSFER_APP_LIST = "transfer_app_list"
        const val EXTRA_CURRENT_INDEX = "current_index"

        // Tag
        const val TAG = "MelsaRenNewReportActivity"
    }

    // ViewModel
    private val viewModel: MelsaRenReportViewModel by viewModels()

    private lateinit var binding: ActivityMelsaRenReportBinding

    // Adapters
    private val mSuccessItemsAdapter: MelsaRenReportAdapter by lazy {
        // Both adapters are first touched in loadData, which onCreate calls after
        // filterUnsupportedApps, so they are constructed only once that call has run.
        MelsaRenReportAdapter(this, viewModel.getUnsupportedAppNameList())
    }
    private val mFailedItemsAdapter: MelsaRenReportAdapter by lazy {
        MelsaRenReportAdapter(this, viewModel.getUnsupportedAppNameList())
    }

    // UI Components
    private var tabItemPicker: SlideTabLayoutMediator? = null

    // Data
    private var mSuccessItemCount = 0
    /**
     * Both counts start from the intent and are later replaced by progressFlow; showTab uses them
     * to pick between each list and its empty layout.
     */
    private var mFailedItemCount = 0
    /**
     * Index of the visible tab, read by showTab, the tab mediator and onSaveInstanceState.
     */
    private var mCurrentIndex = 0

    // Lazy properties
    private val mTabTitles: Array<String> by lazy {
        arrayOf(
            resources.getString(R.string.phone_clone_state_success),
            resources.getString(R.string.transfer_failure)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_phone_clone_report)
        mSuccessItemCount = IntentUtils.getIntExtra(intent, EXTRA_SUCCESS_ITEM_COUNT, 0)
        mFailedItemCount = IntentUtils.getIntExtra(intent, EXTRA_FAILED_ITEM_COUNT, 0)

        // Determine initial tab
        var isSuccess = true
        // A restored bundle takes priority, so after rotation the user stays on the tab they
        // picked rather than the one named in the intent.
        if (null != savedInstanceState) {
            mCurrentIndex = savedInstanceState.getInt(EXTRA_CURRENT_INDEX)
        } else {
            isSuccess = IntentUtils.getBooleanExtra(intent, EXTRA_START_FROM_SUCCESS, true)
            mCurrentIndex = if (isSuccess) TAB_SUCCESS else TAB_FAILED
        }

        // Get intent data and initialize ViewModel
        val packageNames = IntentUtils.getStringArrayListExtra(intent, EXTRA_TRANSFER_APP_LIST)
        val cloneId: Int = IntentUtils.getIntExtra(intent, EXTRA_CLONE_ID, 0)
        // This must run before loadData, which creates the lazy adapters.
        viewModel.filterUnsupportedApps(this, packageNames)
        loadData(cloneId)
        // initViews comes before initDataObserver so the adapters are attached to their lists
        // before any flow delivers data.
        initViews()
        initDataObserver()
    }

    private fun initViews() {
        // Applies the starting tab's visibility before the lists are set up, using the counts
        // taken from the intent.
        showTab(mCurrentIndex)

        // Setup success items RecyclerView
        binding.reportSuccessItemListView.apply {
            layoutManager = COUILinearLayoutManager(this@MelsaRenReportActivity)
            adapter = mSuccessItemsAdapter
            // Only the success list forwards group clicks to the view model; the failed list has
            // no group click handler.
            mSuccessItemsAdapter.setGroupClickListener {
                viewModel.updateGroupItemExpandState(it)
            }
            setOverScrollEnable(true)
        }

        // Setup failed items RecyclerView
        binding.reportFailItemListView.apply {
            layoutManager = COUILinearLayoutManager(this@MelsaRenReportActivity)
            adapter = mFailedItemsAdapter
            setOverScrollEnable(true)
        }

        initTabPicker()

        COUITextViewCompatUtil.setPressRippleDrawable(binding.backIcon, false)
    }

    private fun animateTabSwitch(selectedTab: Int) {
        // Success slides the failed views out and the success views in; any other index runs the
        // reverse pair on the same four views.
        if (selectedTab == TAB_SUCCESS) {
            val outToRight = AnimationUtils.loadAnimation(
                BaseApplication.getAppContext(),
                R.anim.anim_exit_to_right
            )
            val enterFromLeft = AnimationUtils.loadAnimation(
                BaseApplication.getAppContext(),
                R.anim.anim_enter_from_left
            )
            binding.reportFailItemListView.startAnimation(outToRight)
            binding.noFailItemLayout.startAnimation(outToRight)
            binding.reportSuccessItemListView.startAnimation(enterFromLeft)
            binding.noSuccessItemLayout.startAnimation(enterFromLeft)
        } else {
            val outToLeft = AnimationUtils.loadAnimation(
                BaseApplication.getAppContext(),
                R.anim.tran_out
            )
            val enterFromRight = AnimationUtils.loadAnimation(
                BaseApplication.getAppContext(),
                R.anim.tran_in
            )
            binding.reportFailItemListView.startAnimation(enterFromRight)
            binding.noFailItemLayout.startAnimation(enterFromRight)
            binding.reportSuccessItemListView.startAnimation(outToLeft)
            binding.noSuccessItemLayout.startAnimation(outToLeft)
        }
    }

    private fun initDataObserver() {
        // Back button click
        binding.backIcon.setOnClickListener { onBackPressed() }

        // Observe success items list
        lifecycleScope.launch {
            // repeatOnLifecycle stops collecting when the activity drops below STARTED and starts
            // again when it returns, so updates are not applied to the views while they are
            // stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.successItemsFlow.collect { items ->
                    mSuccessItemsAdapter.submitList(items)
                }
            }
        }

        // Observe failed items list
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.failItemsFlow.collect { items ->
                    mFailedItemsAdapter.submitList(items)
                }
            }
        }

        // Refresh the visible tab when the item counts change
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // An update of (0, 0) is ignored, which keeps the intent counts; for example (3,
                // 0) on the failed tab stores both counts and redraws it with the empty layout.
                viewModel.progressFlow.collect { (successCount, failedCount) ->
                    if (successCount > 0 || failedCount > 0) {
                        mSuccessItemCount = successCount
                        mFailedItemCount = failedCount
                        showTab(mCurrentIndex)
                    }
                }
            }
        }
    }

    private fun loadData(cloneId: Int) {
        // A non-zero clone id means a stored past clone, whose rows show icons; zero means the run
        // just finished, read from the in-memory cache without icons.
        if (cloneId != 0) {
            // History data
            mSuccessItemsAdapter.setShowIcon(true)
            mFailedItemsAdapter.setShowIcon(true)
            viewModel.loadAndGroupHistoryData(cloneId)
        } else {
            // Latest data
            mSuccessItemsAdapter.setShowIcon(false)
            mFailedItemsAdapter.setShowIcon(false)
            // If the cache has nothing under the key, or holds something that is not a list, this
            // yields an empty list; otherwise only IProgressGroupItem entries are kept, so a list
            // of five entries with three group items passes on three.
            val data = BigSizeDataHolder.getCachedObject("transfer_data_list") as? List<*>
            val groupItems = data?.filterIsInstance<IProgressGroupItem>() ?: emptyList()

            viewModel.groupReportItemByStatus(groupItems)
        }
    }

    private fun initTabPicker() {
        val reportTabView = binding.reportTabView
        val layoutParams = reportTabView.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the tab row down by the status bar height so it is not drawn under the status
        // bar.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        reportTabView.layoutParams = layoutParams

        val tabBinder = object : SlideTabLayoutMediator.TabCallback {
            override fun onConfigureTab(tabView: TitleTabView, position: Int) {
                tabView.setTitle(mTabTitles[position])
            }
        }
        // The mediator is given mCurrentIndex so the tab strip starts on the same tab that showTab
        // already made visible.
        tabItemPicker = SlideTabLayoutMediator(binding.melsaRenItemPicker, tabBinder, mCurrentIndex)
        tabItemPicker?.attach()
        // Registers this activity, so user tab changes reach onTabSelected.
        binding.melsaRenItemPicker.addOnTabSelectedListener(this)
    }

    private fun showTab(selectedTab: Int) {
        // Each branch hides both views of the other tab, then shows either the list or its empty
        // layout depending on the count; for example, a success count of 0 shows
        // noSuccessItemLayout.
        if (selectedTab == TAB_SUCCESS) {
            binding.reportFailItemListView.visibility = View.GONE
            binding.noFailItemLayout.visibility = View.GONE
            if (mSuccessItemCount > 0) {
                binding.noSuccessItemLayout.visibility = View.GONE
                binding.reportSuccessItemListView.visibility = View.VISIBLE
            } else {
                binding.reportSuccessItemListView.visibility = View.GONE
                binding.noSuccessItemLayout.visibility = View.VISIBLE
            }
        } else {
            binding.reportSuccessItemListView.visibility = View.GONE
            binding.noSuccessItemLayout.visibility = View.GONE
            if (mFailedItemCount > 0) {
                binding.noFailItemLayout.visibility = View.GONE
                binding.reportFailItemListView.visibility = View.VISIBLE
            } else {
                binding.reportFailItemListView.visibility = View.GONE
                binding.noFailItemLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the helper's history icon cache when the activity is destroyed.
        IconBindingHelper.clearHistoryIconCache()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The index is written before the call to super, and onCreate reads it back when the
        // activity is recreated.
        outState.putInt(EXTRA_CURRENT_INDEX, mCurrentIndex)
        super.onSaveInstanceState(outState)
    }

    override fun onTabSelected(tab: TitleTabView?) {
        BackupLogger.d(TAG, "onTabSelected ${tab?.position}")
        // A null tab or position is ignored; otherwise the index is stored first so that saved
        // state and later progress refreshes use the new tab.
        tab?.position?.let {
            mCurrentIndex = it
            animateTabSwitch(it)
            showTab(it)
        }
    }
}
