/*
 * Declares a ReflectClassNameInstance type started through onCreate with a Context.
 */
package com.oplus.backuprestore.common.base

import android.content.Context

interface IApplication:ReflectClassNameInstance {
    fun onCreate(context: Context)
}
