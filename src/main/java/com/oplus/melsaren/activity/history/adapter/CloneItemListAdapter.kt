/*
 * Shows clone-history report rows in a RecyclerView as a flat list built from a list of groups.
 * setReportGroupList stores the groups, and rebuildItemList flattens them into items, which every
 * lookup, view type and card position reads. A group's children come right after it only while the
 * group is both visible and expandable. Tapping an expandable group row updates the matching
 * stored group, rebuilds and redraws the list, then reports that group to the click listener.
 */
package com.oplus.melsaren.activity.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.selection.updateCheckedState
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.ItemChildMelsaRenReportBinding
import com.oplus.backuprestore.databinding.ItemParentMelsaRenReportBinding
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportDataItem
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportGroupItem
import com.oplus.melsaren.activity.newphone.adapter.viewholder.ChildItemViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.GroupItemViewHolder
import com.oplus.melsaren.utils.IconBindingHelper

class CloneItemListAdapter(private val context: Context) : RecyclerView.Adapter<DataViewHolder>() {
    companion object {
        const val TAG = "CloneItemListAdapter"
    }

    /**
     * Flattened rows on screen, rebuilt from groupItems by rebuildItemList; every position
     * RecyclerView passes in indexes into this list.
     */
    private val items: MutableList<IItem> = mutableListOf()

    /**
     * Source groups as last given to setReportGroupList; collapseGroup looks groups up here by id,
     * not in items.
     */
    private val groupItems: MutableList<IGroupItem> = mutableListOf()

    /**
     * Called with the stored group after a tap on an expandable group has rebuilt the list; stays
     * null until setItemClickListener is called.
     */
    private var onItemClickListener: ((IGroupItem) -> Unit)? = null

    /**
     * Does nothing when the row is not a ReportDataItem. executePendingBindings applies the new
     * item to the layout at once, before the card background, icon and divider are set.
     */
    private fun bindChildItem(holder: ChildItemViewHolder, position: Int) {
        (getItem(position) as? ReportDataItem)?.let { childItem ->
            holder.binding.apply {
                reportItemBackground.positionInGroup = getPositionInGroup(position)
                item = childItem
                reportItemTips.isVisible = false
                executePendingBindings()
                reportItemBackground.refreshCardBg(0)
                IconBindingHelper.loadHistoryIcon(reportItemIcon, childItem.id, childItem.description)
                itemDivider.setImageVisibilityByPosition(position, itemCount)
            }
        }
    }

    /**
     * Binds an IReportGroupItem row and always hides its update button and tips; rows of any other
     * type are left unbound.
     */
    private fun bindGroupItem(holder: GroupItemViewHolder, position: Int) {
        (getItem(position) as? IReportGroupItem)?.let { groupItem ->
            holder.binding.apply {
                reportItemBackground.positionInGroup = getPositionInGroup(position)
                itemData = groupItem
                executePendingBindings()
                reportItemBackground.refreshCardBg(0)
                reportItemUpdateButton.isVisible = false
                reportItemTips.isVisible = false
                IconBindingHelper.loadHistoryIcon(reportItemIcon, groupItem.id, groupItem.description)
                itemDivider.setImageVisibilityByPosition(position, itemCount)
            }
        }
    }

    /**
     * Lighter rebind for payload updates: refreshes only the card shape, the indicator's rotation
     * and the divider, leaving itemData as it is.
     */
    private fun bindGroupExpandState(holder: GroupItemViewHolder, position: Int) {
        (getItem(position) as? IGroupItem)?.let { groupItem ->
            holder.binding.apply {
                reportItemBackground.positionInGroup = getPositionInGroup(position)
                reportItemBackground.refreshCardBg(0)
                IconBindingHelper.bindRotateState(expandListItemIndicator, groupItem)
                itemDivider.setImageVisibilityByPosition(position, itemCount)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
     * layout params resolve against it.
     */
    private fun createChildViewHolder(parent: ViewGroup): ChildItemViewHolder {
        return ChildItemViewHolder(
            DataBindingUtil.inflate<ItemChildMelsaRenReportBinding>(
                LayoutInflater.from(context),
                R.layout.item_child_phone_clone_report,
                parent,
                false
            )!!
        )
    }

    /**
     * The listener reads holder.binding.itemData at tap time, so a recycled holder acts on
     * whichever group it currently shows.
     */
    private fun createGroupViewHolder(parent: ViewGroup): GroupItemViewHolder {
        return GroupItemViewHolder(
            DataBindingUtil.inflate<ItemParentMelsaRenReportBinding>(
                LayoutInflater.from(context),
                R.layout.item_parent_phone_clone_report,
                parent,
                false
            )!!
        ).apply { itemView.setOnClickListener { onGroupItemClick(this) } }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Ids are row positions, so a row's id changes whenever rows before it are added or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    // View type 1 is a group row, 2 a child row
    override fun getItemViewType(index: Int): Int {
        // Each item's priority serves as its view type; indices outside the list fall back to
        // group type 1.
        if (index in 0..<itemCount) {
            return items[index].priority
        }
        return 1
    }

    /**
     * Returns null for any index outside items, such as -1 or itemCount.
     */
    fun getItem(index: Int): IItem? {
        if (index in items.indices) {
            return items[index]
        }
        return null
    }

    // Card position codes: 1 top, 2 center, 3 bottom, 4 alone
    fun getPositionInGroup(index: Int): Int {
        // Neighbour checks accept any group or child row, not only one of the same kind. With
        // three rows, index 0 has no previous row and gets 1, index 1 has both neighbours and gets
        // 2, and index 2 has no next row and gets 3; a single row gets 4.
        val isPreviousSameType = isGroupOrChildType(index - 1)
        val isNextSameType = isGroupOrChildType(index + 1)
        return when {
            isPreviousSameType && isNextSameType -> 2
            isPreviousSameType -> 3
            !isNextSameType -> 4
            else -> 1
        }
    }

    private fun onGroupItemClick(holder: GroupItemViewHolder) {
        holder.binding.itemData?.let {
            // Only expandable groups react to taps; the log line is written either way.
            if (it.isExpandable) {
                collapseGroup(it)
            }
            BackupLogger.d(
                TAG,
                "onItemClick expand:${it.isExpandable} childExpandState:${it.isGroupVisible}"
            )
        }
    }

    private fun isGroupOrChildType(index: Int): Boolean {
        // False for out-of-range indices, which is how the first and last rows get their top and
        // bottom codes.
        return index in items.indices && (getItemViewType(index) == 1 ||
                getItemViewType(index) == 2)
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        holder.itemPosition = position
        when (holder) {
            is GroupItemViewHolder -> bindGroupItem(holder, position)
            is ChildItemViewHolder -> bindChildItem(holder, position)
        }
    }

    override fun onBindViewHolder(
        holder: DataViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.itemPosition = position
        // An empty payload list means a full rebind; a non-empty one rebinds only a group row's
        // expand state, and child rows get nothing new.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (holder is GroupItemViewHolder) {
            bindGroupExpandState(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        // Unknown view types are built as group rows, matching getItemViewType's fallback.
        return when (viewType) {
            1 -> createGroupViewHolder(parent)
            2 -> createChildViewHolder(parent)
            else -> createGroupViewHolder(parent)
        }
    }

    private fun rebuildItemList() {
        items.clear()
        // Each group is followed directly by its children, so a child's position depends on how
        // many earlier groups are open.
        for (group in groupItems) {
            items.add(group)
            if (group.isGroupVisible && group.isExpandable) {
                items.addAll(group.childItems)
            }
        }
    }

    fun setItemClickListener(listener: (IGroupItem) -> Unit) {
        onItemClickListener = listener
    }

    fun setReportGroupList(groupList: List<ReportGroupItem>) {
        groupItems.clear()
        groupItems.addAll(groupList)
        rebuildItemList()
        notifyDataSetChanged()
        BackupLogger.d(
            TAG, "setReportGroupList: groupSize=${groupList.size}, dataSize=${items.size}"
        )
    }

    private fun collapseGroup(groupItem: IReportGroupItem) {
        // Matches by id, so the first stored group with that id is changed even if the tapped
        // object is another instance; with no match nothing is rebuilt and the listener is not
        // called.
        groupItems.firstOrNull { it.id == groupItem.id }
            ?.apply {
                // Runs on the stored group before rebuilding, so whatever it leaves in
                // isGroupVisible and isExpandable decides whether the children appear.
                updateCheckedState()
                rebuildItemList()
                notifyDataSetChanged()
            }?.also {
                // Receives the same stored group, after notifyDataSetChanged has run.
                onItemClickListener?.invoke(it)
            }
    }
}
