/*
 * Gives callers one shared entry point to the session-write operations by forwarding each call,
 * unchanged, to an ISessionWriteManagerCompat proxy. The proxy is created by
 * ReflectClassNameInstance.createInstance from the class name of SessionWriteManagerCompatProxy
 * and then cast, so this class has no direct reference to that implementation. Every return value
 * and exception comes straight from the proxy.
 */
package com.oplus.backuprestore.compat.sessionwrite

import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.io.File

class SessionWriteManagerCompat(private val proxy: ISessionWriteManagerCompat) :
    ISessionWriteManagerCompat {
    companion object {
        @JvmStatic
        fun getInstance(): SessionWriteManagerCompat {
            return Holder.instance
        }
    }

    /**
     * Kotlin initializes this object on its first access, so the reflective creation and the
     * single instance both happen once, when getInstance is first called.
     */
    private object Holder {
        val proxy: ISessionWriteManagerCompat = run {
            ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompatProxy"
            ) as ISessionWriteManagerCompat
        }

        val instance: SessionWriteManagerCompat = SessionWriteManagerCompat(proxy)
    }

    override fun writeSessionData(
        session: PackageInstaller.Session,
        name: String,
        offsetBytes: Long,
        lengthBytes: Long,
        fd: ParcelFileDescriptor
    ) {
        proxy.writeSessionData(session, name, offsetBytes, lengthBytes, fd)
    }

    override fun isPathInSessionDir(path: String?): Boolean {
        return proxy.isPathInSessionDir(path)
    }

    override fun clearAllSystemFiles() {
        proxy.clearAllSystemFiles()
    }

    override fun isSupportSession(): Boolean {
        return proxy.isSupportSession()
    }

    override fun deleteFile(sessionFile: File): Boolean {
        return proxy.deleteFile(sessionFile)
    }

    override fun chmodFile(file: File): Boolean {
        return proxy.chmodFile(file)
    }

    override fun getSessionDir(): File? {
        return proxy.getSessionDir()
    }


}
