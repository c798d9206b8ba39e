package com.oplus.foundation.filter

import android.content.Context
import app.chain.DefaultFilter
import app.chain.FilterChain
import app.chain.FilterMessage

/**
 * A filter that hands each message to [onFilter] before passing it on down the chain.
 */
open class BaseFilter : DefaultFilter() {

    override fun onMessage(nextFilter: FilterChain.NextFilter?, message: FilterMessage?, context: Context?) {
        // onFilter needs a Context, so a message without one skips it but still goes on down the
        // chain.
        if (context != null) {
            onFilter(nextFilter, message, context)
        }
        super.onMessage(nextFilter, message, context)
    }

    /** Called for every message; subclasses pick out the ones they handle. */
    open fun onFilter(resultFilter: FilterChain.NextFilter?, message: FilterMessage?, context: Context) = Unit
}
