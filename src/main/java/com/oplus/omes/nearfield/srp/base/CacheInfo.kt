/*
 * Mutable holder with no logic that groups a prepare response, the caller's AuthCallback, a
 * success flag, byte-array keys and a deadline. Its owner must keep these fields consistent with
 * each other.
 */
package com.oplus.omes.nearfield.srp.base

import com.oplus.omes.nearfield.srp.bean.response.AuthPrepareResponse
import com.oplus.omes.nearfield.srp.callback.AuthCallback

class CacheInfo(
    var authPrepareResponse: AuthPrepareResponse?,
    var authCallback: AuthCallback?,
    var M1: String?,
    var authSuccess: Boolean,

    var sessionKeyA: ByteArray,
    var sessionKeyB: ByteArray?,

    var title: String,
    var subTitle: String,
    var currentELSKF: ByteArray,
    var authEndELSKF: ByteArray?,
    var K: ByteArray,
    var deadLine: Long,
    var verifyLastPassword: Boolean
)
