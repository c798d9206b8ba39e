/*
 * Drives a COUI expandable list in which each group is an UnSupportItemInfo taken from the public
 * groups list, and its children are that item's tips entries. onCreateGroupView and
 * onCreateChildView inflate data-bound rows. onBindGroupView and onBindChildView cast the holder
 * to ParentViewHolder or ChildrenViewHolder and hand it the positions. bindGroup derives hasNumber
 * from titleResId, and that flag then drives the title row, the summary icon and the summary
 * padding. Nothing in this adapter signals a change after groups is edited, so a caller must
 * notify the list after changing groups.
 */
package com.oplus.melsaren.activity.oldphone.adapter

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.databinding.ExpandableListChildItemUnsupportBinding
import com.oplus.backuprestore.databinding.ExpandableListGroupItemUnsupportBinding
import ui.model.TipsItem
import ui.model.UnSupportItemInfo

/**
 * 不支持项的可展开列表适配器
 */
class UnSupportAdapter(private val mContext: Context) : COUIExpandableRecyclerView.Adapter() {
    /**
     * Read through the context on every access instead of being cached.
     */
    private val resources: Resources
        get() = mContext.resources
    /**
     * Positions in this list are the indices used by every getter and bind call.
     */
    val groups: MutableList<UnSupportItemInfo> = ArrayList()

    override fun getGroup(groupPosition: Int): UnSupportItemInfo = groups[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any =
        groups[groupPosition].tips[childPosition]

    /**
     * The child id is only its index inside its group, so child 0 of every group has id 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun getChildrenCount(groupPosition: Int) = groups[groupPosition].tips.size

    override fun getGroupCount() = groups.size

    /**
     * The group id equals its position, so a group's id changes when groups is reordered.
     */
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    /**
     * The cast relies on onCreateChildView being the only source of child holders. itemType is
     * ignored, so there is just one child layout.
     */
    override fun onBindChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        holder: RecyclerView.ViewHolder,
    ) {
        (holder as ChildrenViewHolder).bindChild(groupPosition, childPosition)
    }

    /**
     * The cast relies on onCreateGroupView creating every group holder.
     */
    override fun onBindGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        holder: RecyclerView.ViewHolder,
    ) {
        (holder as ParentViewHolder).bindGroup(groupPosition, isExpanded)
    }

    override fun onCreateChildView(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ExpandableListChildItemUnsupportBinding =
            DataBindingUtil.inflate(inflater, R.layout.expandable_list_child_item_unsupport, parent, false)
        return ChildrenViewHolder(binding)
    }

    override fun onCreateGroupView(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder{
        val inflater = LayoutInflater.from(parent.context)
        val binding: ExpandableListGroupItemUnsupportBinding =
            DataBindingUtil.inflate(inflater, R.layout.expandable_list_group_item_unsupport, parent, false)
        return ParentViewHolder(binding)
    }

    /**
     * Intentionally empty: nothing is restored for a holder.
     */
    override fun onRestoreView(holder: RecyclerView.ViewHolder?, flatListPos: Int) {
    }

    inner class ParentViewHolder(dataBinding: ExpandableListGroupItemUnsupportBinding) :
        RecyclerView.ViewHolder(dataBinding.root) {
        val binding: ExpandableListGroupItemUnsupportBinding = dataBinding

        fun bindGroup(position: Int, isExpanded: Boolean) {
            // An out-of-range position returns early and leaves the recycled row showing its
            // previous content.
            if (position >= 0 && position < groups.size) {
                val item = groups[position]
                // A title resource switches the row to the title form. Without one, the row shows
                // a summary icon and padded summary text instead.
                val hasNumber = item.titleResId != null

                binding.item = item

                binding.rotateIndicator.setExpanded(isExpanded, false)
                item.imageResId?.let(binding.panelItemIcon::setImageResource)

                bindStatus(binding, item, hasNumber)

                binding.panelItemSummary.setText(item.summaryResId)

                applyPanelPadding(binding, item, hasNumber)

                applyTopMargin(binding, position, item)

                // Flushes the new item into the views now, so a recycled row does not draw the old
                // item's bound values for a frame.
                binding.executePendingBindings()

                // The value passed here depends on the expansion state: 1 when expanded, 4 when
                // collapsed. Child rows always pass 3.
                binding.itemBackgroundView.setPositionInGroup(if (isExpanded) 1 else 4)
            }
        }

        private fun applyTopMargin(
            binding: ExpandableListGroupItemUnsupportBinding,
            position: Int,
            item: UnSupportItemInfo,
        ) {
            // Example: position 0 with isHeadViewShown gives the single margin, position 3 with it
            // gives the large margin, and any row without it gives the normal margin.
            val topMargin = when {
                (position != 0) && item.isHeadViewShown -> R.dimen.expandable_large_top_margin
                (position == 0) && item.isHeadViewShown -> R.dimen.expandable_single_top_margin
                else -> R.dimen.expandable_normal_top_margin
            }

            binding.headTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                this.topMargin = resources.getDimensionPixelOffset(topMargin)
            }
        }

        private fun applyPanelPadding(
            binding: ExpandableListGroupItemUnsupportBinding,
            item: UnSupportItemInfo,
            hasNumber: Boolean,
        ) {
            // A sub-image moves the summary's start margin to the wider title padding. Without
            // one, it uses the plain text margin.
            val startRes = if (item.subImageResId != null) {
                R.dimen.unsupport_panel_item_title_padding_start
            } else {
                R.dimen.expandable_text_margin
            }

            binding.panelItemSummary.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = resources.getDimensionPixelOffset(startRes)
            }

            val bottomDimen = resources.getDimensionPixelOffset(R.dimen.not_support_panel_item_text_padding)
            // With a title, the summary padding is top 0 and bottom N. Without a title, it is N on
            // both sides, where N is the panel text padding.
            val topDimen = 0.takeIf { hasNumber } ?: bottomDimen
            binding.panelItemSummary.setPadding(
                binding.panelItemSummary.paddingLeft,
                topDimen,
                binding.panelItemSummary.paddingRight,
                bottomDimen
            )
        }

        private fun bindStatus(
            binding: ExpandableListGroupItemUnsupportBinding,
            item: UnSupportItemInfo,
            hasNumber: Boolean,
        ) {
            // The whole title layout is removed from layout when there is no titleResId, not just
            // hidden.
            binding.titleLayout.visibility = if (hasNumber) View.VISIBLE else View.GONE
            // Without a title, the summary icon uses subImageResId, falls back to imageResId, and
            // is hidden when both are null.
            if (hasNumber) {
                item.titleResId?.let(binding.panelItemTitle::setText)
                binding.panelItemSummaryIcon.visibility = View.GONE
            } else {
                (item.subImageResId ?: item.imageResId)
                    ?.also {
                        binding.panelItemSummaryIcon.setImageResource(it)
                        binding.panelItemSummaryIcon.visibility = View.VISIBLE
                    } ?: run { binding.panelItemSummaryIcon.visibility = View.GONE }
            }
        }
    }

    inner class ChildrenViewHolder(dataBinding: ExpandableListChildItemUnsupportBinding) :
        RecyclerView.ViewHolder(dataBinding.root) {
        val binding: ExpandableListChildItemUnsupportBinding = dataBinding
        fun bindChild(groupPosition: Int, childPosition: Int) {
            // This relies on the group's tips entries being TipsItem, since the cast is unchecked
            // by any type test.
            binding.item = groups[groupPosition].tips[childPosition] as TipsItem
            binding.executePendingBindings()

            // Every child row passes the same position value regardless of whether it is the last
            // child.
            binding.itemBackgroundView.setPositionInGroup(3)
        }
    }
}
