package com.oplus.mtp

/**
 * Callbacks are made from the sender's executor thread; onSendSucceeded also receives packets that
 * were resent or timed out.
 */
interface PacketSendCallback {
    fun onBeforeSend(mtpSendInfo: MtpSendPacket)
    fun onSendSucceeded(packet: MtpSendPacket)
    fun onSendFailed(packet: MtpSendPacket)
    fun isFinished(): Boolean
    fun nextPacket(): MtpSendPacket?
}
