/*
 * One million as a Float, for scaling values by that factor.
 */
package com.oplus.melsaren.utils

const val ONE_MILLION: Float = 1_000_000f
