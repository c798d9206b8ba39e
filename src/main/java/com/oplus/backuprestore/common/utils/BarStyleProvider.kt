package com.oplus.backuprestore.common.utils

/**
 * Receives the new bar style as a raw int.
 */
interface BarStyleProvider {
    fun onValueChanged(barStyle: Int)
}
