/*
 * Backs an expandable list of question groups, each holding a title and a list of answer items. It
 * gives every group and answer row a position type so that the row backgrounds join into rounded
 * cards. Callers fill the public groups list, and the count, lookup and view calls read it by
 * index on every call, so the list must stay in step with what the view has shown. getItemType
 * serves both row kinds: group rows pass their expansion flag and child rows pass their last-child
 * flag. Its result sets the background shape and, for group rows, the title margins. Highlighting
 * stores one group index and invalidates the data set so that the list rebuilds its rows with the
 * new tint.
 */
package com.oplus.melsaren.activity.question

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.databinding.ExpandableListChildItemBinding
import com.oplus.backuprestore.databinding.ExpandableListGroupItemBinding

class QuestionListAdapter : BaseExpandableListAdapter() {
    /**
     * Ids and item types are computed from indexes into this list, so reordering or removing
     * entries changes them for every later row.
     */
    val groups: MutableList<QuestionGroup> = ArrayList()

    //-1时表示没有高亮item
    private var highlightedPosition = -1


    /**
     *@param position 当前指代位于上层Group
     **/
    fun getItemType(position: Int, isGroupExpanded: Boolean?, isLastChild: Boolean?): Int {
        //ONLY 1 GROUP
        if (groups.size == 1 && ((isGroupExpanded == false) || (groups[position].answerItem.isEmpty()))) {
            // A single group becomes one card rounded at both ends when it is collapsed or has no
            // answers. With one expanded group that has answers, the group row falls through and
            // gets type 1. Its children pass null for the expansion flag, so they skip the type 1
            // branch and get 3 for the last child and 2 for the others.
            return 4
        } else if ((position == 0 && isGroupExpanded != null)) {
            //开头圆角
            return 1
        } else if (position == groups.size - 1 && ((isGroupExpanded == false) || groups[position].answerItem.isEmpty() || (isLastChild == true))) {
            //结尾圆角
            return 3
        } else {
            // Example with three groups where the last one is expanded and holds two answers: the
            // row for group 2 gets 2 because isLastChild is null, child 0 gets 2, and child 1 gets
            // 3. Child rows never get type 1.
            return 2
        }
    }


    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groups[groupPosition].answerItem[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Child ids repeat in each group; BaseExpandableListAdapter's combined ids pair them with
        // the group id.
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup,
    ): View {
        // Reuses the binding kept in a recycled view's tag when it is a child binding. Otherwise,
        // including when a group row's view is passed in, it inflates a new child layout.
        val binding: ExpandableListChildItemBinding =
            (convertView?.tag as? ItemBindingHolder)?.binding as? ExpandableListChildItemBinding
                ?: DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context), R.layout.expandable_list_child_item, parent, false
                ).also {
                    // Tagging the root lets later calls with this view as convertView skip
                    // inflation.
                    it.root.tag = ItemBindingHolder(it)
                } as ExpandableListChildItemBinding

        // Bind the child data to the layout
        binding.childItem = getChild(groupPosition, childPosition) as AnswerItem
        // Applies childItem at once, so the returned view already shows the new answer.
        binding.executePendingBindings()
        // A null expansion flag keeps child rows out of the top-rounded type, and isLastChild
        // decides whether the last group's final answer closes the card.
        binding.itemBackgroundView.setPositionInGroup(getItemType(groupPosition,null, isLastChild))
        // 检测高亮列表
        if (groupPosition == highlightedPosition) {
            // Every answer row of the highlighted group is tinted, not just one answer.
            binding.expandChildText.setBackgroundColor(
                COUIContextUtil.getAttrColor(
                    parent.context, com.support.appcompat.R.attr.couiColorContainerYellow
                )
            )
        } else {
            // Resetting matters because a recycled view may still carry an earlier highlight.
            binding.expandChildText.setBackgroundColor(
                ContextCompat.getColor(parent.context, R.color.transparent)
            )
        }
        return binding.root
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A group whose answer list is empty counts as a closed end in getItemType.
        return groups[groupPosition].answerItem.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return groups[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup
    ): View {

        // Same reuse as for child rows: the binding comes from a tagged recycled view, or a new
        // group layout is inflated.
        val binding: ExpandableListGroupItemBinding =
            (convertView?.tag as? ItemBindingHolder)?.binding as? ExpandableListGroupItemBinding
            ?: DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), R.layout.expandable_list_group_item, parent, false
            ).also {
                it.root.tag = ItemBindingHolder(it)
            } as ExpandableListGroupItemBinding

        // Bind the group data to the layout
        binding.title = groups[groupPosition].groupTitle
        binding.executePendingBindings()
        // Set on every bind, because a recycled view may come from a row in the other state.
        binding.rotateIndicator.setExpanded(isExpanded, false)
        val itemType = getItemType(groupPosition,isExpanded, null)
        // Both margins are rewritten in each branch below because a recycled view keeps the values
        // from its previous row.
        val params = binding.expandParentText.layoutParams as ConstraintLayout.LayoutParams
        if (itemType == 1) {
            //开头圆角时，距顶部多一点距离
            params.topMargin = parent.resources.getDimensionPixelSize(R.dimen.question_list_margin_top)
            params.bottomMargin = 0
        } else if (itemType == 2) {
            //间隔部分顶底全为0
            params.topMargin = 0
            params.bottomMargin = 0
        } else if (itemType == 3) {
            //结尾圆角，距底部多一点距离
            params.topMargin = 0
            params.bottomMargin = parent.resources.getDimensionPixelSize(R.dimen.question_list_margin_bottom)
        } else if (itemType == 4) {
            //全圆角，距顶部、底部多一点距离
            params.topMargin = parent.resources.getDimensionPixelSize(R.dimen.question_list_margin_top)
            params.bottomMargin= parent.resources.getDimensionPixelSize(R.dimen.question_list_margin_bottom)
        }

        // The background gets the same type that chose the margins, so its shape and spacing
        // agree.
        binding.itemBackgroundView.setPositionInGroup(itemType)
        return binding.root
    }

    fun highlightGroup(position: Int, isHighlight: Boolean) {
        // Only one group can be highlighted at a time; passing false clears the stored index even
        // if it belonged to a different group.
        highlightedPosition = if (isHighlight) position else -1
        // 触发数据源刷新
        notifyDataSetInvalidated()
    }


    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    //给原视图打的缓存标记
    inner class ItemBindingHolder(
        var binding: ViewDataBinding
    )
}
