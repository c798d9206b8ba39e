/*
 * Immutable response fields; only pub_S, Esalt and Esrp_salt are nullable.
 */
package com.oplus.omes.nearfield.srp.bean.response

class AuthPrepareResponse(
    val pub_S: String?,
    val Esalt: String?,
    val Esrp_salt: String?,
    val credType: Int,
    val pinLength: Int,
    val identifier: String,
    val lockTime: Long,
    val lockKeyVer: String,
)
