/*
 * Closes AutoCloseable objects and sends their exceptions to the log instead of throwing; when
 * force is true, an open FileChannel is first flushed to storage. closeAll handles many objects,
 * and tryClose handles one and reports whether it closed.
 */
package com.oplus.backuprestore.common.utils

import java.nio.channels.FileChannel

object CloseableUtils {
    private const val TAG = "CloseableUtils"

    /**
     * 关闭所有的 AutoCloseable 实例
     * @param force 是否强制关闭，针对FileChannel有效
     * 如果不传参数，默认也是会强制刷新的
     * @param closeableOjs 关闭的实例
     */
    @JvmStatic
    @JvmOverloads
    fun closeAll(force: Boolean = true, vararg closeableOjs: AutoCloseable?) {
        for (closeable in closeableOjs) {
            if (closeable != null) {
                try {
                    // A failed force is only logged and the close below still runs, so a flush
                    // error does not leave the channel open.
                    if (force && closeable is FileChannel && closeable.isOpen) {
                        closeable.force(true)
                    }
                } catch (e: Throwable) {
                    BackupLogger.warn(TAG, "close force e: $e. ${BackupLogger.getStackTraceString(TAG, e.stackTrace)}")
                }
                try {
                    // Each close is caught on its own, so one failing object does not stop the
                    // loop from closing the rest.
                    closeable.close()
                } catch (e: Exception) {
                    BackupLogger.warn(TAG, "close e: $e. ${BackupLogger.getStackTraceString(TAG, e.stackTrace)}")
                }
            }
        }
    }

    /**
     * 尝试关闭传入的Closeable实例，返回是否成功。如果为null，也默认成功
     * @param force 是否强制关闭，针对FileChannel有效
     * 如果不传参数，默认也是会强制刷新的
     * @param closeable 需要关闭的Closeable实例
     * @return 是否成功关闭
     */
    @JvmStatic
    @JvmOverloads
    fun tryClose(force: Boolean = true, closeable: AutoCloseable?): Boolean {
        // A null argument counts as a successful close.
        closeable ?: return true
        try {
            if (force && closeable is FileChannel && closeable.isOpen) {
                closeable.force(true)
            }
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "close force2 e: $e. ${BackupLogger.getStackTraceString(TAG, e.stackTrace)}")
        }
        return try {
            closeable.close()
            true
        } catch (e: Exception) {
            // A failed close returns false without logging, unlike closeAll.
            false
        }
    }
}
