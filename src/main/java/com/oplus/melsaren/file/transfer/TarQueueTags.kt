/*
 * Holds the log tag shared by the tar queue code when it logs queue moves.
 */
package com.oplus.melsaren.file.transfer

object TarQueueTags {
    const val logTag     = "PrepareTarFileQueue"
}
