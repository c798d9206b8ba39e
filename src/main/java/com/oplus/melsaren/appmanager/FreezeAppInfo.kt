/*
 * JSON saved by AppStrongManager: the transferred packages and the save time in milliseconds.
 */
package com.oplus.melsaren.appmanager

import androidx.annotation.Keep

@Keep
data class FreezeAppInfo(
    val pkgList: List<String>,
    val timeStamp: Long
)
