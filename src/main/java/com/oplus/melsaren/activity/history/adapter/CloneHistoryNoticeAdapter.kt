/*
 * Feeds an expandable list in which each UserNoticeItem is a group row, and some groups have one
 * child row that shows the item's summary text. setData sorts the incoming notices and replaces
 * the stored list. Every count, id and bind call then reads that list live by position. Group rows
 * resolve their title and summary from the item's own string names, or from CloneHistoryManager by
 * noticeId when a name is absent, and set text, icon, indicator and head margin. Child rows go
 * through getChild, which resolves the summary name into display text.
 */
package com.oplus.melsaren.activity.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.ExpandableListChildItemUnsupportBinding
import com.oplus.backuprestore.databinding.ExpandableListGroupItemNoticeBinding
import com.oplus.melsaren.activity.history.CloneHistoryManager
import com.oplus.melsaren.utils.StringResourceUtils
import app.clone.notice.UserNoticeItem
import ui.model.TipsItem

class CloneHistoryNoticeAdapter(context: Context) :
    COUIExpandableRecyclerView.Adapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
    /**
     * All string and dimension lookups go through this application context, so the adapter keeps
     * no reference to the context passed in.
     */
    private val appContext: Context = context.applicationContext
    /**
     * This list is public and mutable, and getGroupCount and bindTo read it directly, so code that
     * edits it outside setData must send its own notify call.
     */
    val items: MutableList<UserNoticeItem> = mutableListOf()

    companion object {
        const val TAG = "CloneHistoryNoticeAdapter"
        const val VIEW_TYPE_GROUP = 0
        const val VIEW_TYPE_CHILD = 1
    }

    /**
     * Only reached for groups where getChildrenCount returned 1, so summaryId is non-empty
     * here; childPosition is ignored because each group has at most one child.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): TipsItem {
        val group = getGroup(groupPosition)
        val infoStringResName = StringResourceUtils.getStringByName(
            appContext,
            group.summaryId
        )
        return TipsItem(infoStringResName)
    }

    override fun getGroup(groupPosition: Int): UserNoticeItem {
        return items[groupPosition]
    }

    fun setData(items: List<UserNoticeItem>) {
        this.items.clear()
        // Sorting by sortIndex happens before the items are stored, so group positions, ids
        // and the first-item margin rule all follow this order rather than the caller's order.
        val sortedItems = items.sortedWith(NoticeIdComparator())
        this.items.addAll(sortedItems)
        BackupLogger.d(TAG, "setData: ${this.items.size} items")
        notifyDataSetChanged()
    }

    /**
     * A group has at most one child, so every child that can exist here gets id 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Out-of-range positions are answered with 0 rather than reaching getGroup. For example,
        // position 5 with three items would otherwise throw from the list lookup.
        if (items.size <= groupPosition || groupPosition < 0) {
            return 0
        }
        val noticeItem = getGroup(groupPosition)
        // A notice with displayType 1 never expands, even when it is a group with a summary;
        // the checks below also keep getChild from being reached without a summary name.
        return if (noticeItem.displayType == 1) {
            0
        } else if (!noticeItem.isGroup) {
            0
        } else if (noticeItem.summaryId.isNullOrEmpty()) {
            0
        } else {
            1
        }
    }

    override fun getGroupCount(): Int {
        return items.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Ids are sorted positions, so after setData reorders the data, an id follows the slot and
        // not a particular notice.
        return groupPosition.toLong()
    }

    override fun onBindChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as ChildrenViewHolder).bindChild(
            groupPosition,
            childPosition
        )
    }

    override fun onBindGroupView(groupPosition: Int, isExpanded: Boolean, holder: RecyclerView.ViewHolder) {
        (holder as ParentViewHolder).bindTo(groupPosition, isExpanded)
    }

    override fun onCreateChildView(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val itemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.expandable_list_child_item_unsupport,
            parent,
            false
        ) as ExpandableListChildItemUnsupportBinding
        return ChildrenViewHolder(itemBinding)
    }

    override fun onCreateGroupView(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val itemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.expandable_list_group_item_notice,
            parent,
            false
        ) as ExpandableListGroupItemNoticeBinding
        return ParentViewHolder(itemBinding)
    }

    override fun onRestoreView(holder: RecyclerView.ViewHolder?, flatListPos: Int) {
    }

    inner class ParentViewHolder(dataBinding: ExpandableListGroupItemNoticeBinding) : RecyclerView.ViewHolder(dataBinding.root) {
        val binding = dataBinding

        fun bindTo(groupPosition: Int, isExpanded: Boolean) {
            // An out-of-range position returns early, and the recycled holder keeps whatever it
            // showed before.
            if (groupPosition < 0 || groupPosition >= items.size) return
            val item = getGroup(groupPosition)
            binding.item = item
            val noticeId = item.noticeId
            // The icon always comes from noticeId, while title and summary prefer the item's
            // string names. For example, a null or empty titleId falls back to
            // getTitleResId(noticeId), and a non-empty one is looked up by name.
            val iconResId = CloneHistoryManager.getIconResId(noticeId)
            val titleResId = if (item.titleId.isNullOrEmpty()) {
                CloneHistoryManager.getTitleResId(noticeId)
            } else {
                StringResourceUtils.getResourceId(
                    appContext,
                    item.titleId
                )
            }
            val summaryResId = if (item.summaryId.isNullOrEmpty()) {
                CloneHistoryManager.getSummaryResId(noticeId)
            } else {
                StringResourceUtils.getResourceId(
                    appContext,
                    item.summaryId
                )
            }

            // 获取解析后的字符串
            val resolvedTitle = StringResourceUtils.getStringById(appContext, titleResId)
            val resolvedSummary = StringResourceUtils.getStringById(appContext, summaryResId)

            BackupLogger.d(
                TAG, "bindTo: groupPosition=$groupPosition, " +
                    "noticeId=${item.noticeId}, title=$resolvedTitle, desc=$resolvedSummary"
            )

            // 直接设置TextView的文本
            binding.panelItemTitle.text = resolvedTitle
            binding.panelItemSummary.text = resolvedSummary
            binding.panelItemIcon.setImageResource(iconResId)

            // The indicator is set on every bind, so a recycled holder cannot keep the expansion
            // state of its previous group.
            binding.rotateIndicator.setExpanded(isExpanded, false)
            val topMargin = calculateTopMargin(groupPosition, item)
            val headTitle = binding.headTitle
            // The cast needs the head title's layout params to be margin params. Assigning them
            // back is what makes the changed margin take effect in layout.
            val params = headTitle.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = topMargin
            headTitle.layoutParams = params
            binding.itemBackgroundView.setPositionInGroup(if (isExpanded) 1 else 4)
            // Pending bindings on the newly set item are applied within this bind call instead of
            // on a later frame.
            binding.executePendingBindings()
        }

        /**
         * The two head-view branches cannot both match, so the order of the cases only matters for
         * the fallback. With isShowHeadView true, position 0 gets the single margin and position 2
         * gets the large margin. Any item with it false gets the normal margin.
         */
        private fun calculateTopMargin(groupPosition: Int, item: UserNoticeItem): Int {
            return when {
                // 非第一项且需要显示头部视图
                groupPosition != 0 && item.isShowHeadView -> {
                    appContext.resources.getDimensionPixelOffset(R.dimen.expandable_large_top_margin)
                }
                // 第一项且需要显示头部视图
                groupPosition == 0 && item.isShowHeadView -> {
                    appContext.resources.getDimensionPixelOffset(R.dimen.expandable_single_top_margin)
                }
                // 默认情况
                else -> {
                    appContext.resources.getDimensionPixelOffset(R.dimen.expandable_normal_top_margin)
                }
            }
        }
    }

    inner class ChildrenViewHolder(dataBinding: ExpandableListChildItemUnsupportBinding) : RecyclerView.ViewHolder(
        dataBinding.root
    ) {
        val binding = dataBinding

        fun bindChild(
            groupPosition: Int,
            childPosition: Int
        ) {
            // The summary text is looked up by name from the group's summaryId on every bind, so
            // each bind shows the item currently in the list.
            val tipsItem = this@CloneHistoryNoticeAdapter.getChild(groupPosition, childPosition)
            binding.item = tipsItem
            binding.executePendingBindings()
            binding.itemBackgroundView.setPositionInGroup(3)
        }
    }

    /**
     * sortedWith is stable, so notices with equal sortIndex keep the order the caller passed in.
     */
    class NoticeIdComparator : Comparator<UserNoticeItem> {
        override fun compare(o1: UserNoticeItem, o2: UserNoticeItem): Int {
            // If sortIndex is nullable, compareValues places null ahead of every non-null value.
            return compareValues(o1.sortIndex, o2.sortIndex)
        }
    }
}
