/*
 * Declares a string status setter plus an int setter and a Context-based getter for the
 * access-point change value.
 */
package com.oplus.backuprestore.compat.status

import android.content.Context

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IStatusManagerCompat : ReflectClassNameInstance {
    fun setMelsaRenStatus(status: String)

    fun setAccessPointChangeStatus(value: Int)

    fun getAccessPointChangeStatus(context: Context): Int
}
