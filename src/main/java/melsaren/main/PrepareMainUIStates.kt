/*
 * Names checkSizeState values of PrepareMainUIData and adds extension predicates comparing
 * checkSizeState exactly against them.
 */
package melsaren.main

import com.oplus.melsaren.activity.base.bean.PrepareMainUIData

// 准备阶段UI状态常量
const val VALUE_ZERO = 0
const val VALUE_ONE = 1
/**
 * In hex, 0x10 is 16 and 0x11 is 17, so SEVENTEEN equals ONE with bit 0x10 set.
 */
const val VALUE_SIXTEEN = 0x10
const val VALUE_SEVENTEEN = 0x11
const val VALUE_HIGH_MASK = 0xFFFF0000.toInt()

fun PrepareMainUIData.isStateZero(): Boolean = checkSizeState == VALUE_ZERO
fun PrepareMainUIData.isStateOneOrSeventeen(): Boolean =
    checkSizeState == VALUE_ONE || checkSizeState == VALUE_SEVENTEEN

fun PrepareMainUIData.isStateSixteen(): Boolean =
    checkSizeState == VALUE_SIXTEEN
