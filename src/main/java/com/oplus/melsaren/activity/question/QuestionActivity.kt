/*
 * Shows a fixed list of frequently asked questions in an expandable list, where each group is a
 * question and its children are the answers. onCreate binds the layout, starts initViews and asks
 * the view model to load the questions. initViews sets up the adapter, adds a click listener that
 * turns the arrow and reports expansions, observes the view model's groups and reads intent extras
 * that name groups to open. Each time groups arrive, expandRequestedGroups carries out those
 * requests once and then clears them.
 */
package com.oplus.melsaren.activity.question

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.garberex.appcompat.rotateview.COUIRotateView
import com.oplus.backuprestore.R
import app.clone.stats.DcsEventUtil
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.databinding.ActivityCommonQustionBinding
import java.util.HashMap

/**
 * QuestionActivity: Displays a list of frequently asked questions with expandable/collapsible answers.
 * It uses an ExpandableListView to show questions (groups) and their answers (children).
 */
class QuestionActivity : FollowHandActivity() {

    companion object {
        const val TAG = "QuestionActivity"
        const val NEED_EXPAND_LAST_ITEM_KEY = "need_expand_last_item"
        /**
         * This position counts from one, and initViews subtracts one, so the group at index 7 is
         * the one opened and highlighted.
         */
        const val TARGET_GROUP_INDEX = 8
        /**
         * Milliseconds after the target group is expanded before data changes stop scrolling back
         * to it.
         */
        const val DELAY_SCROLL_MS = 500
        const val DELAY_EXPAND_MS = 100L
    }

    private val title by lazy {
        getString(R.string.common_question)
    }

    /** Whether the page was opened from the FAQ entry ("isStartByFAQ" extra). */
    var isStartByFaq: Boolean = false
        private set

    private val viewModel: QuestionViewModel by viewModels()

    /**
     * True while a data change should still select the target group again.
     */
    private var pendingExpandLast = false

    /**
     * Group to expand on the next delivery of groups; zero means nothing to do, because
     * expandRequestedGroups only acts on values above zero.
     */
    private var requestedIndex = 0

    /**
     * Index of the group to expand and highlight, or -1 when no request is pending.
     */
    private var requestedTarget = -1

    /**
     * Set in onCreate before initViews runs; reading it earlier throws because the property is
     * lateinit.
     */
    lateinit var mBinding : ActivityCommonQustionBinding

    override fun getPageTitle(): String {
        return title
    }

    @Override
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val listView = mBinding.questionListView as QuestionExpandableListView
        resetBottomAndTopMargin(listView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isStartByFaq = intent.getBooleanExtra("isStartByFAQ", false)

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_common_qustion)
        mBinding.lifecycleOwner = this
        initViews()
        ScreenUtil.setKeepScreenOn(this, true)
        viewModel.loadQuestions(this)
    }

    private fun initViews() {
        val adapter = QuestionListAdapter()
        mBinding.questionListView.apply {
            resetBottomAndTopMargin(this)
            setAdapter(adapter)
            divider = null
            setGroupIndicator(null)
            isNestedScrollingEnabled = true
        }
        mBinding.questionListView.setOnGroupClickListener { parent, view, groupPosition, id ->
            val rotateView = view.findViewById<COUIRotateView>(R.id.rotate_indicator)
            // Turns the arrow to match the toggle; returning false below lets the list expand or
            // collapse the group itself.
            rotateView?.isExpanded = !rotateView?.isExpanded!!
            // The group is still collapsed at this point, so only expansions are reported, with a
            // title counted from one, for example "3" for position 2.
            if (!parent.isGroupExpanded(groupPosition)) {
                val map = HashMap<String, String>()
                map["question_title"] = (groupPosition + 1).toString()
                DcsEventUtil.reportCommon(this, "phone_clone_common_question_expand", map)
            }
            return@setOnGroupClickListener false
        }
        // LiveData delivers values only once the activity is started, so the extras read below are
        // already stored when expandRequestedGroups first runs.
        viewModel.groupsLiveData.observe(this) { groups ->
            adapter.groups.clear()
            adapter.groups.addAll(groups)
            adapter.notifyDataSetChanged()
            expandRequestedGroups(adapter)
        }

        pendingExpandLast = false
        intent?.let {
            try {
                val index = it.getIntExtra("QUESTION_INDEX", 0)
                // The requested group is expanded once the questions have been loaded.
                requestedIndex = index
                pendingExpandLast = it.getBooleanExtra(NEED_EXPAND_LAST_ITEM_KEY, false)
                if (pendingExpandLast) {
                    val targetPosition = TARGET_GROUP_INDEX - 1
                    val listView = mBinding.questionListView as QuestionExpandableListView
                    requestedTarget = targetPosition
                    // While pendingExpandLast stays true, each data change selects group 7 again,
                    // which keeps the target in view until the flag is cleared.
                    listView.setDataChangedListener {
                        if (pendingExpandLast) {
                            listView.setSelection(targetPosition)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure while reading the extras is only logged, and the list still shows with
                // no group opened.
                BackupLogger.warn(TAG, "expandGroup index from intent error :${e.message}")
            }
        }
    }

    /**
     * Runs on every delivery of groups, and each request is reset after use, so later deliveries
     * do not expand or highlight again. A request outside 0 until groupCount is left pending for a
     * later delivery.
     */
    private fun expandRequestedGroups(adapter: QuestionListAdapter) {
        if (requestedIndex > 0 && requestedIndex < adapter.groupCount) {
            BackupLogger.debug(TAG, "expandGroup index : $requestedIndex")
            mBinding.questionListView.expandGroup(requestedIndex)
            requestedIndex = 0
        }
        if (requestedTarget >= 0 && requestedTarget < adapter.groupCount) {
            val targetPosition = requestedTarget
            requestedTarget = -1
            val listView = mBinding.questionListView as QuestionExpandableListView
            BackupLogger.debug(TAG, "expandGroup targetPosition : $targetPosition")
            listView.expandGroup(targetPosition)
            // The highlight is applied DELAY_EXPAND_MS, 100 ms, after the expand call instead of
            // straight away.
            listView.postDelayed({
                adapter.highlightGroup(targetPosition, true)
            }, DELAY_EXPAND_MS)
            // 延迟结束后，数据变化时不再滚动到目标位置
            listView.postDelayed({
                pendingExpandLast = false
            }, DELAY_SCROLL_MS.toLong())
        }
    }

    override fun getNavigationState(): NavigationState {
        // With gesture navigation the navigation bar is transparent; otherwise it stays normal.
        return if (StatusBarUtil.isGestureNavigation()) {
            NavigationState.TRANSPARENT
        } else {
            NavigationState.NORMAL
        }
    }

    fun getExtraTopMargin(): Int = 0

    override fun applyContainerBottomPadding(bottomInset: Int) {
        val lv = mBinding.questionListView
        // Bottom padding is the inset plus a fixed dimension, so an inset of 48 px and a 24 px
        // dimension give 72 px; the other sides keep their padding.
        val extraBottomPadding = resources.getDimensionPixelOffset(
            com.oplus.sauaar.R.dimen.coui_list_to_ex_bottom_padding
        )
        lv.setPadding(
            lv.paddingLeft,
            lv.paddingTop,
            lv.paddingRight,
            bottomInset + extraBottomPadding
        )
    }

    override fun handleTouchOutside() {
        // Touching outside the page closes it and reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
