package com.oplus.systembarlib

/**
 * How an activity wants its system bars drawn. The controller calls applySystemBarStyle each time
 * it applies the bars, after its own defaults, so an activity overrides it to set immersion and
 * colours through its SystemBarOperations.
 */
open class SystemBarStyle {
    /**
     * Empty, so a subclass need not call super.
     */
    open fun applySystemBarStyle() {
        // The default style keeps the controller's defaults: opaque bars in the theme's colours.
    }
}
