/*
 * Tracks one pre-CAC window: its start time, the clone start time, whether it was used, and its
 * state. It turns the gap between the two times into a remaining time, rounded up to the next
 * 10-second step. reset() puts every field back to its default so the object can be reused.
 */
package app.wifi

import com.oplus.backuprestore.common.utils.BackupLogger

data class PreCacState(
    var startPreCacTime: Long = 0L,
    var startCloneTime: Long = 0L,
    var remainTime: Int = REMAIN_TIME_0,
    // 是否已被使用
    var used: Boolean = false,
    // 状态，-1 表示未设置
    var state: Int = STATE_UNSET
) {
    companion object {
        // 预 CAC 的最大时长（秒）
        const val MAX_PRE_CAC_TIME = 70
        // 未设置状态（初始值及重置后的值）
        const val STATE_UNSET = -1

        const val PHASE_0 = 0
        const val PHASE_1 = 1
        const val PHASE_2 = 2
        const val PHASE_3 = 3
        const val PHASE_4 = 4

        const val STATE_0 = 0
        const val STATE_1 = 1
        const val STATE_2 = 2
        const val STATE_3 = 3

        // 剩余时间为 0
        const val REMAIN_TIME_0 = 0
        // 剩余时间为 10 秒
        const val REMAIN_TIME_10 = 10
        // 剩余时间为 20 秒
        const val REMAIN_TIME_20 = 20
        // 剩余时间为 30 秒
        const val REMAIN_TIME_30 = 30
        // 剩余时间为 40 秒
        const val REMAIN_TIME_40 = 40
        // 剩余时间为 50 秒
        const val REMAIN_TIME_50 = 50
        // 剩余时间为 60 秒
        const val REMAIN_TIME_60 = 60

        const val TAG = "PreCacState"
    }

    // 功能：计算剩余 CAC 时间（按 10 秒向上取档）
    fun calculateRemainTime() : Int {
        BackupLogger.d(TAG, "calculateRemainTime startCloneTime${startCloneTime}, startPreCacTime:${startPreCacTime}")
        if (startPreCacTime > 0) {
            // Times are taken as milliseconds. For example, a 25000 ms gap gives 70000 - 25000 =
            // 45000, which becomes 45 seconds.
            var result = MAX_PRE_CAC_TIME * 1000 - (startCloneTime - startPreCacTime).toInt()
            // Only a positive result is scaled to seconds. A negative one stays in milliseconds
            // but still reaches the else branch.
            if (result > 0) {
                result /= 1000
            }
            BackupLogger.d(TAG, "calculateRemainTime result${result}")
            // Buckets round up: 45 becomes 50, and 0 (a gap of exactly 70000 ms) becomes 10. Any
            // negative value becomes 0. A clone time before the pre-CAC start gives over 70 and is
            // capped at 60.
            remainTime = when {
                result >= REMAIN_TIME_50 -> REMAIN_TIME_60
                result >= REMAIN_TIME_40 -> REMAIN_TIME_50
                result >= REMAIN_TIME_30 -> REMAIN_TIME_40
                result >= REMAIN_TIME_20 -> REMAIN_TIME_30
                result >= REMAIN_TIME_10 -> REMAIN_TIME_20
                result >= REMAIN_TIME_0 -> REMAIN_TIME_10
                else -> REMAIN_TIME_0
            }
        } else {
            // A start time of 0 or less means no pre-CAC was recorded, so there is no remaining
            // time.
            remainTime = REMAIN_TIME_0
        }
        return remainTime
    }

    // 功能：重置状态
    fun reset() {
        startPreCacTime = 0L
        startCloneTime = 0L
        remainTime = REMAIN_TIME_0
        used = false
        state = STATE_UNSET
    }
}
