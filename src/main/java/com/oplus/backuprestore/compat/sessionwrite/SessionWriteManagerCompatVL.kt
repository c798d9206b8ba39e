/*
 * Implements the session-write interface with session writing turned off: every query returns
 * false or null and every action does nothing. Callers therefore see the same results as when the
 * V113 probe fails.
 */
package com.oplus.backuprestore.compat.sessionwrite

import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import java.io.File

class SessionWriteManagerCompatVL : ISessionWriteManagerCompat {
    override fun isSupportSession(): Boolean = false
    override fun getSessionDir(): File? {
        return null
    }

    /**
     * The descriptor is neither read nor closed here.
     */
    override fun writeSessionData(
        session: PackageInstaller.Session,
        name: String,
        offsetByte: Long,
        lengthBytes: Long,
        fd: ParcelFileDescriptor
    ) {

    }

    override fun chmodFile(file: File): Boolean = false

    override fun deleteFile(file: File): Boolean = false

    override fun clearAllSystemFiles() {
    }

    override fun isPathInSessionDir(path: String?): Boolean = false
    companion object {
        const val TAG = "SessionWriteManagerCompatVL"
    }
}
