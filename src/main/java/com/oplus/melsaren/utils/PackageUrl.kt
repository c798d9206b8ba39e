/*
 * Pairs an item with where its icon comes from, SOURCE_LOCAL by default or SOURCE_REMOTE.
 */
package com.oplus.melsaren.utils

import com.oplus.foundation.activity.adapter.bean.IItem

data class PackageUrl(
    val item: IItem,
    val source: Int = SOURCE_LOCAL,
) {
    companion object {
        const val SOURCE_LOCAL = 0
        const val SOURCE_REMOTE = 1
    }
}
