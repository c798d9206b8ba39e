/*
 * Immutable set of optional fields for one item's change, passed to every ItemUpdateListener item
 * callback; itemState defaults to getInvalidIntId().
 */
package com.oplus.foundation.activity.viewmodel

import com.oplus.backuprestore.common.extension.getInvalidIntId

data class ItemUpdateInfo(
    val itemType: String? = null,
    val itemState: Int = getInvalidIntId(),
    val maxCount: Int? = null,
    val itemSubTitle: String? = null,
    val completeCount: Int? = null,
    val packageName: String? = null,
    val walletCardId: String? = null
)
