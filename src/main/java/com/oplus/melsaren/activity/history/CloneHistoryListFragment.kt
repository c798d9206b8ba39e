/*
 * Shows a screen of received and sent clone history records, with loading, empty and failed states
 * and an edit mode for picking records to delete. The view model drives the screen. Its loading
 * state, combined with the two record counts, decides which layout is visible. Its record LiveData
 * feed the adapter, and its selectionMode switches between the normal and edit toolbars. Adapter
 * selection callbacks flow into updateMenuState, which recomputes editState, the title and the
 * delete button, then saves the checked positions back to the view model. Deletion goes through a
 * confirmation dialog and then viewModel.deleteRecords with the adapter's checked clone ids.
 */
package com.oplus.melsaren.activity.history

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.databinding.FragmentCloneHistoryBinding
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.melsaren.activity.history.adapter.CloneHistoryRecyclerAdapter
import com.oplus.melsaren.activity.history.viewmodel.CloneHistoryListViewModel
import com.oplus.melsaren.activity.history.viewmodel.LoadingState
import app.json2.LoadingAnimationHelper
import zenlarel.BackCallback
import app.clone.notice.CloneHistoryItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The layout comes from layoutId and is reached through the base class binding. All wiring happens
 * in initView, so every view access here assumes initView has already run.
 */
class CloneHistoryListFragment : BaseStatusBarFragment<FragmentCloneHistoryBinding>() {

    companion object {
        /**
         * Used as the log tag for every BackupLogger call in this file.
         */
        const val TAG = "CloneHistoryListFragment"
        /**
         * Property name handed to ObjectAnimator.ofFloat, which animates the toolbar's alpha
         * through it.
         */
        const val ALPHA_PROPERTY = "alpha"
        /**
         * Compared against adapter.getItemViewType in ItemSpacingDecoration to decide which rows
         * get spacing.
         */
        const val ITEM_VIEW_TYPE = 1
        const val DIVIDER_VIEW_TYPE = 1
    }

    override val layoutId: Int
        get() = R.layout.fragment_clone_history
    fun fragmentType(): Int = 10

    /**
     * Assigned in initAdapter during initView. Setup, observers and click handlers all dereference
     * it, so none of them may run before initView.
     */
    private lateinit var historyAdapter: CloneHistoryRecyclerAdapter

    /**
     * Holds the running toolbar fade so that a new fade or onDestroyView can cancel it.
     */
    private var toolbarAnimator: ObjectAnimator? = null
    /**
     * Mirrors the last non-null value of viewModel.selectionMode. Titles, menus and item clicks
     * read it to choose between normal and edit behaviour.
     */
    private var editMode: Boolean = false

    // 0 = nothing selected, 1 = partially selected, 2 = all selected
    private var editState: Int = 0
    /**
     * Reassigned each time a menu is inflated, in onCreateOptionsMenu or in either toolbar setup,
     * so it always refers to the most recently inflated item.
     */
    private var selectAllMenuItem: MenuItem? = null
    /**
     * Taken from the bottom navigation menu. It is enabled only while at least one record is
     * checked.
     */
    private var deleteMenuItem: MenuItem? = null
    private var editMenuItem: MenuItem? = null
    /**
     * Updated by handleLoadingState to whether receive plus send counts exceed zero.
     * onCreateOptionsMenu uses it to show or hide the edit item.
     */
    private var hasRecords: Boolean = false

    private val viewModel: CloneHistoryListViewModel by viewModels()

    /**
     * receiveList and sendList keep the latest value of each record LiveData. Either observer can
     * then rebuild the adapter with both lists at once.
     */
    private var receiveList: List<CloneHistoryItem> = emptyList()
    private var sendList: List<CloneHistoryItem> = emptyList()
    /**
     * Created on first use and handed to the base class through backCallback. It starts disabled
     * and is enabled only while in edit mode.
     */
    private val backPressedCallbackLazy by lazy {
        // createBackCallback may return null, which is why every backCallback use here is
        // null-safe. The handler sends back presses to handleOnBackPressed.
        createBackCallback(false)?.apply {
            setHandler { handleOnBackPressed() }
        }
    }

    /**
     * Returned by isHomeAsUpEnabled and applied when the normal toolbar is restored.
     */
    private val homeAsUpEnabled: Boolean = true

    /**
     * Hides the empty layout and shows the list. In the loading and failed paths hideRecyclerList
     * follows at once, so there the net effect is only hiding the empty layout.
     */
    fun showListContent() {
        binding.emptyLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so this must run after the view exists, which
     * is why initView calls it.
     */
    private fun observeViewModel() {
        observeUiState()
        observeEditMode()
        observeListData()
        observeCheckedLists()
    }

    /**
     * The adapter is created first because setupRecyclerView and the observers use it. The last
     * four calls leave the screen as the LOADING branch of handleLoadingState does: loading layout
     * shown, failure layout, empty layout and list hidden.
     */
    override fun initView(saveInstanceState: Bundle?) {
        BackupLogger.debug(TAG, "initView")
        initAdapter()
        setupRecyclerView()
        setupBottomNavigation()
        observeViewModel()
        showLoadingView(true)
        showListContent()
        hideLoadingView()
        hideRecyclerList()
    }

    private fun initAdapter() {
        // Position arguments are ignored. A multi-select change only refreshes the menu, title and
        // saved checked positions through updateMenuState.
        historyAdapter = CloneHistoryRecyclerAdapter(
            onItemClick = { item, _ -> onItemClick(item) },
            onItemLongClick = { item, _ -> onItemLongClick(item) },
            onItemMultiSelect = { _, _ -> updateMenuState() }
        )
    }

    /**
     * Adds bottom spacing to an item row only when the next row is also an item. For example, if
     * rows 0 and 1 are items and row 2 is another view type, row 0 gets the spacing and rows 1 and
     * 2 get none. The last row never gets any.
     */
    inner class ItemSpacingDecoration(private val spacing: Int) :
        androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: android.graphics.Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Views without an adapter position, such as rows being removed, keep their default
            // zero offsets.
            if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                return
            }

            // If the attached adapter is not a CloneHistoryRecyclerAdapter, no offsets are
            // applied.
            val adapter = parent.adapter as? CloneHistoryRecyclerAdapter ?: return
            val viewType = adapter.getItemViewType(position)
            if (viewType == ITEM_VIEW_TYPE &&
                position < adapter.itemCount - 1
            ) {
                val nextViewType = adapter.getItemViewType(position + 1)
                if (nextViewType == ITEM_VIEW_TYPE) {
                    outRect.bottom = spacing
                }
            }
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = historyAdapter
            // The spacing height comes from a dimension resource, in pixels.
            val dividerHeight = resources.getDimensionPixelSize(R.dimen.history_list_divider_height)
            addItemDecoration(ItemSpacingDecoration(dividerHeight))
            addOnItemTouchListener(object : androidx.recyclerview.widget.RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: androidx.recyclerview.widget.RecyclerView, e: MotionEvent): Boolean {
                    // Every new touch clears the adapter's selectedPosition to -1 before the row
                    // handles the event.
                    if (e.action == MotionEvent.ACTION_DOWN) {
                        historyAdapter.selectedPosition = -1
                    }
                    // Returning false never intercepts, so scrolling and row clicks still reach
                    // the children.
                    return false
                }
            })
        }
    }

    fun isToolbarEnabled(): Boolean = true

    fun isStatusBarVisible(): Boolean = true

    /**
     * The first read creates the lazy callback, disabled, so back is not consumed until edit mode
     * enables it.
     */
    override val backCallback: BackCallback?
        get() = backPressedCallbackLazy

    override fun handleOnBackPressed() {
        // Exiting through the view model makes the selectionMode observer run exitEditMode. The
        // callback is also disabled directly, so the next back press is not consumed even before
        // that observer runs.
        viewModel.exitSelectionMode()
        backCallback?.isEnabled = false
    }

    private fun setupBottomNavigation() {
        binding.navigationView.run {
            // Any bottom navigation selection opens the delete confirmation. Returning true marks
            // the selection as handled.
            setOnNavigationItemSelectedListener {
                showDeleteConfirmDialog()
                true
            }
            deleteMenuItem = menu.findItem(R.id.navigation_delete)
        }
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // After a configuration change, a visible loading animation is replayed and visible rows
        // are rebound, so they pick up the new configuration's resources.
        if (binding.loadingLayout.visibility == View.VISIBLE) {
            val loadingView = binding.loadingLayout.findViewById(R.id.loading_view) as? EffectiveAnimationView
            context?.let { ctx ->
                LoadingAnimationHelper.playLoading(loadingView!!, ctx)
            }
        }
        if (binding.recyclerView.visibility == View.VISIBLE) {
            historyAdapter.notifyDataSetChanged()
        }
    }

    override fun getTitle(): String {
        // In edit mode the title is left empty, because the toolbar title then shows the selection
        // count set by updateMenuState.
        return if (editMode) {
            ""
        } else {
            getString(R.string.phone_clone_history_title)
        }
    }

    override fun getNavigationIcon(): Drawable? {
        // The host activity must be a FollowHandActivity, since the cast is unchecked. Follow-hand
        // mode gets a back arrow and otherwise a cancel icon. The result is null when no context
        // is attached.
        val isFollowHand = (activity as FollowHandActivity).isFollowHandMode()
        return context?.let { context ->
            if (isFollowHand) {
                ContextCompat.getDrawable(context, com.oplus.sauaar.R.drawable.coui_back_arrow)
            } else {
                ContextCompat.getDrawable(context, R.drawable.color_menu_ic_cancel_normal)
            }
        }
    }

    override fun isHomeAsUpEnabled(): Boolean = homeAsUpEnabled

    override fun onResume() {
        super.onResume()
        BackupLogger.debug(TAG, "onResume mHasRecords=$hasRecords mEditModeFlag=$editMode")
        // Rebuilds the options menu from the current editMode and hasRecords. In edit mode,
        // updateMenuState then reapplies the title, the select-all state and the saved checked
        // positions.
        activity?.invalidateOptionsMenu()
        if (editMode) {
            updateMenuState()
        }
    }

    override fun onStart() {
        super.onStart()
        // Loads only from IDLE, so coming back to the foreground after a finished load does not
        // reload.
        if (viewModel.loadingState.value == LoadingState.IDLE) {
            viewModel.loadData()
        }
    }

    override fun onPause() {
        super.onPause()
        // Any load still running is cancelled whenever the fragment pauses.
        viewModel.cancelLoadJob()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is released on fragment destruction, not on view destruction, so it
        // outlives view recreation.
        viewModel.release()
    }

    override fun onDestroyView() {
        // The animator's listener is removed so onAnimationStart cannot touch the toolbar or menu
        // items after the view is gone. The three animation views are stopped as well.
        toolbarAnimator?.cancel()
        toolbarAnimator?.removeAllListeners()
        toolbarAnimator = null
        (binding.loadingLayout.findViewById(R.id.loading_view) as? EffectiveAnimationView)?.cancelAnimation()
        (binding.loadFailLayout.findViewById(R.id.loading_view) as? EffectiveAnimationView)?.cancelAnimation()
        binding.emptyAnimView.cancelAnimation()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        BackupLogger.debug(TAG, "onCreateOptionsMenu mHasRecords=$hasRecords mEditModeFlag=$editMode")
        // Clearing first keeps repeated invalidations from stacking menu items.
        menu.clear()
        if (editMode) {
            inflater.inflate(R.menu.menu_edit_mode, menu)
            // In edit mode the select item is always shown, and its title is matched to the
            // current selection by updateSelectAllTitle.
            selectAllMenuItem = menu.findItem(R.id.action_select)?.apply { isVisible = true }
            updateSelectAllTitle()
        } else {
            inflater.inflate(R.menu.multi_choice_menu, menu)
            editMenuItem = menu.findItem(R.id.action_edit)
            selectAllMenuItem = menu.findItem(R.id.action_select)

            // In normal mode the edit item appears only when records exist, and the select item
            // stays hidden.
            editMenuItem?.isVisible = hasRecords
            selectAllMenuItem?.isVisible = false
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_cancel -> {
                // Cancel does nothing outside edit mode, but the event is still reported as
                // handled.
                if (editMode) viewModel.exitSelectionMode()
                true
            }

            R.id.action_edit -> {
                // Only the view model is told here. The selectionMode observer does the toolbar
                // and adapter work.
                viewModel.enterSelectionMode()
                true
            }

            R.id.action_select -> {
                toggleSelectAll()
                true
            }

            android.R.id.home -> {
                // Home leaves edit mode while selecting, and otherwise passes the press to the
                // activity's back handling.
                if (editMode) {
                    viewModel.exitSelectionMode()
                } else {
                    activity?.onBackPressed()
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun observeEditMode() {
        viewModel.selectionMode.observe(viewLifecycleOwner) { isEditMode ->
            BackupLogger.debug(TAG, "observeEditMode: $isEditMode")
            // Null values are ignored, so editMode keeps its previous value. The navigation icon
            // is refreshed on every non-null change.
            if (isEditMode != null) {
                editMode = isEditMode
                val actionBar = (activity as? AppCompatActivity)?.supportActionBar
                actionBar?.setHomeAsUpIndicator(getNavigationIcon())
                if (editMode) {
                    setupEditToolbar(actionBar)
                } else {
                    setupNormalToolbar(actionBar)
                }
            }
        }
    }

    private fun setupNormalToolbar(actionBar: ActionBar?) {
        // Restores the up button, rebuilds the toolbar with the normal menu and captures its edit
        // item before exitEditMode uses it. It then resets the navigation bar color.
        actionBar?.setDisplayHomeAsUpEnabled(isHomeAsUpEnabled())
        getToolbar()?.apply {
            clearMenu()
            inflateMenu(R.menu.multi_choice_menu)
            editMenuItem = menu.findItem(R.id.action_edit)
        }
        exitEditMode()
        activity?.let { StatusBarUtil.setNavigationBarColor(it, false) }
    }

    private fun exitEditMode() {
        BackupLogger.debug(TAG, "finishEditMode total count: ${historyAdapter.historyItemCount()}")
        // Saving null clears both checked lists. The checked-list observers then read null as
        // empty in syncCheckedLists, so no stale selection is restored later.
        viewModel.saveReceiveCheckedList(null)
        viewModel.saveSendCheckedList(null)
        backCallback?.isEnabled = false
        binding.navigationView.visibility = View.GONE
        // The edit item reappears only if the adapter still holds history items.
        editMenuItem?.isVisible = historyAdapter.historyItemCount() > 0
        animateToolbarAlpha(false)
        historyAdapter.editMode = false
        historyAdapter.deselectAll()
        getToolbar()?.apply {
            setIsTitleCenterStyle(false)
        }
    }

    private fun setupEditToolbar(actionBar: ActionBar?) {
        // The up button is hidden in edit mode. The toolbar gets the edit menu, and its select
        // item is captured before enterEditMode sets its title.
        actionBar?.setDisplayHomeAsUpEnabled(false)
        getToolbar()?.apply {
            clearMenu()
            inflateMenu(R.menu.menu_edit_mode)
            selectAllMenuItem = menu.findItem(R.id.action_select)
        }
        enterEditMode()
        // Runs after enterEditMode so the title, delete state and saved checked positions reflect
        // the selection once edit mode is on.
        updateMenuState()
    }

    private fun enterEditMode() {
        backCallback?.isEnabled = true
        binding.navigationView.visibility = View.VISIBLE
        editMenuItem?.isVisible = false
        animateToolbarAlpha(true)
        val checkedCount = historyAdapter.selectedCount()
        val totalCount = historyAdapter.historyItemCount()
        // Branches are checked in order, so with 0 of 0 items the state is 0. For example, 3 of 5
        // checked gives state 1 with the select-all title, and 5 of 5 gives state 2 with the
        // unselect-all title.
        when (checkedCount) {
            0 -> {
                selectAllMenuItem?.setTitle(R.string.select_all)
                editState = 0
            }

            totalCount -> {
                selectAllMenuItem?.setTitle(R.string.unselect_all)
                editState = 2
            }

            else -> {
                selectAllMenuItem?.setTitle(R.string.select_all)
                editState = 1
            }
        }
        historyAdapter.editMode = true
        getToolbar()?.apply {
            setIsTitleCenterStyle(true)
        }
        // The window navigation bar and the bottom navigation background both take the toolbar bar
        // color attribute, so the bottom bar matches the toolbar during editing.
        context?.let { ctx ->
            val toolbarColor = COUIContextUtil.getAttrColor(ctx, com.oplus.sauaar.R.attr.couiColorBar)
            activity?.window?.navigationBarColor = toolbarColor
            binding.navigationView.background = ColorDrawable(toolbarColor)
        }
    }

    private fun animateToolbarAlpha(isEdit: Boolean) {
        // Cancels any running fade first. The toolbar is then made invisible and faded in from
        // alpha 0 to 1 over 600 ms.
        toolbarAnimator?.cancel()
        val toolbar = getToolbar() ?: return
        toolbar.clearAnimation()
        toolbar.visibility = View.INVISIBLE

        toolbarAnimator = ObjectAnimator.ofFloat(toolbar, ALPHA_PROPERTY, 0f, 1f).apply {
            addListener(object : Animator.AnimatorListener {
                // All toolbar content changes are made when the fade starts, and the toolbar is
                // made visible again at the end of this method.
                override fun onAnimationStart(animation: Animator) {
                    if (isEdit) {
                        selectAllMenuItem?.isVisible = true
                        val checkedCount = historyAdapter.selectedCount()
                        BackupLogger.debug(TAG, "startToolbarAnim checkedCnt: $checkedCount")
                        // With a selection, the title shows the plural count and delete is
                        // enabled. Otherwise the title shows the edit title and delete is
                        // disabled.
                        if (checkedCount > 0) {
                            if (context != null) {
                                toolbar.title = resources.getQuantityString(
                                    R.plurals.item_select,
                                    checkedCount,
                                    checkedCount
                                )
                            }
                            deleteMenuItem?.isEnabled = true
                        } else {
                            toolbar.setTitle(R.string.backup_list_edit_title)
                            deleteMenuItem?.isEnabled = false
                        }
                        toolbar.setNavigationOnClickListener {
                            viewModel.exitSelectionMode()
                        }
                    } else {
                        selectAllMenuItem?.let { item -> item.isVisible = false }
                        // editMode is read when the animation starts, not when it was requested.
                        // The history title is set only if the screen is still out of edit mode
                        // and attached.
                        toolbar.title = if (!editMode && context != null) {
                            getString(R.string.phone_clone_history_title)
                        } else {
                            ""
                        }
                        toolbar.setNavigationOnClickListener {
                            onBackPressed()
                        }
                    }
                    toolbar.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            duration = 600
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
            start()
        }
    }

    private fun onItemClick(item: CloneHistoryItem) {
        if (editMode) {
            // In edit mode a tap only re-enables back handling and refreshes the menu. Outside
            // edit mode it opens the record's detail screen.
            backCallback?.isEnabled = true
            updateMenuState()
        } else {
            startDetailActivity(item.cloneId)
        }
    }

    private fun onItemLongClick(item: CloneHistoryItem) {
        if (!editMode) {
            // The pressed record is marked checked and rows are rebound before selection mode is
            // entered, so edit mode starts with that record selected.
            item.isChecked = true
            historyAdapter.notifyDataSetChanged()
            viewModel.enterSelectionMode()
        }
    }

    private fun toggleSelectAll() {
        BackupLogger.debug(TAG, "toggleSelectAll editState=$editState")

        // State 2 goes to 0 and everything is deselected. States 0 and 1 go to 2 and everything is
        // selected, so a partial selection becomes a full one.
        editState = if (editState == 2) 0 else 2

        when (editState) {
            0 -> {
                historyAdapter.deselectAll()
            }
            2 -> {
                historyAdapter.selectAll()
            }
        }

        // updateMenuState then recomputes editState from the adapter's real counts, overwriting
        // the value set here.
        updateMenuState()
    }

    private fun updateMenuState() {
        // Returns early when detached, since the title lookups below need resources.
        if (context == null) return

        val totalCount = historyAdapter.historyItemCount()
        val checkedCount = historyAdapter.selectedCount()
        BackupLogger.debug(TAG, "onUpdateMenuItem totalCount=$totalCount checkedCount=$checkedCount")

        var titleResId = R.string.select_all

        // Branches are checked in order. For example, 4 of 4 checked gives state 2 and the
        // cancel-all title, 2 of 4 gives state 1, and 0 of 0 gives state 0.
        val newEditState = when (checkedCount) {
            0 -> 0
            totalCount -> {
                titleResId = R.string.cancel_all_select
                2
            }

            else -> 1
        }

        selectAllMenuItem?.setTitle(titleResId)
        editState = newEditState

        val title: String
        if (checkedCount > 0) {
            deleteMenuItem?.isEnabled = true
            title = resources.getQuantityString(R.plurals.item_select, checkedCount, checkedCount)
        } else {
            deleteMenuItem?.isEnabled = false
            title = getString(R.string.backup_list_edit_title)
        }

        // Only in edit mode are the selection title applied and the checked positions saved to the
        // view model. Otherwise the title is reset to the history title.
        if (editMode) {
            getToolbar()?.title = title
            viewModel.saveReceiveCheckedList(historyAdapter.checkedReceivePositions())
            viewModel.saveSendCheckedList(historyAdapter.checkedSendPositions())
        } else {
            getToolbar()?.title = getString(R.string.phone_clone_history_title)
        }
    }

    private fun updateMenuVisibility() {
        // The edit item is shown only when items exist and edit mode is off.
        editMenuItem?.isVisible = historyAdapter.historyItemCount() > 0 && !editMode
    }

    private fun updateAdapterLists() {
        historyAdapter.setData(receiveList, sendList)
    }

    private fun updateSelectAllTitle() {
        val totalCount = historyAdapter.historyItemCount()
        val checkedCount = historyAdapter.selectedCount()
        // The cancel-all title appears only when at least one item is checked and the checked
        // count reaches the total. 0 of 0 keeps the select-all title.
        if (checkedCount == 0 || checkedCount < totalCount) {
            selectAllMenuItem?.setTitle(R.string.select_all)
        } else {
            selectAllMenuItem?.setTitle(R.string.cancel_all_select)
        }
    }

    private fun observeListData() {
        // Each record observer stores its own list, rebuilds the adapter with both lists, then
        // refreshes edit-item visibility and the selection state. Lists are assumed non-null
        // because their size is read directly.
        viewModel.receiveRecords.observe(viewLifecycleOwner) { list ->
            val safeList = list
            BackupLogger.debug(TAG, "observeListData receiveListData: ${safeList.size}")
            receiveList = safeList
            updateAdapterLists()
            updateMenuVisibility()
            updateMenuState()
        }
        viewModel.sendRecords.observe(viewLifecycleOwner) { list ->
            val safeList = list
            BackupLogger.debug(TAG, "observeListData sendListData: ${safeList.size}")
            sendList = safeList
            updateAdapterLists()
            updateMenuVisibility()
            updateMenuState()
        }
    }

    private fun observeCheckedLists() {
        // A change to either checked list reapplies both lists, through syncCheckedLists.
        viewModel.receiveChecked.observe(viewLifecycleOwner) { list ->
            BackupLogger.debug(TAG, "observeCheckedList receiveCheckedList: ${list.size}")
            syncCheckedLists()
        }

        viewModel.sendChecked.observe(viewLifecycleOwner) { list ->
            BackupLogger.debug(TAG, "observeCheckedList sendCheckedList: ${list.size}")
            syncCheckedLists()
        }
    }

    private fun syncCheckedLists() {
        // A null checked list, as saved by exitEditMode, counts as empty.
        val receive = viewModel.receiveChecked.value ?: emptyList()
        val send = viewModel.sendChecked.value ?: emptyList()
        historyAdapter.setCheckedStates(receive, send)
    }

    private fun observeUiState() {
        // Both collections run only while the view is at least STARTED. repeatOnLifecycle cancels
        // them on stop and restarts them on start.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loadingState.collect(LoadingStateCollector(this@CloneHistoryListFragment))
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null record list counts as 0. combine emits only after both flows have
                // emitted, then again on every count change.
                val receiveCountFlow = viewModel.receiveRecords.asFlow().map { it?.size ?: 0 }
                val sendCountFlow = viewModel.sendRecords.asFlow().map { it?.size ?: 0 }
                combine(receiveCountFlow, sendCountFlow) { receive, send -> Pair(receive, send) }
                    .collect(CountsStateCollector(this@CloneHistoryListFragment))
            }
        }
    }

    /**
     * Reacts to loading-state changes using the record counts current at that moment.
     */
    private class LoadingStateCollector(
        private val fragment: CloneHistoryListFragment
    ) : FlowCollector<LoadingState> {
        override suspend fun emit(value: LoadingState) {
            val currentReceivedCnt = fragment.viewModel.receiveRecords.value?.size ?: 0
            val currentSentCnt = fragment.viewModel.sendRecords.value?.size ?: 0
            BackupLogger.debug(
                TAG,
                "observeUIState: loadingState=$value, receiveCount=$currentReceivedCnt, sendCount=$currentSentCnt"
            )
            fragment.handleLoadingState(value, currentReceivedCnt, currentSentCnt)
        }
    }

    /**
     * Reacts to record-count changes using the loading state current at that moment, so the layout
     * updates whichever of the two changes.
     */
    private class CountsStateCollector(
        private val fragment: CloneHistoryListFragment
    ) : FlowCollector<Pair<Int, Int>> {
        override suspend fun emit(value: Pair<Int, Int>) {
            val state = fragment.viewModel.loadingState.value
            BackupLogger.debug(
                TAG,
                "observeUIState data changed: loadingState=$state, receiveCount=${value.first}, sendCount=${value.second}"
            )
            fragment.handleLoadingState(state, value.first, value.second)
        }
    }

    private fun handleLoadingState(
        state: LoadingState,
        receiveCount: Int,
        sendCount: Int
    ) {
        // hasRecords is refreshed on every call. For example, 0 received and 0 sent gives no data,
        // and 2 received and 0 sent gives data.
        val hasData = receiveCount + sendCount > 0
        hasRecords = hasData
        when (state) {
            LoadingState.LOADING -> {
                showLoadingView(true)
                showListContent()
                hideLoadingView()
                hideRecyclerList()
            }
            LoadingState.SUCCESS -> {
                showLoadingView(false)
                hideLoadingView()
                // On success with no data the empty view is shown, and with data the list is
                // shown.
                if (!hasData) {
                    showEmptyView()
                    hideRecyclerList()
                } else {
                    showListContent()
                    showRecyclerList()
                }
            }
            // Failure and timeout share one layout: loading hidden, empty layout hidden, failure
            // animation played and list hidden.
            LoadingState.FAILED, LoadingState.TIMEOUT -> {
                showLoadingView(false)
                showListContent()
                showLoadFailedView()
                hideRecyclerList()
            }
            LoadingState.IDLE -> {
                // IDLE with data leaves the current views untouched. Without data it shows the
                // loading layout.
                if (!hasData) {
                    showLoadingView(true)
                    showListContent()
                    hideLoadingView()
                    hideRecyclerList()
                }
            }
        }
    }

    private fun showRecyclerList() {
        binding.recyclerView.visibility = View.VISIBLE
    }

    private fun hideRecyclerList() {
        binding.recyclerView.visibility = View.GONE
    }

    private fun showLoadingView(show: Boolean) {
        BackupLogger.debug(TAG, "showLoadingView: $show")
        // A missing loading view is tolerated when hiding, but showing requires it because of the
        // non-null assertion.
        val loadingView = binding.loadingLayout.findViewById(R.id.loading_view) as? EffectiveAnimationView
        if (show) {
            binding.loadingLayout.visibility = View.VISIBLE
            context?.let { ctx ->
                LoadingAnimationHelper.playLoading(loadingView!!, ctx)
            }
        } else {
            binding.loadingLayout.visibility = View.GONE
            loadingView?.pauseAnimation()
        }
    }

    private fun hideLoadingView() {
        // Hides the failure layout and pauses its animation. It does not touch the loading layout.
        binding.loadFailLayout.visibility = View.GONE
        val failureLoadingView = binding.loadFailLayout.findViewById(R.id.loading_view) as? EffectiveAnimationView
        failureLoadingView?.pauseAnimation()
    }

    private fun showEmptyView() {
        binding.emptyLayout.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.navigationView.visibility = View.GONE
        binding.emptyAnimView.visibility = View.VISIBLE
        binding.emptyAnimView.setAnimation(R.raw.history_no_record)
        binding.emptyAnimView.playAnimation()
        editMenuItem?.isVisible = false
        // Also ends selection mode, so the screen leaves edit mode when the list becomes empty,
        // for example after all records are deleted.
        viewModel.exitSelectionMode()
    }

    private fun showLoadFailedView() {
        binding.loadFailLayout.visibility = View.VISIBLE
        (binding.loadFailLayout.findViewById(R.id.loading_view) as? EffectiveAnimationView)?.apply {
            setAnimation(R.raw.load_fail)
            playAnimation()
        }
    }

    private fun showDeleteConfirmDialog() {
        val checkedCount = historyAdapter.selectedCount()
        // No dialog is shown when nothing is checked.
        if (checkedCount == 0) return

        val totalCount = historyAdapter.historyItemCount()
        val isDeleteAll = checkedCount == totalCount

        val dialogTitle: String
        val dialogMessage: String
        // Deleting everything takes precedence, so 1 checked out of 1 total uses the delete-all
        // texts. For example, 3 of 10 uses the plural texts with the formatted count 3.
        when {
            isDeleteAll -> {
                dialogTitle = getString(R.string.phone_clone_history_delete_all)
                dialogMessage = getString(R.string.phone_clone_history_delete_all_message)
            }
            checkedCount == 1 -> {
                dialogTitle = getString(R.string.phone_clone_history_delete_one)
                dialogMessage = getString(R.string.phone_clone_history_delete_one_message)
            }
            else -> {
                dialogTitle = resources.getQuantityString(
                    R.plurals.phone_clone_history_delete_multiple_title,
                    checkedCount,
                    FormatUtils.formatInt(checkedCount)
                )
                dialogMessage = resources.getQuantityString(
                    R.plurals.phone_clone_history_delete_multiple_content,
                    checkedCount,
                    FormatUtils.formatInt(checkedCount)
                )
            }
        }
        val confirmTextRes = if (isDeleteAll) {
            R.string.phone_clone_history_button_delete_all
        } else {
            R.string.delete_items
        }
        // The fragment's context must be an Activity, since the cast is unchecked. Nothing is
        // shown when no context is attached.
        context?.let { ctx ->
            DialogUtils2.createDialogBuilder(ctx as Activity)
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setPositiveButton(confirmTextRes) { dialog, _ ->
                    deleteSelectedItems()
                    dialog.dismiss()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    private fun deleteSelectedItems() {
        // Deletion is keyed by the checked records' clone ids. Any refreshed record lists reach
        // the adapter through the record observers.
        val selectedList = historyAdapter.checkedCloneIds()
        viewModel.deleteRecords(selectedList)
    }

    private fun startDetailActivity(cloneId: Int) {
        BackupLogger.debug(TAG, "startDetailActivity cloneId=$cloneId")
        val intent = Intent(activity, CloneHistoryDetailActivity::class.java).apply {
            // The detail screen receives the integer cloneId under the key extra_clone_record.
            putExtra("extra_clone_record", cloneId)
        }
        try {
            startActivity(intent)
        } catch (e: Exception) {
            BackupLogger.warn("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
        }
    }

}
