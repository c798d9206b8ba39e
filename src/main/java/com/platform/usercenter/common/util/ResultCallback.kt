/*
 * Declares a one-method callback that hands a nullable result of type R to the listener.
 */
package com.platform.usercenter.common.util

/**
 * 回调通知
 *
 */
interface ResultCallback<R> {
    fun onResult(result: R?)
}
