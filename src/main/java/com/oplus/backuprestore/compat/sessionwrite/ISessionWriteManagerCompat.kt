package com.oplus.backuprestore.compat.sessionwrite

import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.io.File

/**
 * Contract for writing install session data through a platform session-write service; every member
 * is reached through a reflected implementation, so callers depend only on this interface.
 */
interface ISessionWriteManagerCompat : ReflectClassNameInstance {
    /**
     * 写入Session数据
     * @param session PackageInstaller.Session
     * @param name 文件名
     * @param offsetBytes 偏移量
     * @param lengthBytes 长度
     * @param fd 文件fd
     */
    fun writeSessionData(
        session: PackageInstaller.Session,
        name: String,
        offsetBytes: Long,
        lengthBytes: Long,
        fd: ParcelFileDescriptor
    )

    /**
     * 判断文件路径是否在Session的目录下
     * @param path 文件路径
     * @return true 在Session目录下, false 不在Session目录下
     */
    fun isPathInSessionDir(path: String?): Boolean

    /**
     * 清除所有系统文件
     */
    fun clearAllSystemFiles()

    /**
     * 判断是否支持Session
     */
    fun isSupportSession(): Boolean

    /**
     * 删除文件
     * @param sessionFile 文件
     */
    fun deleteFile(sessionFile: File): Boolean

    /**
     * 设置文件权限
     * @param file 需要设置的文件
     */
    fun chmodFile(file: File): Boolean

    /**
     * 获取Session目录
     */
    fun getSessionDir(): File?
}
