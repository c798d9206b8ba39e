/*
 * Shows the details of one clone history record, using a view model shared with the host activity.
 * The record id comes from the activity intent. onStart asks the view model to load that record,
 * or the latest record when the id is not positive. Three collectors run while the view is
 * STARTED. One switches between the loading, failure and list layouts by loading state. One builds
 * the RecyclerView a single time, once both record and detail are present. One pushes report
 * groups to the adapter for sent records. A scroll listener shows a sticky summary bar after the
 * first two items scroll away and fades item 1 as it leaves.
 */
package com.oplus.melsaren.activity.history

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.json2.LoadingAnimationHelper
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.StatusBarUtils
import com.oplus.backuprestore.databinding.FragmentCloneHistoryReceiveDetailBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.activity.history.adapter.CloneHistoryDetailAdapter
import com.oplus.melsaren.activity.history.viewmodel.CloneHistoryDetailViewModel
import com.oplus.melsaren.activity.history.viewmodel.LoadingState
import com.oplus.melsaren.activity.newphone.MelsaRenReportActivity
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportGroupItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine

class CloneHistoryDetailFragment : BaseStatusBarFragment<FragmentCloneHistoryReceiveDetailBinding>() {
    companion object {
        const val TAG = "CloneHistoryDetailFragment"
    }

    /**
     * Stays 0 until initView reads the intent; a value of 0 or below makes onStart load the latest
     * record instead of a specific one.
     */
    private var cloneId = 0
    private lateinit var completeAdapter: CloneHistoryDetailAdapter
    private val homeAsUpEnabled = true
    private val statusBarTransparent = true
    /**
     * Scoped to the activity, so its states outlive a recreated fragment view; that is why onStart
     * checks for IDLE before loading again.
     */
    private val detailViewModel: CloneHistoryDetailViewModel by activityViewModels()
    /**
     * Keeps setupRecyclerView from running on every combined emission; it is reset in
     * onDestroyView so a recreated view gets its list set up again.
     */
    private var listRendered = false

    /**
     * Lazy so the same instance is added in setupRecyclerView and later removed in onDestroyView.
     */
    private val scrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            /**
             * Caches the view at adapter position 1 while it is first visible, so its alpha can be
             * reset when it leaves that slot.
             */
            var firstItemView: View? = null

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Any exception here is logged instead of thrown, for example a failed cast of the
                // layout manager or requireActivity on a detached fragment.
                kotlin.runCatching {
                    val layoutManager = rv.layoutManager as LinearLayoutManager
                    val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // A first visible position above 1 means items 0 and 1 have both scrolled off
                    // the top.
                    val showSticky = firstItemPosition > 1

                    if (showSticky) {
                        binding.stickySummaryView.visibility = View.VISIBLE
                        val lp = binding.completeFloatBackground.layoutParams
                        // The background covers the larger of the stacked sticky bar, status bar
                        // and top margin, or a fixed dimension; e.g. 120 + 80 + 24 = 224 against a
                        // fixed 200 gives 224.
                        lp.height = maxOf(
                            binding.stickySummaryView.height +
                                    StatusBarUtils.getStatusBarHeight(requireActivity()) +
                                    resources.getDimensionPixelOffset(R.dimen.phone_clone_complete_margin_top),
                            resources.getDimensionPixelOffset(R.dimen.phone_clone_complete_float_background_height)
                        )
                        binding.completeFloatBackground.layoutParams = lp
                        binding.completeFloatBackground.visibility = View.VISIBLE
                        binding.completeFloatCorner.visibility = View.VISIBLE
                    } else {
                        binding.stickySummaryView.visibility = View.INVISIBLE
                        binding.completeFloatBackground.visibility = View.INVISIBLE
                        binding.completeFloatCorner.visibility = View.INVISIBLE
                    }

                    // Example of the fade: for a view 200 high, top 0 gives alpha 1, top -50 gives
                    // 1 - 100/200 = 0.5, and top -100 or above that gives 0 after clamping.
                    if (firstItemPosition == 1) {
                        if (firstItemView == null) {
                            firstItemView = layoutManager.findViewByPosition(firstItemPosition)
                        }
                        // Fade the header item out as it scrolls up past the top
                        firstItemView?.takeIf { it.height > 0 }?.let { view ->
                            view.alpha = (1.0 + (view.top * 2.0) / view.height).coerceIn(0.0, 1.0).toFloat()
                        }
                    } else {
                        // When item 1 leaves the first slot, it is restored to full alpha if item
                        // 0 is back on top, or hidden otherwise. The cache is then cleared so a
                        // recycled view is looked up again next time.
                        firstItemView?.apply {
                            alpha = if (firstItemPosition == 0) 1f else 0f
                            firstItemView = null
                        }
                    }
                }.onFailure {
                    BackupLogger.warn(TAG, "onScrolled error: $it")
                }
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_clone_history_receive_detail

    fun getMenuResId(): Int = 0

    fun isStatusBarTransparent(): Boolean = statusBarTransparent

    override fun isHomeAsUpEnabled(): Boolean = homeAsUpEnabled

    /**
     * Returns null while the fragment has no context.
     */
    override fun getNavigationIcon(): Drawable? = context?.let {
        ContextCompat.getDrawable(it, com.oplus.sauaar.R.drawable.coui_back_arrow)
    }

    /**
     * Back finishes the whole host activity rather than popping a fragment back stack.
     */
    override fun handleOnBackPressed() {
        activity?.finish()
    }

    fun isBackEnabled(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        context?.run {
            // The lambda parameter cloneId shadows the field, so launched screens use the id the
            // adapter passes, not the one read from the intent.
            completeAdapter = CloneHistoryDetailAdapter(
                context = this,
                onReportClick = { cloneId, successItemCount, failedItemCount, fromSuccess ->
                    startReportActivity(cloneId, successItemCount, failedItemCount, fromSuccess)
                },
                onNotSupportClick = { cloneId -> startNoticeActivity(cloneId) }
            )
        }
        // A missing intent or extra leaves the id at 0.
        cloneId = activity?.intent?.let { IntentUtils.getIntExtra(it, "extra_clone_record", 0) } ?: 0
        BackupLogger.debug(TAG, "initView cloneId: $cloneId")
        // Shows the loading layout before any collector runs, so the list stays hidden until the
        // first state arrives.
        showLoadingView(true)
        observeLoadingState()
        observeData()
    }

    override fun onDestroyView() {
        // Removes the listener and drops the cached item view so neither refers to the destroyed
        // view hierarchy.
        binding.melsaRenCompleteItemList.let { recyclerView ->
            recyclerView.removeOnScrollListener(scrollListener)
            scrollListener.firstItemView = null
        }
        // Stops the animations in both layouts, since each holds a view with the loading_view id.
        binding.loadingLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.cancelAnimation()
        binding.loadFailLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.cancelAnimation()
        listRendered = false
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        BackupLogger.debug(TAG, "onStart cloneId=$cloneId")
        // A specific record is reloaded only from IDLE, so coming back from a launched activity
        // does not fetch it again. The latest-record path has no such check and runs on every
        // start.
        if (cloneId > 0) {
            if (detailViewModel.loadingState.value == LoadingState.IDLE) {
                detailViewModel.loadDetailData(cloneId)
            }
        } else {
            detailViewModel.loadLatestRecord()
        }
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits only after both flows have emitted, then on each change; setup
                // waits for both values to be non-null.
                detailViewModel.recordState.combine(detailViewModel.detailState) { record, detail ->
                    record to detail
                }.collect { (record, detail) ->
                    if (record != null && detail != null && !listRendered) {
                        setupRecyclerView()
                        listRendered = true
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Report groups are shown only for records that were not received, and empty lists
                // are ignored.
                detailViewModel.recordState.combine(detailViewModel.reportGroupList) { record, groups ->
                    record to groups
                }.collect { (record, groups) ->
                    if (record != null && !record.isReceived && groups.isNotEmpty()) {
                        updateReportListAdapter(groups)
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        updateTitleAndSummary()
        binding.melsaRenCompleteItemList.layoutManager = COUILinearLayoutManager(binding.melsaRenCompleteItemList.context)
        binding.melsaRenCompleteItemList.adapter = completeAdapter

        // Hands the record to the adapter only when detail is also loaded, matching the condition
        // observeData checks before calling here.
        detailViewModel.recordState.value?.let {
            if (detailViewModel.detailState.value != null) {
                completeAdapter.setHistoryItem(it)
            }
        }
        // Posting delays the relayout and the listener attach until after the adapter has been
        // set.
        binding.melsaRenCompleteItemList.post {
            binding.melsaRenCompleteItemList.requestLayout()
            binding.melsaRenCompleteItemList.addOnScrollListener(scrollListener)
        }
    }

    private fun updateTitleAndSummary() {
        // If no record is loaded yet, the title and subtitle are left unchanged.
        val detailRecord = detailViewModel.recordState.value ?: return
        binding.stickySummaryTitle.text = getString(R.string.phone_clone_history_detail_title)
        // The wording depends on whether the record was received or sent; both strings are
        // formatted with the short form of the total size.
        val summaryResId = if (detailRecord.isReceived) {
            R.string.phone_clone_complete_summary
        } else {
            R.string.phone_clone_history_send_data_summary
        }
        binding.stickySummarySubtitle.text = getString(
            summaryResId, FormatUtils.formatFileSizeShort(requireContext(), detailRecord.totalSize)
        )
    }

    private fun startReportActivity(
        cloneId: Int,
        successItemCount: Int,
        failedItemCount: Int,
        fromSuccess: Boolean
    ) {
        // A failed launch, such as an unresolvable activity, is logged under a shared tag rather
        // than this fragment's TAG.
        try {
            context?.let {
                val intent = Intent(it, MelsaRenReportActivity::class.java)
                // The extras carry the record id, both item counts and which list the click came
                // from.
                intent.putExtra("extra_clone_id", cloneId)
                intent.putExtra("success_item_count", successItemCount)
                intent.putExtra("failed_item_count", failedItemCount)
                intent.putExtra("start_from_success", fromSuccess)
                startActivity(intent)
            }
        } catch (e: Exception) {
            BackupLogger.warn(
                "ACTIVITY_EXTS",
                "startActivity Target :${MelsaRenReportActivity::class.java}, error: ${e.message}"
            )
        }
    }

    private fun startNoticeActivity(cloneId: Int) {
        try {
            context?.let {
                val intent = Intent(it, CloneHistoryNoticeActivity::class.java)
                intent.putExtra("extra_clone_id", cloneId)
                startActivity(intent)
            }
        } catch (e: Exception) {
            BackupLogger.warn(
                "ACTIVITY_EXTS",
                "startActivity Target :${CloneHistoryNoticeActivity::class.java}, error: ${e.message}"
            )
        }
    }

    private fun updateReportListAdapter(groupList: List<ReportGroupItem>) {
        // The caller already filters empty lists; this guard covers any other call.
        if (groupList.isEmpty()) return
        BackupLogger.debug(TAG, "updateReportListAdapter: groupList size=${groupList.size}")
        completeAdapter.setReportGroups(groupList)
    }

    private fun observeLoadingState() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle restarts collection on each start, and the flow's current
                // value is delivered again so the UI is rebuilt for the present state.
                detailViewModel.loadingState.collect { state ->
                    updateLoadingUI(state)
                }
            }
        }
    }

    private fun updateLoadingUI(state: LoadingState) {
        BackupLogger.debug(TAG, "updateLoadingUI: state=$state")
        when (state) {
            LoadingState.IDLE -> {
                // IDLE shows the spinner only while data is missing, so an IDLE state with loaded
                // data leaves the current layout alone.
                if (detailViewModel.recordState.value == null || detailViewModel.detailState.value == null) {
                    showLoadingView(true)
                }
            }
            LoadingState.LOADING -> {
                showLoadingView(true)
            }
            // Only the container is revealed here; the list itself is filled separately by
            // observeData.
            LoadingState.SUCCESS -> {
                showLoadingView(false)
                showCompleteView()
            }
            // Failure and timeout share the same failure layout.
            LoadingState.FAILED, LoadingState.TIMEOUT -> {
                showLoadingView(false)
                showLoadFailedView()
            }
        }
    }

    private fun showLoadingView(show: Boolean) {
        BackupLogger.debug(TAG, "showLoadingView: $show")
        if (show) {
            binding.loadingLayout.visibility = View.VISIBLE
            // Showing the spinner hides the list and failure layouts, but hiding it only hides the
            // spinner; the next show call decides what appears.
            binding.completeRecyclerViewParent.visibility = View.GONE
            binding.loadFailLayout.visibility = View.GONE
            binding.loadingLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.apply {
                // Loading is started with the application context rather than the fragment's.
                LoadingAnimationHelper.playLoading(this, BackupRestoreApplication.getAppContext())
            }
        } else {
            binding.loadingLayout.visibility = View.GONE
            binding.loadingLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.apply {
                pauseAnimation()
            }
        }
    }

    private fun showLoadFailedView() {
        binding.loadingLayout.visibility = View.GONE
        binding.completeRecyclerViewParent.visibility = View.GONE
        binding.loadFailLayout.visibility = View.VISIBLE
        // The failure layout reuses the loading_view id but loads the load_fail animation into it
        // before playing.
        binding.loadFailLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.apply {
            setAnimation(R.raw.load_fail)
            playAnimation()
        }
    }

    private fun showCompleteView() {
        binding.loadingLayout.visibility = View.GONE
        binding.loadFailLayout.visibility = View.GONE
        binding.completeRecyclerViewParent.visibility = View.VISIBLE
    }
}
