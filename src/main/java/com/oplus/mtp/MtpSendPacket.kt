package com.oplus.mtp

/**
 * Send entity
 */
data class MtpSendPacket(val info: MtpSendInfo, val originSendInfo: Any?)
