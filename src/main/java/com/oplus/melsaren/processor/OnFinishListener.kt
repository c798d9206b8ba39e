/*
 * Single-method completion callback, usable as a Kotlin lambda.
 */
package com.oplus.melsaren.processor

fun interface OnFinishListener {
    fun onFinished()
}
