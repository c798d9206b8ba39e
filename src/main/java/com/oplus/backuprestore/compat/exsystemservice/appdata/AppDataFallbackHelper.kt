package com.oplus.backuprestore.compat.exsystemservice.appdata

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.TarFileUtils
import java.io.File

/**
 * In-process stand-in for the privileged app-data service, used by AppDataServiceCompatVL when the
 * native binder is missing. It can only reach paths this app may read and write itself.
 * Every call returns 0 on success and -1 on failure, like the service.
 */
class AppDataFallbackHelper {

    companion object {
        private const val TAG = "AppDataFallbackHelper"
        private const val OK = 0
        /**
         * Same failure value as the service, so callers check results the same way for both.
         */
        private const val FAIL = -1
    }

    /** Copies [srcPath] (file or folder) over [destPath]. */
    fun restore(srcPath: String, destPath: String?): Int = copy(srcPath, destPath)

    /** Copies [srcPath] (file or folder) to [destPath]. */
    fun backup(srcPath: String, destPath: String): Int = copy(srcPath, destPath)

    fun deleteFileOrFolder(path: String): Int {
        val file = File(path)
        // A missing path counts as deleted; a partly failed recursive delete returns FAIL though
        // some files may already be gone.
        return if (!file.exists() || file.deleteRecursively()) OK else FAIL
    }

    /**
     * Writes [needTarFilePath] into the tar [tarZipPath]. The joined exclude string of the native
     * command is not applied here (the in-process tar writer has no excludes); it is logged.
     */
    fun tar(tarZipPath: String, needTarFilePath: String, excludeArgs: String): Int {
        // The tar then also holds the paths the native command would have skipped.
        if (excludeArgs.isNotBlank()) {
            BackupLogger.w(TAG, "tar: excludes ignored by the fallback:$excludeArgs")
        }
        return TarFileUtils.createTarFile(needTarFilePath, tarZipPath)
    }

    /** Extracts [tarZipPath] into [unTarPath]; excludes are not applied (logged). */
    fun unTar(tarZipPath: String, unTarPath: String, excludeArgs: String): Int {
        if (excludeArgs.isNotBlank()) {
            BackupLogger.w(TAG, "unTar: excludes ignored by the fallback:$excludeArgs")
        }
        // unTarFile answers with a Boolean, which is mapped to OK or FAIL here.
        return if (TarFileUtils.unTarFile(File(tarZipPath), unTarPath)) OK else FAIL
    }

    private fun copy(srcPath: String, destPath: String?): Int {
        // A null or empty destination fails before the file system is touched; restore accepts a
        // null destPath.
        if (destPath.isNullOrEmpty()) {
            return FAIL
        }
        return try {
            val src = File(srcPath)
            if (!src.exists()) {
                BackupLogger.w(TAG, "copy: source missing $srcPath")
                FAIL
            } else if (src.copyRecursively(File(destPath), overwrite = true)) {
                OK
            } else {
                FAIL
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "copy failed: $e")
            FAIL
        }
    }
}
