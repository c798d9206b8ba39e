/*
 * Plain update-progress constants with no fields. Only CHECKED_NO_UPDATE has an explanatory note.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

/**
 * 更新状态枚举
 *
 */
enum class UpdateState {
    INIT,
    CHECKING,
    CHECKED,
    UPDATING,
    UPDATED,
    CHECKED_NO_UPDATE, // 无更新
    NEXT
}
