/*
 * Shows a restore report as a RecyclerView list of group titles, tip banners, group rows, child
 * rows and dividers, each kind picked by the item's priority value. New data comes in through the
 * suspending submitList, which waits until AsyncListDiffer has diffed the list off the main thread
 * and applied it; every lookup then reads differ.currentList. Binding shapes each row by its
 * neighbours, by item state and by the list of not recommended packages. Clicks on expandable
 * group rows go to a listener the host sets. setShowIcon and setGroupClickListener should be
 * called before rows are bound, because nothing here rebinds existing rows when they change.
 */
package com.oplus.melsaren.activity.newphone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.databinding.ItemChildMelsaRenReportBinding
import com.oplus.backuprestore.databinding.ItemParentMelsaRenReportBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenReportDividerBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenReportGroupTitleBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenSuccessGroupTipBinding
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportDataItem
import com.oplus.melsaren.activity.newphone.adapter.viewholder.ChildItemViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.GroupDividerViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.GroupItemViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.GroupTitleViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.SuccessGroupTipViewHolder
import com.oplus.melsaren.utils.IconBindingHelper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The view type of each row is its item's priority, and the row's item decides which holder and
 * layout it gets. notRecommendedAppList holds package names, matched against child item
 * descriptions to pick the tip text.
 */
class MelsaRenReportAdapter(
    private val mContext: Context,
    private val notRecommendedAppList: List<String>
) : RecyclerView.Adapter<DataViewHolder>() {
    companion object {
        const val TAG = "MelsaRenReportAdapter"
    }

    /**
     * Only rows bound after a change load icons, since setShowIcon triggers no refresh.
     */
    private var mShowIcon = false

    /**
     * Created on first use and bound to this adapter, so each diff result is dispatched straight
     * to it as insert, remove, move or change notifications.
     */
    private val differ: AsyncListDiffer<IItem> by lazy {
        AsyncListDiffer(this, ReportDataItemDiffCallback())
    }

    /**
     * When this is null, clicks on group rows only log.
     */
    private var groupClickListener: ((IGroupItem) -> Unit)? = null
    /**
     * Indexes currentList directly, so a position outside the list throws instead of giving null.
     */
    fun getItem(position: Int): IItem? = differ.currentList[position]

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * The id is just the position, so an item's id changes whenever rows above it are added or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns -1 outside the list, so getPositionInGroup can ask about the neighbours of the first
     * and last rows without a range check.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= 0 && position < itemCount) {
            differ.currentList[position].priority
        } else
            -1
    }

    /**
     * Rows whose binding has no itemData do nothing. Only expandable groups reach the listener,
     * but every click is logged.
     */
    private fun onGroupItemClick(holder: GroupItemViewHolder) {
        holder.binding.itemData?.apply {
            if (isExpandable) {
                groupClickListener?.invoke(this)
            }
            BackupLogger.debug(
                TAG,
                "onCreateViewHolder, click expand:$isExpandable childExpandState:$isGroupVisible"
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        return when (viewType) {
            // Group rows are the only ones given a click listener.
            1 -> {
                DataBindingUtil.inflate<ItemParentMelsaRenReportBinding>(
                    LayoutInflater.from(mContext),
                    R.layout.item_parent_phone_clone_report,
                    parent,
                    false
                ).let { binding ->
                    GroupItemViewHolder(binding).also { holder ->
                        holder.itemView.setOnClickListener {
                            onGroupItemClick(holder)
                        }
                    }
                }
            }
            2 -> {
                DataBindingUtil.inflate<ItemChildMelsaRenReportBinding>(
                    LayoutInflater.from(mContext),
                    R.layout.item_child_phone_clone_report,
                    parent,
                    false
                ).let {
                    ChildItemViewHolder(it)
                }
            }

            5 -> {
                DataBindingUtil.inflate<ItemMelsaRenReportGroupTitleBinding>(
                    LayoutInflater.from(mContext),
                    R.layout.item_phone_clone_report_group_title,
                    parent,
                    false
                ).let { binding ->
                    GroupTitleViewHolder(binding)
                }
            }

            // Priorities 7 to 10 all share the tip banner layout. The binder adjusts only 7 and 9.
            7, 8, 9, 10 -> {
                DataBindingUtil.inflate<ItemMelsaRenSuccessGroupTipBinding>(
                    LayoutInflater.from(mContext),
                    R.layout.item_phone_clone_success_group_tip,
                    parent,
                    false
                ).let {
                    SuccessGroupTipViewHolder(it)
                }
            }
            else -> {
                DataBindingUtil.inflate<ItemMelsaRenReportDividerBinding>(
                    LayoutInflater.from(mContext),
                    R.layout.item_phone_clone_report_divider,
                    parent,
                    false
                ).let {
                    GroupDividerViewHolder(it)
                }
            }
        }
    }

    /**
     * Parent rows (1) and child rows (2) count as one block when rounding backgrounds.
     */
    private fun isGroupType(position: Int): Boolean {
        return getItemViewType(position) == 1 ||
            getItemViewType(position) == 2
    }

    /**
     * Gives 1 for the top of a block, 2 for the middle, 3 for the bottom and 4 for a lone row.
     * Example: with group rows at 3, 4 and 5 and a title at 2, row 3 gets 1 (only its lower
     * neighbour is in the block), row 4 gets 2 and row 5 gets 3.
     */
    private fun getPositionInGroup(position: Int): Int {
        val indexTop = position - 1
        val indexBottom = position + 1

        val sameTop = isGroupType(indexTop)
        val sameBottom = isGroupType(indexBottom)

        return when {
            sameTop && sameBottom -> 2
            sameTop -> 3
            sameBottom -> 1
            else -> 4
        }
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        // Set first so the holder knows its position whatever branch runs below.
        holder.itemPosition = position
        when (holder) {
            is GroupTitleViewHolder -> {
                // An unchecked cast, so a title row whose item is not an IReportGroupItem throws.
                val data = getItem(position) as IReportGroupItem
                holder.binding.reportGroupTitle.text = data.getDetailText(mContext)
            }

            is SuccessGroupTipViewHolder -> {
                (getItem(position) as? IReportGroupItem)?.let { data ->
                    holder.binding.apply {
                        itemData = data
                    }
                    // For priorities 7 and 9, a banner that is not the first row gets an extra top
                    // margin from its own dimension. At position 0 the layout's margin stays as it
                    // is.
                    when (data.priority) {
                        7 -> {
                            if (position != 0) {
                                holder.binding.compatibilityTips.apply {
                                    val lp =
                                        layoutParams as ViewGroup.MarginLayoutParams
                                    lp.topMargin =
                                        mContext.resources.getDimensionPixelOffset(R.dimen.success_group_tips_paddding_top)
                                    layoutParams = lp
                                }
                            }
                        }

                        9 -> {
                            if (position != 0) {
                                holder.binding.compatibilityTips.apply {
                                    val lp =
                                        layoutParams as ViewGroup.MarginLayoutParams
                                    lp.topMargin =
                                        mContext.resources.getDimensionPixelOffset(R.dimen.success_group_tips_paddding_bottom)
                                    layoutParams = lp
                                }
                            }
                        }

                        else -> {

                        }
                    }
                }
            }

            is GroupItemViewHolder -> {
                with(holder.binding) {
                    val data = getItem(position) as IReportGroupItem
                    // Rounds the background by the row's place in its block of parent and child
                    // rows.
                    reportItemBackground.setPositionInGroup(getPositionInGroup(position))
                    itemData = data
                    // Runs the data binding now, so the visibility and text changes made below
                    // come after it and are not overwritten by a later binding pass.
                    executePendingBindings()
                    if (mShowIcon) {
                        IconBindingHelper.loadHistoryIcon(
                            this.reportItemIcon,
                            data.id,
                            data.description
                        )
                    }
                    // State 15 hides the update button, tips and icon, replaces the title and
                    // subtitle with the not migrated strings and sets the title layout's margins.
                    // State 16 keeps the update button and hides the subtitle and tips. Every
                    // other state hides the button and tips.
                    when (data.state) {
                        15 -> {
                            reportItemUpdateButton.visibility = View.GONE
                            reportItemTips.visibility = View.GONE
                            reportItemIcon.visibility = View.GONE
                            reportItemTitle.text =
                                mContext.getString(R.string.restore_not_migrated_title)
                            reportItemSubTitle.text =
                                mContext.getString(R.string.restore_not_migrated_des)
                            val marginStart =
                                mContext.resources.getDimensionPixelOffset(R.dimen.report_parent_margin_start)
                            val marginEnd =
                                mContext.resources.getDimensionPixelOffset(R.dimen.report_list_item_margin_end)
                            ScreenUtil.setViewMarginStartEnd(
                                groupTitleLayout,
                                marginStart, marginEnd
                            )
                        }

                        16 -> {
                            reportItemSubTitle.visibility = View.GONE
                            reportItemTips.visibility = View.GONE
                        }

                        else -> {
                            reportItemUpdateButton.visibility = View.GONE
                            reportItemTips.visibility = View.GONE
                        }
                    }
                    itemDivider.setImageVisibilityByPosition(position, itemCount)
                    // Hiding the divider after setImageVisibilityByPosition makes state 15 rows
                    // divider-free whatever their position.
                    if (15 == (getItem(position) as IReportGroupItem).state) {
                        itemDivider.visibility = View.GONE
                    }
                    if ((getItem(position) as IReportGroupItem).isReported && position == ApkInstallerCompat.getInstance().encryptedSpKeys.size) {
                        itemDivider.visibility = View.GONE
                    }
                }
            }

            is ChildItemViewHolder -> {
                with(holder.binding) {
                    // Child rows must hold a ReportDataItem, or this cast throws.
                    val data = getItem(position) as ReportDataItem
                    reportItemBackground.setPositionInGroup(getPositionInGroup(position))
                    item = data
                    // Tips start hidden and are shown again only by the check below, so a recycled
                    // holder does not keep the last row's tip.
                    reportItemTips.visibility = View.GONE
                    executePendingBindings()
                    if (mShowIcon) {
                        IconBindingHelper.loadHistoryIcon(
                            this.reportItemIcon,
                            data.id,
                            data.description
                        )
                    }
                    // The description is used as the package name, both for the not recommended
                    // lookup and as the icon key.
                    val packageName = data.description
                    val tips = data.getDisplayName(
                        mContext,
                        notRecommendedAppList.contains(packageName)
                    )
                    // A tip shows only when getDisplayName gives text and the id is an app id.
                    // When that tip row is the last in the list, its text layout also gets the
                    // report's top and bottom margins.
                    if (tips.isNotEmpty() && ModuleTypeHelper.isAppId(data.id)) {
                        reportItemTips.text = tips
                        reportItemTips.visibility = View.VISIBLE

                        if (position == itemCount - 1) {
                            val marginTop = mContext.resources.getDimensionPixelOffset(R.dimen.report_item_margin_top)
                            val marginBottom = mContext.resources.getDimensionPixelOffset(R.dimen.new_report_item_margin_bottom)
                            ScreenUtil.setViewTopBottomMargin(
                                holder.binding.reportTextLayout,
                                marginTop, marginBottom
                            )
                        }
                    }

                    itemDivider.setImageVisibilityByPosition(position, itemCount)
                }
            }

            else -> {

            }
        }
    }

    /**
     * With no payloads this falls back to a full bind. With payloads only group rows are
     * refreshed: background position, expand indicator rotation and divider, so an expand or
     * collapse does not rebind the whole row. Other holders ignore payloads.
     */
    override fun onBindViewHolder(
        holder: DataViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        holder.itemPosition = position
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            when (holder) {
                is GroupItemViewHolder -> {
                    (getItem(position) as? IGroupItem)?.run {
                        with(holder.binding) {
                            reportItemBackground.setPositionInGroup(getPositionInGroup(position))
                            IconBindingHelper.bindRotateState(expandListItemIndicator, this@run)
                            itemDivider.setImageVisibilityByPosition(position, itemCount)
                        }
                    }
                }
                else -> {

                }


            }
        }
    }

    /**
     * If the caller is cancelled, it stops waiting but the differ still applies the list, and the
     * later resume is ignored. Submitting the list already held resumes at once, because
     * AsyncListDiffer runs the commit callback right away in that case.
     */
    suspend fun submitList(
        latestData: List<IItem>,
        callback: (() -> Unit)? = null
    ) {
        // Suspends until AsyncListDiffer has applied the list on the main thread. SubmitCallback
        // then runs the caller's callback and resumes, so code after submitList sees the new
        // currentList.
        suspendCancellableCoroutine { con ->
            differ.submitList(latestData, SubmitCallback(callback, con))
        }
    }

    fun setShowIcon(showIcon: Boolean) {
        mShowIcon = showIcon
    }

    fun setGroupClickListener(listener: (IGroupItem) -> Unit) {
        groupClickListener = listener
    }
    /**
     * Given to AsyncListDiffer as the commit callback, which runs on the main thread once
     * currentList has been replaced.
     */
    class SubmitCallback(
        private val callback: (() -> Unit)?,
        private val continuation: CancellableContinuation<Unit>
    ) : Runnable {
        override fun run() {
            // The caller's callback runs before the suspended coroutine resumes, so its effects
            // are in place when the code after submitList runs.
            callback?.invoke()
            // No cancellation handler is passed, because resuming needs no cleanup.
            continuation.resume(Unit, null)
        }

    }
}
