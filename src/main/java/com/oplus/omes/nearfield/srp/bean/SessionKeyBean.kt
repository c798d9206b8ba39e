/*
 * Holds three values fixed at construction, exposed only through getters; only pub_A may be null.
 */
package com.oplus.omes.nearfield.srp.bean

class SessionKeyBean(private val pub_A: String?, private val lockKeyVer: String, private val verifyLastPassword: Boolean) {
    fun getPub_A(): String? {
        return this.pub_A
    }

    fun getLockKeyVer(): String {
        return this.lockKeyVer
    }

    fun getVerifyLastPassword(): Boolean {
        return this.verifyLastPassword
    }

}
