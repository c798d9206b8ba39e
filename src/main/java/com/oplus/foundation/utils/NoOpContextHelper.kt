/*
 * Offers a context hook that accepts any context, even null, and does nothing.
 */
package com.oplus.foundation.utils

import android.content.Context
import kotlin.jvm.JvmStatic

object NoOpContextHelper {

    /**
     * Does nothing.
     */
    @JvmStatic
    fun prepare(
        context: Context?,
    ) = Unit
}
