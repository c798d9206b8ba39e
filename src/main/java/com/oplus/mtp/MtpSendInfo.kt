/*
 * One file to copy from the device, with its expected byte length.
 */
package com.oplus.mtp

data class MtpSendInfo(
    val mMtpPath: String,
    val mTargetPath: String,
    val mFlag: Int,
    val mLength: Long,
    val mExtraInfo: Map<String, String>?
)
