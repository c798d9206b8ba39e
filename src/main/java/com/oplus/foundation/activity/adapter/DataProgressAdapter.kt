/*
 * Shows a list of IItem rows in a RecyclerView, with an AsyncListDiffer holding the committed list
 * and working out updates off the main thread. setData is a suspend call that hands a new list to
 * the differ and resumes once that list, or a later one, has been committed, running the caller's
 * callback first. Counts, view types and item lookups all read the differ's committed list, and
 * child rows that leave the window have their state animation stopped.
 */
package com.oplus.foundation.activity.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.viewholder.ChildViewHolder
import com.oplus.foundation.activity.adapter.viewholder.DataItemDiffCallback
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class DataProgressAdapter(context: Context) : DataBaseAdapter(context) {

    private val listDiffer by lazy { AsyncListDiffer(this, DataItemDiffCallback(context)) }

    private val names = arrayListOf<String>()

    /**
     * Callers still suspended in setData; the whole list is drained each time the differ commits a
     * list.
     */
    private val pendingSubmits = arrayListOf<SubmitCallback>()

    val pendingNames: ArrayList<String>
        get() = names

    /**
     * A snapshot copy, so a caller holding it is unaffected by later commits.
     */
    val currentItems: List<IItem>
        get() = listDiffer.currentList.toList()

    fun getItem(position: Int): IItem? {
        return listDiffer.currentList[position]
    }

    final override fun getItemCount(): Int {
        return listDiffer.currentList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The view type is the item's priority, and DataItem returns its viewType, default 2; a
     * position at or past itemCount gives -1.
     */
    final override fun getItemViewType(position: Int): Int {
        if (position< itemCount) {
            return listDiffer.currentList[position].priority
        }
        return -1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Pool sizes follow the view types: up to 10 spare holders for type 1 and 20 for type 2.
        recyclerView.recycledViewPool.setMaxRecycledViews(1, 10)
        recyclerView.recycledViewPool.setMaxRecycledViews(2, 20)
    }

    override fun onViewDetachedFromWindow(holder: DataViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ChildViewHolder) {
            // Ensure to stop lottie animation when view detached from window
            with(holder.binding.stateImg) {
                if (visibility == View.VISIBLE) {
                    this.cancelAnimation()
                    this.clearAnimation()
                    // add to release resource for image-animation
                    this.setImageDrawable(null)
                }
            }
        }
    }

    suspend fun setData(list: List<IItem>, callback: (() -> Unit)? = null) {
        suspendCancellableCoroutine<Unit> {
            pendingSubmits.add(SubmitCallback(callback, it))
            // AsyncListDiffer skips the commit callback of a list replaced before its diff
            // finished, so whichever list does commit resumes every waiting caller, superseded
            // ones included.
            listDiffer.submitList(list) {
                val done = pendingSubmits.toList()
                pendingSubmits.clear()
                done.forEach { submit -> submit.run() }
            }
        }
    }

    class SubmitCallback(
        private val callback: (() -> Unit)?,
        private val continuation: CancellableContinuation<Unit>
    ): Runnable {
        override fun run() {
            callback?.invoke()
            // The caller's callback always runs before its coroutine resumes.
            continuation.resume(Unit, null)
        }
    }
}
