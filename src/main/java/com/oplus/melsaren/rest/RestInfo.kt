package com.oplus.melsaren.rest

import com.oplus.foundation.activity.viewmodel.DisplayTextProvider

/**
 * One item of the rest screen (main title, sub title, percent, speed, MTP state): its text, whether
 * it shows, and its value.
 */
class RestInfo(val key: String) {
    var title: DisplayTextProvider? = null
    /**
     * Every item starts shown, and it is hidden only when a sender sets this to false.
     */
    var isVisible: Boolean = true
    /**
     * Untyped and null until set, so the type it holds can differ from key to key.
     */
    var data: Any? = null

    override fun toString(): String = "RestInfo(key=$key, visible=$isVisible, data=$data)"
}
