/*
 * Holds one Wi-Fi transfer record as mutable properties with defaults, plus the column names and
 * the allowed transfer-state strings. reset puts every property back to the same defaults as the
 * constructor, in place. It clears the existing timedSpeeds list rather than making a new one, so
 * any code holding that list sees it emptied.
 */
package com.oplus.melsaren.statistics.wifiEvent

import android.os.Build
import androidx.annotation.StringDef
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @title Wifi传输事件
 */
data class WifiEvent(
    var startTime: Date = Date(0L),
    var endTime: Date = Date(0L),
    var isNewPhone: Boolean = false,
    var pairedPhoneModel: String = "",
    var pairedPhoneBrand: String = Build.BRAND,
    var estimatedTotalFileSize: Long = 0,
    var realTotalFileSize: Long = 0,
    var timedSpeeds: CopyOnWriteArrayList<Float> = CopyOnWriteArrayList(),
    @TransferState
    var transferState: String = TransferState.START_TRANSFER,
    var failureCode: Int = 0
) {

    /**
     * Start and end times go back to Date(0L), the epoch. The brand goes back to the current
     * device's Build.BRAND, as in the constructor.
     */
    fun reset() {
        startTime = Date(0L)
        endTime = Date(0L)
        isNewPhone = false
        pairedPhoneModel = ""
        pairedPhoneBrand = Build.BRAND
        estimatedTotalFileSize = 0
        realTotalFileSize = 0
        timedSpeeds.clear()
        transferState = TransferState.START_TRANSFER
        failureCode = 0
    }

    companion object {
        /**
         * There are ten names, one for each constructor property and in the same order. For
         * example, index 7 "timed_speeds" matches timedSpeeds, so code pairing names with
         * properties by position depends on both lists keeping this order.
         */
        val fieldNames = arrayOf(
            "start_time",
            "end_time",
            "is_new_phone",
            "paired_phone_model",
            "paired_phone_brand",
            "estimated_total_file_size",
            "real_total_file_size",
            "timed_speeds",
            "transfer_state",
            "failure_code"
        )
    }

    /**
     * Limits values annotated with TransferState to the five constants below. Because retention is
     * SOURCE, this is checked only by tooling at build time, and any string is still accepted at
     * runtime.
     */
    @StringDef(
        value = [
            TransferState.START_TRANSFER,
            TransferState.TRANSFERRING,
            TransferState.SUCCESS_TRANSFERRED,
            TransferState.CANCEL_TRANSFERRED,
            TransferState.FAILURE_TRANSFERRED
        ]
    )
    @Target(
        AnnotationTarget.TYPE,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.VALUE_PARAMETER
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class TransferState {
        companion object {
            const val START_TRANSFER: String = "START_TRANSFER"//开始传输
            const val TRANSFERRING: String = "TRANSFERRING"//传输中
            const val SUCCESS_TRANSFERRED: String = "SUCCESS_TRANSFERRED"//传输完成
            const val CANCEL_TRANSFERRED: String = "CANCEL_TRANSFERRED"//传输取消
            const val FAILURE_TRANSFERRED: String = "FAILURE_TRANSFERRED"//传输失败
        }
    }
}
