package com.oplus.foundation.activity

import android.view.View

/**
 * Receives the clicks of the progress page's buttons; position says which action was asked for.
 */
interface OnItemClickListener {
    /**
     * view may be null, so handle the action from position alone.
     */
    fun onItemClick(view: View?, position: Int)
}
