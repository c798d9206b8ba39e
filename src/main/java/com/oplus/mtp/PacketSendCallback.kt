package com.oplus.mtp

/**
 * Callbacks are made from the sender's executor thread; onSendFailed also receives packets still
 * pending when the sender stops or whose answer timed out.
 */
interface PacketSendCallback {
    fun onBeforeSend(mtpSendInfo: MtpSendPacket)
    fun onSendSucceeded(packet: MtpSendPacket)
    fun onSendFailed(packet: MtpSendPacket)
    fun isFinished(): Boolean
    fun nextPacket(): MtpSendPacket?
}
