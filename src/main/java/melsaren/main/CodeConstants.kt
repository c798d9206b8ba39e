/*
 * Public named constants for the small integers three through six.
 */
package melsaren.main

// ========== 常用数字 ==========
const val THREE = 3
const val FOUR = 4
const val FIVE = 5
const val SIX = 6
