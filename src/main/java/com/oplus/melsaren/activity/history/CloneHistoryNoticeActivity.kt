/*
 * Shows the notices recorded for one clone history entry, chosen by an integer id read from the
 * launching intent. onCreate inflates the data-bound layout, builds a view model for that id
 * through a custom factory, sets up the expandable list, shows the loading layout and starts two
 * collectors that run only while the activity is at least STARTED. onStart asks the view model to
 * load only while its state is still IDLE. Each loading state switches which of three containers
 * is visible: loading, failure or the list. Non-empty list emissions are pushed into the adapter.
 */
package com.oplus.melsaren.activity.history

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.COUILinearLayoutManager
import com.garberex.appcompat.rotateview.COUIRotateView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.databinding.ActivityCloneHistoryNoticeBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.activity.history.adapter.CloneHistoryNoticeAdapter
import com.oplus.melsaren.activity.history.viewmodel.CloneHistoryNoticeViewModel
import com.oplus.melsaren.activity.history.viewmodel.LoadingState
import app.json2.LoadingAnimationHelper
import com.oplus.sauaar.R as SauaarR
import kotlinx.coroutines.launch

class CloneHistoryNoticeActivity : BaseStatusBarActivity() {

    companion object {
        const val TAG = "CloneHistoryNoticeActivity"

        /**
         * Intent key for the clone id; when it is absent the id falls back to 0 and is passed to
         * the view model unchanged.
         */
        const val EXTRA_CLONE_ID = "extra_clone_id"
    }

    private lateinit var mBinding: ActivityCloneHistoryNoticeBinding
    private lateinit var noticeViewModel: CloneHistoryNoticeViewModel
    /**
     * Created lazily on first use, which happens in setupRecyclerView during onCreate; later
     * callers such as onConfigurationChanged get the same instance.
     */
    private val adapter: CloneHistoryNoticeAdapter by lazy { CloneHistoryNoticeAdapter(this) }

    /**
     * The factory in onCreate captures this value, but ViewModelProvider calls the factory only
     * when this activity has no stored view model yet, so a recreated activity keeps the view
     * model built with the earlier id.
     */
    private var cloneId: Int = 0

    override fun getPageTitle(): String = getString(R.string.phone_clone_not_support_data_title)

    /**
     * Gesture navigation gets a transparent navigation bar; button navigation keeps the normal
     * one.
     */
    override fun getNavigationState(): NavigationState {
        return if (StatusBarUtil.isGestureNavigation()) {
            NavigationState.TRANSPARENT
        } else {
            NavigationState.NORMAL
        }
    }

    override fun getLayoutMode() = 0

    /**
     * Adds the caller's padding to a fixed list-bottom dimension and keeps the other three sides,
     * so with 48 px passed in and a 24 px dimension the list ends up with 72 px of bottom padding.
     */
    override fun applyContainerBottomPadding(paddingBottom: Int) {
        val defaultBottomPadding = resources.getDimensionPixelOffset(
            SauaarR.dimen.coui_list_to_ex_bottom_padding
        )
        mBinding.noticeRecyclerView.setPadding(
            mBinding.noticeRecyclerView.paddingLeft,
            mBinding.noticeRecyclerView.paddingTop,
            mBinding.noticeRecyclerView.paddingRight,
            paddingBottom + defaultBottomPadding
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebinds every item and redraws the list for the new configuration, then restarts the
        // loading animation if the view model is still LOADING.
        adapter.notifyDataSetChanged()
        mBinding.noticeRecyclerView.refresh()

        if (noticeViewModel.loadingState.value == LoadingState.LOADING) {
            mBinding.loadingLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.let {
                LoadingAnimationHelper.playLoading(it, BackupRestoreApplication.getAppContext())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_clone_history_notice)
        mBinding.lifecycleOwner = this

        cloneId = IntentUtils.getIntExtra(intent, EXTRA_CLONE_ID, 0)
        BackupLogger.debug(TAG, "onCreate cloneId=$cloneId")

        // An anonymous factory is needed because the view model takes the clone id as a
        // constructor argument.
        noticeViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = CloneHistoryNoticeViewModel(cloneId) as T
        }).get(CloneHistoryNoticeViewModel::class.java)

        // The list and adapter exist before the collectors start, so the first emitted list has
        // somewhere to go, and the loading layout hides the list until a SUCCESS state arrives.
        setupRecyclerView()
        showLoadingView(true)
        observeLoadingState()
        observeNoticeList()
    }

    override fun onStart() {
        super.onStart()
        // Any other state is kept in the view model, so coming back from the background does not
        // reload, even after TIMEOUT or FAILED.
        if (noticeViewModel.loadingState.value == LoadingState.IDLE) {
            loadNotices()
        }
    }

    override fun onDestroy() {
        // Both the loading and the failure layouts hold a view with the id loading_view, so each
        // animation is cancelled separately.
        mBinding.loadingLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.cancelAnimation()
        mBinding.loadFailLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.cancelAnimation()
        super.onDestroy()
    }

    private fun setupRecyclerView() {
        mBinding.noticeRecyclerView.run {
            layoutManager = COUILinearLayoutManager(context)
            isNestedScrollingEnabled = true
            setAdapter(this@CloneHistoryNoticeActivity.adapter)
            setOnGroupClickListener { _, itemView, groupPosition, _ ->
                onGroupClick(itemView, groupPosition)
            }
        }
    }

    // Returning false lets the list expand or collapse a group that has children.
    private fun onGroupClick(itemView: View, groupPosition: Int): Boolean {
        // A group with children flips its rotate indicator and passes the click on; a group
        // without children consumes the click, so nothing expands.
        val childrenCount = adapter.getChildrenCount(groupPosition)
        if (childrenCount > 0) {
            val rotateView = itemView.findViewById<COUIRotateView>(R.id.rotate_indicator)
            rotateView?.let {
                it.setExpanded(!it.isExpanded())
            }
            return false
        }
        return true

    }

    private fun loadNotices() {
        noticeViewModel.loadNoticeData()
    }

    private fun observeLoadingState() {
        lifecycleScope.launch {
            // Collection is cancelled when the activity drops below STARTED and started again on
            // return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                noticeViewModel.loadingState.collect { state -> updateLoadingUI(state) }
            }
        }
    }

    private fun observeNoticeList() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                noticeViewModel.noticeList.collect { noticeList ->
                    if (noticeList.isNotEmpty()) {
                        adapter.setData(noticeList)
                        BackupLogger.debug(
                            "CloneHistoryNoticeActivity",
                            "observeNoticeList: mDataList size=${adapter.items.size}"
                        )
                        mBinding.noticeRecyclerView.refresh()
                    }
                }
            }
        }
    }

    private fun showNoticeList() {
        mBinding.loadingLayout.visibility = View.GONE
        mBinding.loadFailLayout.visibility = View.GONE
        mBinding.noticeRecyclerParent.visibility = View.VISIBLE
    }

    private fun showLoadFailed() {
        mBinding.loadingLayout.visibility = View.GONE
        mBinding.noticeRecyclerParent.visibility = View.GONE
        mBinding.loadFailLayout.visibility = View.VISIBLE

        // The failure layout reuses the loading_view id but swaps in the load_fail animation
        // before playing it.
        mBinding.loadFailLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.let {
            it.setAnimation(com.oplus.backuprestore.R.raw.load_fail)
            it.playAnimation()
        }
    }

    private fun showLoadingView(isLoading: Boolean) {
        BackupLogger.debug(TAG, "showLoadingView: $isLoading")
        if (isLoading) {
            mBinding.loadingLayout.visibility = View.VISIBLE
            mBinding.noticeRecyclerParent.visibility = View.GONE
            mBinding.loadFailLayout.visibility = View.GONE

            mBinding.loadingLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.let {
                LoadingAnimationHelper.playLoading(it, BackupRestoreApplication.getAppContext())
            }
        } else {
            // Hiding touches only the loading layout and pauses its animation; the caller then
            // chooses whether to show the list or the failure screen.
            mBinding.loadingLayout.visibility = View.GONE
            mBinding.loadingLayout.findViewById<EffectiveAnimationView>(R.id.loading_view)?.pauseAnimation()
        }
    }

    private fun updateLoadingUI(state: LoadingState) {
        BackupLogger.debug(TAG, "updateLoadingUI: state=$state")
        when (state) {
            LoadingState.IDLE -> {
                // IDLE keeps the spinner only while no notices have arrived yet.
                if (noticeViewModel.noticeList.value.isEmpty()) {
                    showLoadingView(true)
                }
            }

            LoadingState.LOADING -> showLoadingView(true)

            LoadingState.SUCCESS -> {
                showLoadingView(false)
                showNoticeList()
            }

            // A timeout and a failure lead to the same failure screen.
            LoadingState.TIMEOUT, LoadingState.FAILED -> {
                showLoadingView(false)
                showLoadFailed()
            }
        }
    }
}
