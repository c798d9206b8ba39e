/*
 * Shows grouped detail rows in a RecyclerView, using each item's priority as its view type:
 * priorities 3 to 6 become group title rows, and every other value becomes a checkable child row.
 * setData hands lists to an AsyncListDiffer, and every lookup reads that differ's current list.
 * getDividerType looks at the view types on either side of a row to place it within its card, and
 * both bind paths use that result for the divider and the card background. A tap on a selectable
 * child row sends the flipped checked state to the listener from setOnItemCheckedListener; the
 * adapter never changes the item itself.
 */
package com.oplus.melsaren.activity.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.selection.isSelectable
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.estimateLineCount
import com.oplus.backuprestore.common.extension.setImageVisibilityByState
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.DetailItemLayoutBinding
import com.oplus.backuprestore.databinding.ItemDetailTitleBinding
import com.oplus.foundation.activity.adapter.bean.IDetailGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.activity.view.CardSelectedItemView
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.melsaren.activity.base.bean.DetailGroupItem
import com.oplus.melsaren.utils.IconBindingHelper

class GroupItemDetailAdapter(private val mContext: Context, private val mShowSubtitle: Boolean, private val groupTitleList: MutableList<Int>) :
		RecyclerView.Adapter<RecyclerView.ViewHolder>(){

	companion object {
		const val TAG = "GroupItemDetailAdapter"
		const val MAX_RECYCLED_TYPE1_VIEWS = 10
		const val MAX_RECYCLED_TYPE2_VIEWS = 20

		private fun createDiffer(adapter: GroupItemDetailAdapter): AsyncListDiffer<IItem> {
			return AsyncListDiffer(adapter, GroupDetailDiffCallback())
		}

		/**
		 * Does nothing when the row has no bound item or the item is not selectable; otherwise it
		 * reports the opposite of the item's current checked state, and any change to the list is
		 * left to the listener.
		 */
		private fun onChildRowClick(binding: DetailItemLayoutBinding, adapter: GroupItemDetailAdapter, it: View) {
			binding.item?.takeIf {
				it.isSelectable()
			}?.let {

				adapter.onItemCheckedListener?.invoke(it, !it.isChecked)
			}
		}
	}

	/**
	 * Built on first use so the differ receives the fully constructed adapter.
	 */
	private val differ by lazy { createDiffer(this) }

	private var onItemCheckedListener: ((IItem, Boolean) -> Unit)? = null
	private var onDetailItemClickListener: ((IDetailGroupItem) -> Unit)? = null

	private val paddingTop = mContext.resources.getDimensionPixelSize(R.dimen.detail_title_list_padding_top)


	private fun getItemAt(pos: Int): IItem {
		return differ.currentList[pos]
	}

	override fun getItemCount(): Int = differ.currentList.size

	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	override fun getItemViewType(position: Int): Int {
		// Returns -1 for positions outside the list, so getDividerType can look at the row before
		// the first and after the last without an index error.
		return if (position in 0 until itemCount) {
			differ.currentList[position].priority
		} else -1
	}

	fun setData(data: List<IItem>) {
		BackupLogger.d(TAG, "setData:$data")
		// The diff runs off the main thread, so getItemCount and getItemAt still see the old list
		// until the result is applied.
		differ.submitList(data)
	}

	// Position of the row inside its card, handed to the divider and the card background
	fun getDividerType(position: Int): Int {
		val beforeViewType = getItemViewType(position - 1)
		val nextViewType = getItemViewType(position + 1)
		// Returns 1 for the row at index 1 or after a 4 or 6 title, 3 for a row before a 4 or 6
		// title or at the list end, 4 when a row is both, and 2 otherwise; for example, in [title
		// 3, child, child], position 1 reaches position == 1 and gives 1, while position 2 has
		// next type -1 and is the last index, so it gives 3.
		return when {
			beforeViewType == 5 && differ.currentList.size == 2 -> {
				4
			}
			// A type 3 title followed by only one row, or a row directly before a type 4 or 6
			// title, leaves the row alone in its card.
			beforeViewType == 3 && (differ.currentList.size == 2 || nextViewType == 4 || nextViewType == 6) -> {
				4
			}
			(beforeViewType == 4 || beforeViewType == 6) && position == differ.currentList.size - 1 -> {
				4
			}
			position == 1 -> {
				1
			}
			(beforeViewType == 4 || beforeViewType == 6)&& (nextViewType == 4 || nextViewType == 6) -> {
				4
			}
			nextViewType == 4 || nextViewType == 6 -> {
				3
			}
			beforeViewType == 4 || beforeViewType == 6 -> {
				1
			}
			position == differ.currentList.size - 1 -> {
				3
			}
			else -> {
				2
			}
		}
	}

	fun setOnItemCheckedListener(itemCheckedListener: (IItem, Boolean) -> Unit) {
		onItemCheckedListener = itemCheckedListener
	}

	fun setOnDetailItemClickListener(detailItemClickListener: (IDetailGroupItem) -> Unit) {
		onDetailItemClickListener = detailItemClickListener
	}

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		// With no view cache, rows that leave the screen go straight to the pool and are rebound
		// when they return, so the pool limits for types 1 and 2 are raised to 10 and 20.
		recyclerView.setItemViewCacheSize(0)
		recyclerView.recycledViewPool.setMaxRecycledViews(1,MAX_RECYCLED_TYPE1_VIEWS)
		recyclerView.recycledViewPool.setMaxRecycledViews(2,MAX_RECYCLED_TYPE2_VIEWS)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is DetailTitleHolder) {
			val item = getItemAt(position)

			(item as? DetailGroupItem)?.let {
				// Priority 6 titles use entries 3 and 4 of groupTitleList, and priority 4 titles
				// use entries 1 and 2, as title and tips string resources; when the list is too
				// short, they fall through to the hidden default.
				if (it.priority == 6 && groupTitleList.size >= 5) {
					holder.binding.detailGroupTitle.text = mContext.getString(groupTitleList[3])
					holder.binding.detailNotRecommendTips.text = mContext.getString(groupTitleList[4])
					holder.binding.detailGroupTitle.visibility = View.VISIBLE
					holder.binding.detailNotRecommendTipsLayout.visibility = View.VISIBLE
				} else if (it.priority == 4 && groupTitleList.size >= 3) {
					holder.binding.detailGroupTitle.text = mContext.getString(groupTitleList[1])
					holder.binding.detailNotRecommendTips.text = mContext.getString(groupTitleList[2])
					holder.binding.detailGroupTitle.visibility = View.VISIBLE
					holder.binding.detailNotRecommendTipsLayout.visibility = View.VISIBLE
				} else {
					// Other title rows, such as 3 and 5, keep entry 0 as their text but hide both
					// the title and the tips layout.
					holder.binding.detailGroupTitle.text = mContext.getString(groupTitleList[0])
					holder.binding.detailGroupTitle.visibility = View.GONE
					holder.binding.detailNotRecommendTipsLayout.visibility = View.GONE
				}
			}
		} else if (holder is ChildHolder) {
			val binding = holder.binding
			if (mShowSubtitle) {
				binding.subtitle.visibility = View.VISIBLE
			} else {
				// INVISIBLE keeps the subtitle's space, so the row height does not depend on the
				// flag.
				binding.subtitle.visibility = View.INVISIBLE
			}
			getItemAt(position)?.let {
				binding.item = it
				// Running the pending bindings now lets the account text below replace the bound
				// subtitle instead of being overwritten by a later binding pass.
				binding.executePendingBindings()
				if (ModuleTypeHelper.isAccountModule(it.id) && it.isRemovable){
					binding.subtitle.maxLines = Int.MAX_VALUE
					binding.subtitle.text = mContext.getString(R.string.account_different_among_two_phones)
				}
				binding.itemDivider.setImageVisibilityByState(getDividerType(position))
				// Items that cannot be selected are dimmed to 30% opacity.
				holder.setItemAlpha(if(it.isSelectable()) 1.0f else 0.3f)
			}
			// A new listener is added on every bind, and each one removes itself after its first
			// layout pass.
			binding.itemView.let { layout ->
				layout.viewTreeObserver.addOnGlobalLayoutListener(TextGravityListener(binding, layout))
			}
		}
	}

	// Centers the texts vertically while title and subtitle take two lines or fewer
	class TextGravityListener(private val binding: DetailItemLayoutBinding,
	                          private val layout: RelativeLayout) :
			ViewTreeObserver.OnGlobalLayoutListener {
		override fun onGlobalLayout() {
			// Removed first so it runs only once; for example, a one-line title plus a one-line
			// subtitle totals 2 and stays centered, while a two-line title plus a subtitle totals
			// 3 and is pinned to the top.
			binding.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
			val titleLines = binding.title.estimateLineCount()
			val subtitleLines = binding.subtitle.estimateLineCount()
			val totalLines = titleLines + subtitleLines
			layout.gravity = if (totalLines <= 2) {
				Gravity.CENTER_VERTICAL
			} else {
				Gravity.TOP
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			// Types 3 to 6 become title rows inflated with the parent's context; all other types
			// become child rows inflated with the adapter's context.
			3, 4, 5, 6 -> {
				DetailTitleHolder(DataBindingUtil.inflate(
						LayoutInflater.from(parent.context), R.layout.item_detail_title, parent, false) as ItemDetailTitleBinding)
			}
			else -> {
				ChildHolder(DataBindingUtil.inflate(
						LayoutInflater.from(mContext), R.layout.detail_item_layout, parent, false) as DetailItemLayoutBinding).apply {
						binding.itemView.setOnClickListener { onChildRowClick(binding, this@GroupItemDetailAdapter, it) }
				}
			}
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
		BackupLogger.d(TAG, "onBindViewHolder:$payloads position:$position")
		// Runs on every bind, with or without payloads, so the card background follows position
		// changes; only a CardSelectedItemView is touched.
		holder.itemView.findViewById<View>(R.id.item_background_view)?.let {
			if (it !is CardSelectedItemView) {
				return@let
			}
			val type = getDividerType(position);
			it.setPositionInGroup(type)
			it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
				// Rows that end a card (3 or 4) get the view's own margin at the bottom, and all
				// other rows get none.
				bottomMargin = when (type) {
					3, 4 -> {
						it.getMargin()
					}
					else -> {
						0
					}
				}
			}
		}
		// With no payloads the full bind runs; with any payload, only a child row's checked state,
		// alpha and divider are refreshed, and title rows are left untouched.
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position)
		} else {
			(holder as? ChildHolder)?.let {
				val binding = it.binding
				// Copies the list item's checked state onto the item held by the binding before
				// the check box is redrawn from it.
				getItemAt(position)?.let { item ->
					binding.item?.let { item1 ->
						item1.isChecked = item.isChecked
					}
					IconBindingHelper.bindCheckState(binding.checkBox, item)
					it.setItemAlpha(
							if(item.isSelectable())
								1.0f
							else
								0.3f
					)
				}
				binding.itemDivider.setImageVisibilityByState(getDividerType(position))
			}
		}
	}

	inner class DetailTitleHolder(dataBinding: ItemDetailTitleBinding) : DataViewHolder(dataBinding) {

		override val binding: ItemDetailTitleBinding = dataBinding
	}

	inner class ChildHolder(dataBinding: DetailItemLayoutBinding) : RecyclerView.ViewHolder(dataBinding.root) {

		val binding: DetailItemLayoutBinding = dataBinding

		/**
		 * Applies one alpha to the icon, title, subtitle and check box; the divider and other
		 * views keep their own opacity.
		 */
		fun setItemAlpha(alpha: Float) {
			binding.icon.alpha = alpha
			binding.title.alpha = alpha
			binding.subtitle.alpha = alpha
			binding.checkBox.alpha = alpha
		}
	}
}
