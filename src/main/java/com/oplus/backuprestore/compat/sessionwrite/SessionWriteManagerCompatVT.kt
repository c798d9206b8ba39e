/*
 * Keeps the V113 code but reports sessions unsupported, which disables every interface operation.
 */
package com.oplus.backuprestore.compat.sessionwrite

class SessionWriteManagerCompatVT: SessionWriteManagerCompatV113() {

    override fun isSupportSession(): Boolean = false
}
