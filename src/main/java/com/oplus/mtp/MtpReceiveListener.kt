/*
 * Callbacks through which MtpFileReceiver decides whether to continue, chooses destinations and
 * reports results.
 */
package com.oplus.mtp

import java.io.File

interface MtpReceiveListener {
    fun shouldContinue(): Boolean
    fun getDestPath(sendInfo: MtpSendInfo): String
    fun onSpeedChanged(speed: Float)
    fun onReceivedOneMtpPacketFinished(result:String, sendInfo: MtpSendInfo, reused: Boolean, file: File? = null)
}
