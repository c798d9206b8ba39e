/*
 * Shows app items as multi-choice rows in a RecyclerView, each row bound to one item through data
 * binding. The rows start from a copy of the constructor's list, and setAppList replaces them all
 * and rebinds every row. Tapping a row passes its item to the optional click listener, then clicks
 * the row's checkbox.
 */
package com.oplus.melsaren.activity.newphone.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.ItemIconMultiChoiceBinding
import com.oplus.foundation.activity.adapter.bean.IAppItem
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import kotlin.jvm.JvmStatic

class MelsaRenAppUpdateAdapter(private val context: Context?, mSelectedAppList: List<IAppItem>) :
    RecyclerView.Adapter<DataViewHolder>() {
    companion object {
        const val TAG = "MelsaRenAppUpdateAdapter"

        /**
         * Data binding calls this for the itemIcon attribute. A null drawable falls back to the
         * default app icon, so the image is never left empty.
         */
        @JvmStatic
        @BindingAdapter("itemIcon")
        fun loadItemIcon(imageView: COUIRoundImageView, drawable: Drawable?) {
            if (drawable != null) {
                imageView.setImageDrawable(drawable)
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, R.drawable.sym_def_app_icon))
            }
        }
    }

    private var itemClickListener: ((IAppItem) -> Unit)? = null
    private val selectedApps: List<IAppItem> = mSelectedAppList
    /**
     * A new mutable copy, so setAppList can clear and refill it without changing the caller's
     * list.
     */
    private var displayedApps: MutableList<IAppItem> = mSelectedAppList.toMutableList()

    /**
     * The listener receives the item of each tapped row. After null or clearItemClickListener,
     * taps still click the checkbox.
     */
    fun setItemClickListener(listener: ((IAppItem) -> Unit)?) {
        itemClickListener = listener
    }

    fun clearItemClickListener() {
        itemClickListener = null
    }

    override fun getItemCount(): Int = displayedApps.size

    /**
     * The id equals the position, so a row's id changes when items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns null at or past the end instead of throwing. For example, with 3 items, position 3
     * gives null.
     */
    fun getItem(position: Int): IAppItem? {
        return if (position >= itemCount) {
            null
        } else displayedApps[position]
    }

    /**
     * Replaces the items in place and refreshes every row. An empty list leaves zero rows and logs
     * only the size.
     */
    fun setAppList(list: List<IAppItem>) {
        BackupLogger.debug(TAG, list.size.toString())
        if (list.isNotEmpty()) BackupLogger.debug(TAG, list.toString())
        displayedApps.clear()
        displayedApps.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        // onCreateViewHolder only creates MultiChoiceViewHolder, so any other holder is left
        // unbound.
        val holderImpl = holder as? MultiChoiceViewHolder ?: return
        holderImpl.binding.apply {
            getItem(position)?.let {
                itemData = it
                // Applies the item now, so a recycled row doesn't briefly show its previous item.
                executePendingBindings()
            }
            // 设置背景圆角
            val positionInGroup = COUICardListHelper.getPositionInGroup(itemCount, position)
            itemBackgroundView.setPositionInGroup(positionInGroup)
            // 点击事件监听
            containerIconMultiChoice.setOnClickListener { onItemClick(this, this@MelsaRenAppUpdateAdapter, it) }
            // Whether the divider shows depends on this row's position compared with the total
            // count.
            itemDivider.setImageVisibilityByPosition(position, itemCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val dataBinding: ItemIconMultiChoiceBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_icon_multi_choice, parent, false)
        return MultiChoiceViewHolder(dataBinding)
    }

    /**
     * Does nothing if the row has no item. Otherwise it notifies the listener first, then runs the
     * checkbox's own click handling.
     */
    private fun onItemClick(multiChoiceBinding: ItemIconMultiChoiceBinding, adapter: MelsaRenAppUpdateAdapter, v: View) {
        multiChoiceBinding.itemData?.let {
            adapter.itemClickListener?.invoke(it)
            multiChoiceBinding.checkBox.performClick()
        }
    }

    open inner class PressAnimViewHolder(override val binding: ItemIconMultiChoiceBinding) : DataViewHolder(binding) {
        var icon: COUIRoundImageView? = null
        var title: TextView? = null
    }

    inner class MultiChoiceViewHolder(dataBinding: ItemIconMultiChoiceBinding) :
        PressAnimViewHolder(dataBinding) {

        /**
         * Points the inherited icon and title fields at this binding's views.
         */
        init {
            icon = dataBinding.imageViewMultiChoice
            title = dataBinding.textViewMultiChoice
        }
    }
}
