/*
 * Wraps a single non-null authToken string in an immutable object.
 */
package com.oplus.omes.nearfield.srp.bean.request

class AuthTokenRequest(val authToken: String)
