/*
 * Mutable holder pairing a remaining alert time and a timer-ended flag with a selected position
 * and a cover type.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

data class UnifiedDataCoverItem(
    var alertRemainTime: Int,
    var timerHasEnd: Boolean,
    var selectedPosition: Int = 0,
    var dataCoverType: Int = -1
) {
    companion object {
        const val COVER_TYPE_1 = 1
        const val COVER_TYPE_2 = 2
        const val COVER_TYPE_3 = 3
    }
}
