/*
 * Preference row that hosts a Spinner, storing its adapter, listener and a pending selection until
 * the row is bound. Each onBindViewHolder looks the Spinner up again and setUpSpinner applies the
 * stored adapter, dropdown offsets and selection listener to it. A selection hides the divider in
 * the chosen item view and forwards the position to the listener. A pending selection is applied
 * once on the next bind and then reset to -1.
 */
package com.oplus.melsaren.activity.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Spinner

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.uiutil.UIUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger

class SpinnerPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Replaced on every bind; null before the first bind.
     */
    var spinner: Spinner? = null
    private var adapter: BaseAdapter? = null
    private var listener: OnPositionSelectedListener? = null
    /**
     * -1 means no selection is waiting to be applied.
     */
    private var pendingSelection = -1

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The bound layout must contain a view with id spinner; if it is missing, the non-null
        // cast throws.
        spinner = holder.findViewById(R.id.spinner) as Spinner
        setUpSpinner()
    }

    private fun setUpSpinner() {
        spinner?.apply {
            setPopupBackgroundResource(R.drawable.spinner_item_bg)
        }
        // Setters only store values, so an adapter set after binding reaches the Spinner only on
        // the next bind.
        spinner?.adapter = adapter
        spinner?.dropDownVerticalOffset = UIUtil.dip2px(context, DROPDOWN_VERTICAL_OFFSET_DP)
        spinner?.dropDownHorizontalOffset = UIUtil.dip2px(context, DROPDOWN_HORIZONTAL_OFFSET_DP)
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>, view: View?, position: Int, id: Long
            ) {
                // Hides the divider line inside the view of the selected item, if that view has
                // one.
                view?.findViewById<View>(com.oplus.sauaar.R.id.divider_line)?.visibility = View.GONE
                BackupLogger.d(TAG, "onItemSelected $position")
                listener?.onPositionSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        if (pendingSelection != -1) {
            BackupLogger.d(TAG, "setSelection $pendingSelection")
            // false skips the selection animation; the value is then reset so a later rebind does
            // not apply it again over the user's choice.
            spinner?.setSelection(pendingSelection, false)
            pendingSelection = -1
        }
    }

    fun setAdapter(adapter: BaseAdapter) {
        this.adapter = adapter
    }

    fun setListener(listener: OnPositionSelectedListener) {
        this.listener = listener
    }

    /**
     * Only stored; it takes effect the next time the row is bound.
     */
    fun setPendingSelection(index: Int) {
        pendingSelection = index
    }

    fun interface OnPositionSelectedListener {
        fun onPositionSelected(position: Int)
    }

    companion object {
        const val TAG = "SpinnerPreference"
        /**
         * Converted from dp to pixels in setUpSpinner, so the offsets scale with screen density.
         */
        const val DROPDOWN_VERTICAL_OFFSET_DP = 40f
        const val DROPDOWN_HORIZONTAL_OFFSET_DP = 20f
    }
}
