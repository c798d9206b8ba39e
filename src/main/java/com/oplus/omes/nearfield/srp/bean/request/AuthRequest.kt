/*
 * Immutable request values; only challengeC and eLskf may be null.
 */
package com.oplus.omes.nearfield.srp.bean.request

class AuthRequest(
    val challengeC: String?,
    val eLskf: String?,
    val lockKeyVer: String,
    val verifyLastPassword: Boolean,
)
