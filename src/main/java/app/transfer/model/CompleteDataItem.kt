/*
 * Holds mutable counts, a completed size, start, end and cost times, a transfer speed and flags
 * summarizing a finished transfer; every field starts at zero or false.
 */
package app.transfer.model

data class CompleteDataItem(

    var successItemCount: Int = 0,
    var failedItemCount: Int = 0,
    var completeSize: Long = 0,
    var melsaRenStartTime: Long = 0,
    var melsaRenEndTime: Long = 0,
    var melsaRenCostTime: Long = 0,
    var melsaRenTransferSpeed: Float = 0f,
    var notSupportItemCount: Int = 0,
    var isSuperSpeed: Boolean = false,
    var containCodebook: Boolean = false,
    var speedLevel: Int = 0
)
