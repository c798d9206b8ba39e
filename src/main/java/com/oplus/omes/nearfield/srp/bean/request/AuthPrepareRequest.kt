/*
 * Immutable carrier of two nullable strings and a verifyLastPassword flag.
 */
package com.oplus.omes.nearfield.srp.bean.request

class AuthPrepareRequest(val pub_L: String?, val pub_C: String?, val verifyLastPassword: Boolean)
