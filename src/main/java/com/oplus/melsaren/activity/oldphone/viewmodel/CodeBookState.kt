/*
 * Three states for whether and how a backup password book can be generated.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

enum class CodeBookState {
    // 设备开启锁屏密码且大于1（加密概率高，使用锁屏密码作为备份密码）
    HAS_LOCK_SCREEN,

    // 没有手机锁屏密码（加密概率低，加密时需要医药用户设置密码）
    NO_LOCK_SCREEN,

    // FRP状态，无法生成密码本
    NO_CODE_BOOK
}
