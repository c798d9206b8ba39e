/*
 * Identifies a package within one user; equality uses both fields, and toString prints
 * package@userId.
 */
package com.oplus.backuprestore.compat.multiapp

data class CloneAppInfo(val packageName: String, val userId: Int) {

    override fun toString(): String {
        return "$packageName@$userId"
    }
}
