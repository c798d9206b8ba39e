/*
 * Integer codes for the idle and active states.
 */
package common.util

object StateConstants {

    // 空闲状态
    const val STATE_IDLE = 0

    // 激活状态
    const val STATE_ACTIVE = 1
}
