/*
 * Compares an old and a new ShiftingItem list for DiffUtil. Two rows are treated as the same item
 * when their sid values match, and as unchanged only when all seven compared fields are equal.
 * DiffUtil asks areItemsTheSame first, then areContentsTheSame for matched pairs, and calls
 * getChangePayload only for matched pairs whose contents differ.
 */
package com.oplus.melsaren.activity.newphone.adapter.viewholder

import androidx.recyclerview.widget.DiffUtil
import com.jalrovik.wallet.clonephone.bean.ShiftingItem

/**
 * Diff 数据对比
 */
internal class WalletItemDiffCallback(
    private val oldList: List<ShiftingItem>,
    private val newList: List<ShiftingItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem.sid == newItem.sid
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem.sid == newItem.sid
                && oldItem.status == newItem.status
                && oldItem.subName == newItem.subName
                && oldItem.name == newItem.name
                && oldItem.sort == newItem.sort
                && oldItem.cardType == newItem.cardType
                && oldItem.imageUrl == newItem.imageUrl
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // A status change returns the new status as the payload; if status is equal but another
        // field such as name differs, null goes back and the row is bound with no payload.
        return if (oldItem.status != newItem.status) {
            newItem.status
        } else {
            null
        }
    }
}
