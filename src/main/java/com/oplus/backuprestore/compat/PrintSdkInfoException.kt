/*
 * Prefixes the message with the running SDK level, so a message "x" on SDK 33 becomes "sdk:33, x",
 * and a null message gives "sdk:33, null".
 */
package com.oplus.backuprestore.compat

import android.os.Build

class PrintSdkInfoException : Exception {

    constructor() : super()

    constructor(message: String?) : super("sdk:${Build.VERSION.SDK_INT}, " + message)

    constructor(message: String?, cause: Throwable?) : super(
        "sdk:${Build.VERSION.SDK_INT}, " + message,
        cause
    )

    constructor(cause: Throwable?) : super(cause)
}
