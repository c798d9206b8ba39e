/*
 * Holds one shared callback that returns "", the default lazy log message.
 */
package com.oplus.gallery.olive_editor.utils

import functions.VoidCallback

private val EMPTY_MESSAGE = object : VoidCallback<String?> {
    override fun invoke(): String {
        return ""
    }
}

fun getEmptyMessage(): VoidCallback<String?> = EMPTY_MESSAGE
