/*
 * Lets a value build its own display text from a Context.
 */
package com.oplus.foundation.activity.viewmodel

import android.content.Context

interface DisplayTextProvider {
    fun getDisplayText(context: Context): CharSequence?
}
