/*
 * Supplies exactly one row, a static top-tips header, whose view type is the value passed to the
 * constructor, -1 by default.
 */
package com.oplus.melsaren.activity.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.databinding.ItemProgressListToptipsLayoutBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder

class HeaderAdapter(private val viewType: Int = -1) : RecyclerView.Adapter<DataViewHolder>() {

	companion object {
		const val TAG = "HeaderAdapter"
		const val DEFAULT_VIEW_TYPE = 1
	}

	override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
		// do nothing
	}

	/**
	 * The viewType argument is ignored and every holder gets the same layout; the binding step has
	 * nothing to fill because the row carries no item data.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
		val binding = DataBindingUtil.inflate(
				LayoutInflater.from(parent.context),
				R.layout.item_progress_list_toptips_layout,
				parent, false
		) as ItemProgressListToptipsLayoutBinding
		return DetailTopTipsHolder(binding)
	}

	override fun getItemCount(): Int {
		// 此adapter只会返回一条数据
		return 1
	}

	/**
	 * Returns the constructor value for every position, not DEFAULT_VIEW_TYPE.
	 */
	override fun getItemViewType(position: Int): Int {
		return viewType
	}
}
