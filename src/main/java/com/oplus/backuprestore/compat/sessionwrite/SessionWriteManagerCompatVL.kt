package com.oplus.backuprestore.compat.sessionwrite

import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Used where the session dir is not available. It reports unsupported, returns null or false, and
 * the write and clear calls do nothing.
 */
class SessionWriteManagerCompatVL : ISessionWriteManagerCompat {
    override fun isSupported(): Boolean = false
    override fun getSessionDir(): File? {
        return null
    }

    override fun writeSessionFile(
        session: PackageInstaller.Session,
        name: String,
        offsetByte: Long,
        lengthBytes: Long,
        fd: ParcelFileDescriptor
    ) {

    }

    override fun chmodFile(file: File): Boolean = false

    override fun deleteFile(file: File): Boolean = false

    override fun clearSystemFiles() {
    }

    override fun isPathInSystemDir(path: String?): Boolean = false
    companion object {
        const val TAG = "SessionWriteManagerCompatVL"
    }
}
