/*
 * Binds panel items into card-style rows of a RecyclerView, all inflated from one layout whose
 * views VH looks up once and keeps nullable. onBindViewHolder picks one of three styles per item:
 * checkable and highlighted items are shown without an icon, while all other items get an icon, an
 * optional "unsupported" section title, a card position derived from the header and footer flags,
 * and a LayoutAdjustListener that realigns the icon after layout. The hasHeader and hasFooter
 * flags shift both the title position and the group position by the number of extra rows.
 */
package com.oplus.melsaren.activity.oldphone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setImageVisibilityByState
import com.oplus.backuprestore.common.utils.ViewUtils
import com.oplus.foundation.activity.view.CardSelectedItemView
import com.oplus.melsaren.activity.fragment.UnSupportTransferPanel

internal class UnSupportPanelAdapter(
    val context: Context,
    private val itemList: List<UnSupportTransferPanel.PanelItem>,
    private val hasHeader: Boolean = false,
    private val hasFooter: Boolean = false
) : RecyclerView.Adapter<UnSupportPanelAdapter.VH>() {

    /**
     * Caches each view lookup; a view missing from the layout or of another type becomes null, so
     * every use below goes through a safe call.
     */
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var headTips: TextView? = itemView.findViewById<View>(R.id.head_tips) as? TextView
        var headTitle: TextView? = itemView.findViewById<View>(R.id.head_title) as? TextView
        var panelIcon: ImageView? = itemView.findViewById<View>(R.id.panel_item_icon) as? ImageView
        var panelTitle: TextView? = itemView.findViewById<View>(R.id.panel_item_title) as? TextView
        var panelSummary: TextView? = itemView.findViewById<View>(R.id.panel_item_summary) as? TextView
        /**
         * Read once from the freshly inflated layout, so these keep the layout's own start
         * margins; bindItemContent zeroes the margins, and the plain branch restores them from
         * here when a holder is reused.
         */
        val titleMarginStart = (panelTitle?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        val summaryMarginStart = (panelSummary?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        var backgroundView: CardSelectedItemView? =
            itemView.findViewById<View>(R.id.item_background_view) as? CardSelectedItemView
        var dividerView: ImageView? = itemView.findViewById<View>(R.id.item_divider) as? ImageView
        var constraintLayout: ConstraintLayout? =
            itemView.findViewById<View>(R.id.constraint_layout) as? ConstraintLayout
    }

    /**
     * attachToRoot false lets the RecyclerView add the row itself while the parent still supplies
     * the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_unsupport_item_description, parent, false)
        return VH(inflate)
    }

    override fun getItemCount() = itemList.size
    /**
     * Subtracts the extra rows from both the count and the position before asking
     * COUICardListHelper; with header and footer, 5 items at position 3 give getPositionInGroup(3,
     * 1), and exactly one flag subtracts 1.
     */
    fun getGroupPosition(position: Int): Int {
        return if (hasHeader && hasFooter) {
            COUICardListHelper.getPositionInGroup(itemCount - 2, position - 2)
        } else if (!hasHeader && !hasFooter) {
            COUICardListHelper.getPositionInGroup(itemCount, position)
        } else {
            COUICardListHelper.getPositionInGroup(itemCount - 1, position - 1)
        }
    }

    /**
     * Index of the first plain row, equal to the number of extra rows counted by the flags, the
     * same offset used in getGroupPosition.
     */
    fun getTitlePosition(): Int {
        return if (!hasHeader && !hasFooter) {
            0
        } else if (hasHeader && hasFooter) {
            2
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = itemList[position]
        // A checkable item takes this branch even when it is also highlighted.
        if (item.checkable) {
            bindHeaderTitle(holder)
            bindItemContent(holder, item)
            // The values passed to setPositionInGroup are the same ones the plain branch pads as
            // top (1), bottom (3) or both (4).
            if (hasFooter) {
                holder.backgroundView?.setPositionInGroup(1)
                holder.dividerView?.visibility = View.VISIBLE

            } else {
                holder.backgroundView?.setPositionInGroup(4)
                holder.dividerView?.visibility = View.GONE
            }
        } else if (item.highlighted) {
            bindItemContent(holder, item)
            // With a header the highlighted row does not touch the head title and takes 3; without
            // one it shows the header title itself and takes 4.
            if (hasHeader) {
                holder.backgroundView?.setPositionInGroup(3)
            } else {
                bindHeaderTitle(holder)
                holder.backgroundView?.setPositionInGroup(4)
            }
            holder.dividerView?.visibility = View.GONE
        } else {
            // Only the first plain row shows the "unsupported" title. The others hide it.
            if (position == getTitlePosition()) {
                holder.headTitle?.apply {
                    // The top margin differs from bindHeaderTitle, which sets 0 on top; both use
                    // the same bottom margin.
                    val headTitlePaddingBottom = context.resources.getDimensionPixelOffset(
                        R.dimen.version_warning_title_margin_bottom
                    )
                    val titlePadding = context.resources.getDimensionPixelOffset(
                        R.dimen.not_support_panel_first_title_margin_bottom
                    )
                    visibility = View.VISIBLE
                    text = context.resources.getString(R.string.unsupported_transfered_item)
                    ViewUtils.setMarginTopAndBottom(this, headTitlePaddingBottom, titlePadding)
                }
            } else {
                holder.headTitle?.visibility = View.GONE
            }
            // The icon and start margins are set again because a reused holder may have been bound
            // by bindItemContent, which hid the icon and zeroed the margins.
            holder.panelIcon?.visibility = View.VISIBLE
            holder.panelIcon?.setImageResource(item.iconRes)
            holder.panelTitle?.setText(item.titleRes)
            holder.panelTitle?.let { ViewUtils.setMarginStart(it, holder.titleMarginStart) }
            holder.panelSummary?.setText(item.subtitleRes)
            holder.panelSummary?.let { ViewUtils.setMarginStart(it, holder.summaryMarginStart) }
            // A new listener is added on every bind; it removes itself on its first layout
            // callback.
            holder.constraintLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
                LayoutAdjustListener(
                    holder, this
                )
            )
            holder.backgroundView?.let {
                val groupPosition = getGroupPosition(position)
                it.setPositionInGroup(groupPosition)
                val paddingD = context.resources.getDimensionPixelSize(
                    R.dimen.necessary_app_recycler_view_padding
                )
                // Any group position other than 1, 3 or 4 leaves the background view's padding as
                // it was.
                when (groupPosition) {
                    1 -> {
                        it.setPadding(0, paddingD, 0, 0)
                    }
                    3 -> {
                        it.setPadding(0, 0, 0, paddingD)
                    }
                    4 -> {
                        it.setPadding(0, paddingD, 0, paddingD)
                    }
                }
            }
            // The divider's visibility comes from the same group position through
            // setImageVisibilityByState.
            holder.dividerView?.let { view ->
                view.setImageVisibilityByState(getGroupPosition(position))
            }
        }

    }

    /**
     * Shared by the checkable and highlighted branches: hides the icon and zeroes the title and
     * summary start margins.
     */
    private fun bindItemContent(holder: VH, item: UnSupportTransferPanel.PanelItem) {
        holder.panelIcon?.visibility = View.GONE
        holder.panelTitle?.apply {
            setText(item.titleRes)
            ViewUtils.setMarginStart(this, 0)
        }
        holder.panelSummary?.apply {
            setText(item.subtitleRes)
            ViewUtils.setMarginStart(this, 0)
        }
    }

    /**
     * Shows the header title with no top margin and the same bottom margin as the first plain
     * title.
     */
    private fun bindHeaderTitle(holder: VH) {
        holder.headTitle?.apply {
            val titlePadding = context.resources.getDimensionPixelOffset(
                R.dimen.not_support_panel_first_title_margin_bottom
            )
            visibility = View.VISIBLE
            text = context.resources.getString(R.string.backup_not_migrated_head_title)
            ViewUtils.setMarginTopAndBottom(this, 0, titlePadding)
        }
    }
}
