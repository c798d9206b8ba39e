/*
 * Callback that receives a new integer state whenever it changes.
 */
package com.oplus.backuprestore.common.utils

interface BarStyleProvider {
    fun onStateChanged(state: Int)
}
