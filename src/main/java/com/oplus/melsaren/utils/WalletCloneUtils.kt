/*
 * Keeps wallet clone state in one process-wide object and fills part of it from an asynchronous
 * shiftable NFC query. checkWalletInfo only starts the query through WalletCompat, so itemCount
 * and hasCard change later, when the callback runs. reset clears itemCount, shiftOutCount and
 * hasCard, but leaves shiftInProgress and shiftId as they are.
 */
package com.oplus.melsaren.utils

import callback.Callback2
import com.jalrovik.wallet.clonephone.WltResult
import com.jalrovik.wallet.clonephone.bean.ShiftableNfcInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.wallet.WalletCompat

object WalletCloneUtils {
    var itemCount = 0
    var shiftInProgress = false
    var shiftOutCount = 0
    var shiftId: String? = null
    var hasCard = false

    const val TAG = "WltCloneUtils"
    const val TIMEOUT_MILLIS = 30000L

    const val STATE_WAITING_SHIFTIN = "WAITING_SHIFTIN"
    const val STATE_SHIFTING = "SHIFTING"
    const val STATE_SHIFTIN_SUC = "SHIFTIN_SUC"
    const val STATE_SHIFTIN_FAIL = "SHIFTIN_FAIL"
    const val STATE_WAITING_SHIFTOUT = "WAITING_SHIFTOUT"
    const val STATE_SHIFTOUTING = "SHIFTOUTING"
    const val STATE_SHIFTOUT_SUC = "SHIFTOUT_SUC"

    const val STATE_SHIFTOUT_FAIL = "SHIFTOUT_FAIL"
    const val STATE_UNSUPPORT_SHIFT = "UNSUPPORT_SHIFT"

    const val CARD_TYPE_5 = "5"
    const val CARD_TYPE_6 = "6"

    const val RESULT_CODE_1000 = 1000
    const val RESULT_CODE_2006 = 2006
    const val RESULT_CODE_2007 = 2007

    @JvmStatic
    fun checkWalletInfo() {
        BackupLogger.d(TAG, "checkWalletInfo")
        WalletCompat.getInstance().queryShiftableNfc(object : Callback2<WltResult<ShiftableNfcInfo>> {
            // Errors are only logged, and itemCount and hasCard keep their previous values.
            override fun onError(errorMessage: String?) {
                BackupLogger.e(TAG, "onError, $errorMessage")
            }

            override fun onSuccess(result: WltResult<ShiftableNfcInfo>?) {
                // The count is only updated when the wallet returned shift info
                result?.data?.let { itemCount = it.itemCount }
                // hasCard is set true only here and goes back to false only through reset, so a
                // later query that returns zero still leaves it true.
                if (itemCount > 0) {
                    hasCard = true
                }
                BackupLogger.d(TAG, "query shift info, count = $itemCount, has card = $hasCard")
            }
        })
    }

    @JvmStatic
    fun reset() {
        itemCount = 0
        shiftOutCount = 0
        hasCard = false
    }
}
