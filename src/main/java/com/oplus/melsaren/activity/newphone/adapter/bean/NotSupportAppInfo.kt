/*
 * Holds a package name, its label and a kind flag, made parcelable by Parcelize; kind defaults to
 * TYPE_TWO.
 */
package com.oplus.melsaren.activity.newphone.adapter.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotSupportAppInfo(
    var packageName: String = "",
    var appLabel: String = "",
    var kind: Int = TYPE_TWO
) : Parcelable {

    companion object {
        const val TYPE_TWO = 2
        const val TYPE_ONE = 1
    }
}
