package com.oplus.backuprestore.compat

import android.os.ParcelFileDescriptor
import java.io.IOException

/**
 * Wraps the given descriptor so closing it also flushes data to storage.
 */
class ParcelFileDescriptorAutoSync(pfd: ParcelFileDescriptor?) : ParcelFileDescriptor(pfd) {

    companion object {
        private const val TAG = "ParcelFileDescriptorAutoSync"
    }

    @Throws(IOException::class)
    override fun close() {
        // sync cached data to the file before closing; a failed sync is ignored
        runCatching { fileDescriptor?.sync() }
        // Close still runs even when sync throws, so the descriptor is never left open by a sync
        // failure.
        super.close()
    }
}
