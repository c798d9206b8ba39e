/*
 * An Exception subclass whose four constructors each pass message and cause straight to Exception,
 * adding no fields.
 */
package com.oplus.backuprestore.common.utils

class LocalUnSupportedApiVersionException : Exception {

    constructor(): super()
    constructor(message: String?): super(message)
    constructor(message: String?, cause: Throwable?): super(message, cause)
    constructor(cause: Throwable?): super(cause)

}
