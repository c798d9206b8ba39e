package com.oplus.systembarlib

import androidx.annotation.IntDef
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Values of the system bar behaviour, as WindowInsetsControllerCompat defines them.
 */
object SystemBarController {
    /**
     * The same values as the compat constants, so they pass straight to systemBarsBehavior.
     */
    const val BEHAVIOR_DEFAULT = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
    const val BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

    /**
     * Source-only check that a behaviour argument is one of these two values.
     */
    @IntDef(BEHAVIOR_DEFAULT, BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Behavior
}
