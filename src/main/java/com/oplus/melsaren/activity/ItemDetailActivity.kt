/*
 * Shows the items of one group as a checklist in a RecyclerView and returns the edited group to
 * the caller. onCreate turns the start-source extra into view model flags and inflates the layout.
 * initRecyclerView then wires the adapter, confirm button and scroll listener, and observeData
 * collects the item flow and the UI-state flow. A pinned top view shows a section title and tip
 * once the list scrolls past the view model's header or footer index; positions are shifted by one
 * when the extra header row is present. On confirm or back, the group is cached in
 * BigSizeDataHolder under a fixed key and RESULT_OK is set before finishing.
 */
package com.oplus.melsaren.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clone.stats.DcsEventUtil
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.databinding.ActivityItemDetailLayoutBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.melsaren.activity.adapter.GroupItemDetailAdapter
import com.oplus.melsaren.activity.adapter.HeaderAdapter
import com.oplus.melsaren.utils.IconBindingHelper
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.Locale

class ItemDetailActivity : BaseStatusBarActivity() {

    /**
     * Null until initRecyclerView creates it; the concat adapter, bindings and observers all read
     * it afterwards.
     */
    private var adapter: GroupItemDetailAdapter? = null
    /**
     * Lazy, so it is built on first use, which happens in initRecyclerView after adapter has been
     * assigned.
     */
    private val concatAdapter: ConcatAdapter by lazy { createConcatAdapter() }

    /**
     * HeaderAdapter comes first, so its row takes position 0 and every item sits one position
     * later than its list index.
     */
    private fun createConcatAdapter(): ConcatAdapter =
        ConcatAdapter(
            HeaderAdapter(1),// index0
            adapter,                                  // index1
        )

    /**
     * Only the group with id 11 gets the extra HeaderAdapter row at position 0. Every position
     * calculation below shifts by one when this is true.
     */
    private val isSuperApp: Boolean by lazy { (viewModel.detailGroupList?.id?.toInt() == 11) }

    /**
     * The select-all row views are looked up in bindSelectAll and stay null before that.
     */
    private var selectAllView: View? = null
    private var selectAllText: TextView? = null
    private var selectAllCheckBox: COUICheckBox? = null

    private lateinit var binding: ActivityItemDetailLayoutBinding

    /** currently locale, avoid [onConfigurationChanged] is called when orientation changed*/
    private var currentLocale: Locale? = null
    /**
     * Released in onDestroy and given every configuration change in onConfigurationChanged.
     */
    private var buttonWrap: SingleButtonWrap? = null

    override fun getBackgroundDrawable(): Drawable? {
        return ContextCompat.getDrawable(this, com.oplus.sauaar.R.drawable.coui_back_arrow)
    }

    override fun getLayoutMode(): Int {
        return 0
    }

    val viewModel: ItemDetailViewModel by viewModels()

    override fun shouldRegisterZenlaRel(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate savedInstanceState:$savedInstanceState")
        // On recreation with saved state but no group in the view model there is nothing to show,
        // so the activity finishes before inflating the layout; the early return also leaves
        // binding uninitialized.
        if (savedInstanceState != null && viewModel.detailGroupList == null) {
            BackupLogger.d(TAG, "groupItem is null")

            //直接finish
            finish()
            return
        }

        // All three flags come from the same extra, so at most one is true; a missing extra reads
        // as 0 and leaves all three false. For example, start_from = 3 sets only dataReady.
        intent?.apply {
            viewModel.dataReady =
                getIntExtra(EXTRA_START_FROM, 0) == START_FROM_SOURCE_3
            viewModel.skipRecommendation =
                getIntExtra(EXTRA_START_FROM, 0) == START_FROM_SOURCE_2
            viewModel.startFrom =
                getIntExtra(EXTRA_START_FROM, 0) == START_FROM_SOURCE_1
        }


        binding = DataBindingUtil.setContentView(this, R.layout.activity_item_detail_layout)
        binding.lifecycleOwner = this
        currentLocale = resources.configuration.locale
        viewModel.collectCheckedItems()

        initRecyclerView()
        observeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        buttonWrap?.release()
    }

    private fun initRecyclerView() {
        // The adapter gets the inverse of startFrom and its own copy of the category title ids;
        // each checkbox toggle is forwarded to updateChecked.
        adapter = GroupItemDetailAdapter(this, !viewModel.startFrom, viewModel.categoryTitleIds.toMutableList()).apply {
            setOnItemCheckedListener { iItem, isChecked: Boolean ->
                viewModel.updateChecked(iItem, isChecked)
            }
        }
        buttonWrap = SingleButtonWrap(binding.assertButton, 6)
        binding.assertButton.setOnClickListener {
            // Ignores rapid repeat taps so the group is not saved and finished twice.
            if (!ClickUtils.isFastClick()) {
                saveAndFinish()
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.visibility = View.VISIBLE
        // The concat adapter is used only for the group that has the extra header row; otherwise
        // positions equal item indices.
        binding.recyclerView.adapter = if(isSuperApp) concatAdapter else adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // headerIndex is an item index; adding 1 turns it into a RecyclerView position
                // when the header row exists. For example, 5 becomes 6.
                var headerIndex =
                    viewModel.headerIndex
                if (isSuperApp) {
                    headerIndex += 1
                }
                // Posting defers the top view update until after the current scroll callback; the
                // shifted header index is passed as updateTopView's footerIndex argument.
                recyclerView.post {
                    updateTopView(binding, firstVisibleItemPosition, headerIndex, isSuperApp)
                }
            }
        })
        // Data is loaded and an entry event is reported only when a group exists. Ids "9" and "10"
        // also report a tips event when dataReady is set, and ids other than "8" to "11" report
        // nothing.
        viewModel.detailGroupList?.apply {
            viewModel.loadData()
            when (this.id) {
                "8" -> {
                    DcsEventUtil.reportCommonEvent(this@ItemDetailActivity, "enter_sys_data_detail")
                }

                "9" -> {
                    if (viewModel.dataReady ) {
                        DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "enter_application_detail_by_tips")
                    }
                    DcsEventUtil.reportCommonEvent(this@ItemDetailActivity, "enter_application_detail")
                }

                "10" -> {
                    if (viewModel.dataReady) {
                        DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "enter_app_data_detail_by_tips")
                    }
                    DcsEventUtil.reportCommonEvent(this@ItemDetailActivity, "enter_app_data_detail")
                }

                "11" -> {
                    DcsEventUtil.reportCommonEvent(this@ItemDetailActivity, "enter_super_app_detail")
                }
            }

        }

        // Bound after the adapter so the checkbox can start from the view model's current check
        // state.
        bindSelectAll(binding?.selectAllContainer?.root)
    }

    private fun bindSelectAll(p: View?) {
        selectAllView = p
        selectAllText = p?.findViewById<TextView>(R.id.select_all_text)
        selectAllCheckBox = p?.findViewById<COUICheckBox>(R.id.select_all_check)



        // 注入 ViewModel 给 Checkbox 赋初值
        selectAllCheckBox?.apply {
            setState(viewModel.checkState)
            val groupItem = viewModel.detailGroupList
            // For a removable group the checkbox is disabled and gets no click listener, so
            // select-all cannot be toggled.
            if (groupItem != null && groupItem.isRemovable) {
                this.isEnabled = false
            } else {
                setOnClickListener(View.OnClickListener { view -> viewModel.setAllChecked() })
            }
        }

    }

    /**
     *  Collects the item list and the main UI state of the view model.
     */
    private fun observeData() {
        BackupLogger.d(TAG, "intDataObserve")
        val detailViewModel = viewModel
        lifecycleScope.launch {
            // Each emission replaces the adapter data. dataReady is cleared after the first scroll
            // so later emissions do not move the list again.
            detailViewModel.itemsFlow.collect { items ->
                adapter?.setData(items)
                if (viewModel.dataReady) {
                    scrollToCheckedItem(items)
                    viewModel.dataReady = false
                }
            }
        }
        lifecycleScope.launch {
            // The group name and summary text are also cached in lastItemId and selectedId so
            // applyWindowStyle can restore the title and subtitle.
            detailViewModel.mainUiState.collect { state->
                BackupLogger.d(TAG, "mainUIFow:$state")
                selectAllCheckBox?.apply {
                    setState(state.selectFlag)
                }
                viewModel.size = state.selectSize
                setTitleText(
                    state.getGroupName(
                        this@ItemDetailActivity
                    )
                )
                detailViewModel.lastItemId = state.getGroupName(
                    this@ItemDetailActivity
                )
                // setSubtitleText is overridden below to write into the select-all label.
                setSubtitleText(state.getSummaryText(this@ItemDetailActivity))
                detailViewModel.selectedId = state.getSummaryText(this@ItemDetailActivity)
            }

        }
    }

    private fun saveAndFinish() {
        val groupItem = viewModel.detailGroupList
        if (groupItem != null) {
            BackupLogger.d(TAG, "saveDataAndFinish data:$groupItem")
            // The group travels through BigSizeDataHolder, not the result intent, which stays
            // empty; RESULT_OK is set even when there is no group.
            BigSizeDataHolder.putCachedObject(ITEM_DETAIL_LISTS_KEY, groupItem)
        }
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * The transition is overridden after super.finish so it replaces the default animation on
     * every finish path.
     */
    override fun finish() {
        super.finish()
        //使用上下动画代替系统左右动画
        overridePendingTransition(R.anim.no_anim, R.anim.slide_to_bottom)
    }

    @SuppressLint("NewApi")
    private fun scrollToCheckedItem(list: List<IItem>) {
        // dividerIndex moves to each priority-4 item met, and the loop stops at the first checked
        // item after one. Since index is greater than dividerIndex, index is at least 1. With a
        // divider at 3 and a checked item at 5, the plain list scrolls to position 4 (item 4).
        // With the header row it scrolls to position 5, which is also item 4. Either way the row
        // just above the checked item reaches the top.
        var dividerIndex = -1
        for ((index, item) in list.withIndex()) {
            if (item.priority == 4) {
                dividerIndex = index
            }
            if (dividerIndex != -1 && index > dividerIndex && item.isChecked) {
                (binding?.recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    (if (isSuperApp) index else index - 1),0
                )
                break
            }
        }
    }

    /**
     * @param firstVisibleItemPosition 首个可见项的索引
     * @param footerIndex index from which the top view is shown, -1 if none
     * @param isSuperApp whether the header adapter is placed before the items
     * @param isTopListUpdated shows the top view regardless of the position
     * */
    private fun updateTopView(
        binding: ActivityItemDetailLayoutBinding,
        firstVisibleItemPosition: Int = -1,
        footerIndex: Int = -1,
        isSuperApp: Boolean = false,
        isTopListUpdated: Boolean = false
    ) {
        // The outer test uses the passed index, but the inner tests read the view model's indices
        // and check the footer first, so the lower section wins. With header 2, footer 10 and the
        // header row present, positions 3 to 10 show titles [1] and [2], and positions 11 and up
        // show [3] and [4].
        if ((footerIndex != -1 && firstVisibleItemPosition >= footerIndex) || isTopListUpdated) {
            var groupTitle = ""
            var notRecommendTips = ""
            if (viewModel.footerIndex != -1 &&  firstVisibleItemPosition >= (viewModel.footerIndex + if(isSuperApp) 1 else 0)) {
                //显示不推荐
                if (viewModel.categoryTitleIds.size >= 5) {
                    groupTitle = getString(viewModel.categoryTitleIds[3])
                    notRecommendTips = getString(viewModel.categoryTitleIds[4])
                }
            } else if (viewModel.headerIndex != -1 &&  firstVisibleItemPosition >= (viewModel.headerIndex + if(isSuperApp) 1 else 0) ) {
                //显示推荐
                if (viewModel.categoryTitleIds.size >= 3) {
                    groupTitle = getString(viewModel.categoryTitleIds[1])
                    notRecommendTips = getString(viewModel.categoryTitleIds[2])
                }
            }
            binding.topView.visibility = View.VISIBLE
            binding.detailGroupTitle.text = groupTitle
            binding.detailNotRecommendTips.text = notRecommendTips
            // Consuming every touch keeps taps on the pinned view from reaching the list rows
            // underneath.
            binding.topView.setOnTouchListener { v, event -> true }//拦截点击
        } else {
            binding.topView.visibility = View.GONE
        }
    }

    /**
     * Re-reads the theme colors, reassigns the adapter so rows rebind, restores the cached title
     * and subtitle, and clears the icon cache.
     */
    override fun applyWindowStyle() {
        super.applyWindowStyle()
        val textColorPrimary = COUIContextUtil.getAttrColor(
            this, com.oplus.sauaar.R.attr.couiColorLabelPrimary)
        val textColorSecondary = COUIContextUtil.getAttrColor(
            this, com.oplus.sauaar.R.attr.couiColorLabelSecondary)
        selectAllCheckBox?.refresh()
        selectAllText?.setTextColor(textColorPrimary)
        binding.recyclerView.adapter = if(isSuperApp) concatAdapter else adapter
        binding.recyclerView.refresh()
        binding.appBarLayout.refreshDivider()
        binding.topView.setBackgroundColor(
            COUIContextUtil.getAttrColor(
                this, com.oplus.sauaar.R.attr.couiColorBackgroundWithCard))
        binding.detailNotRecommendTipsLayout.background = getDrawable(R.drawable.new_top_tips_background)
        binding.hotTipIcon.setImageResource(R.drawable.ic_warning_icon)
        binding.detailGroupTitle.setTextColor(textColorSecondary)
        binding.detailNotRecommendTips.setTextColor(textColorSecondary)
        binding.bottomDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.divide_color))
        viewModel.lastItemId?.let { setTitleText(it) }
        viewModel.selectedId?.let { setSubtitleText(it) }
        IconBindingHelper.clearImageCache()
    }

    /**
     * Comparing locales skips rotation-only changes; only a language change reformats the subtitle
     * from the cached size and rebinds the list. buttonWrap gets every change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //  intend to avoid multiple callback caused by orientation changed
        if (currentLocale != newConfig.locale) {
            BackupLogger.d(TAG, "onConfigurationChanged, language change")
            currentLocale = newConfig.locale
            val formatSize: String = FormatUtils.formatFileSizeShort(this, viewModel.size)
            viewModel.lastItemId?.let { setTitleText(it) }
            val formattedSize = getString(R.string.selected_size, formatSize)
            setSubtitleText(formattedSize)
            binding.recyclerView.adapter = if(isSuperApp) concatAdapter else adapter
        }
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    override fun getNavigationState(): NavigationState {
        return if (StatusBarUtil.isGestureNavigation()) NavigationState.TRANSPARENT else NavigationState.NORMAL
    }

    /**
     * The bottom padding is the given height plus a small fixed dimension, so the last row stays
     * clear of the bottom bar.
     */
    override fun applyContainerBottomPadding(vicChromeHeight: Int) {
        val smallPadding =
            resources.getDimensionPixelOffset(com.oplus.sauaar.R.dimen.coui_list_to_ex_bottom_padding)
        val target = binding.recyclerView
        target.setPadding(
            target.paddingLeft,
            target.paddingTop,
            target.paddingRight,
            vicChromeHeight + smallPadding
        )
    }

    /**
     * The subtitle is shown in the select-all label, not in the toolbar.
     */
    override fun setSubtitleText(subtitle: CharSequence) {
        selectAllText?.setText(subtitle)
    }

    override fun handleOnBackPressed() {
        // Items are restored before saveAndFinish, so the cached group reflects the restored
        // state.
        viewModel.restoreItems()
        saveAndFinish()
        super.handleOnBackPressed()
    }

    companion object {
        /**
         * Each value sets one view model flag in onCreate: 1 sets startFrom, 2 sets
         * skipRecommendation and 3 sets dataReady.
         */
        const val START_FROM_SOURCE_1 = 1
        const val START_FROM_SOURCE_2 = 2
        const val START_FROM_SOURCE_3 = 3
        const val EXTRA_START_FROM = "start_from"

        const val TAG = "ItemDetailActivity"

        const val ITEM_DETAIL_LISTS_KEY = "itemDetailLists"
    }
}
