/*
 * Immutable response fields; only challengeS and eLskf are nullable.
 */
package com.oplus.omes.nearfield.srp.bean.response

class AuthResponse(
    val challengeS: String?,
    val lockTime: Long,
    val resultSuccess: Boolean,
    val token: String,
    val eLskf: String?,
)
