package com.oplus.backuprestore.compat.exsystemservice.appdata

import android.os.ParcelFileDescriptor
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * File access to other apps' data through the system app data service; results are the service's
 * status codes (0 success, negative failure).
 */
interface IAppDataServiceCompat : ReflectClassNameInstance {

    fun startAppDataNativeService()

    fun setNativeDataServiceEnable(enable: Boolean)

    fun isSupportNativeBinder(): Boolean

    fun stopAppDataNativeService(): Boolean

    fun getAppDataFileWithCallback(path: String?, myPackageName: String, mode: Int, callback: AppDataCallback)

    fun restoreFile(srcPath: String, destPath: String, isForceRestore: Boolean): Int

    fun backup(srcPath: String, destPath: String): Int

    fun rename(srcPath: String, destPath: String): Int

    fun deleteFileOrFolder(path: String): Int

    fun tar(tarZipPath: String, needTarFilePath: String, needCompress: Boolean, excludePaths: Array<String>?): Int

    fun unTar(tarZipPath: String, unTarPath: String, isCompressed: Boolean, excludePaths: Array<String>?): Int

    fun getAppDataFileList(path: String): List<BaseFileWrapper>?

    fun openAppDataFile(path: String): ParcelFileDescriptor?

    fun updateSelinuxContext(path: String): Int

    fun setFilePermission(path: String, mode: Int, uid: Int, gid: Int): Int

    fun setFilePermissionWithModePath(path: String, modePath: String, uid: Int, gid: Int): Int

    /**
     * Copies the app's .vdex file found in [srcDir] (its oat/<isa> directory) into [destDir]
     * through the privileged service. Returns 1 (DEXOPT_RESULT_OK) on success, 0 when no vdex is
     * there or the copy failed.
     */
    fun copyVdex(srcDir: String, destDir: String): Int {
        // Only the first .vdex entry is used; a failed listing (null) or no match returns 0 before
        // any copy.
        val vdexPath = getAppDataFileList(srcDir)
            ?.mapNotNull { it.path }
            ?.firstOrNull { it.endsWith(".vdex") }
            ?: return 0
        val name = vdexPath.substringAfterLast('/')
        // Entries may hold a full path or just a name; a name is joined to srcDir, e.g.
        // "oat/arm64/" and "base.vdex" give "oat/arm64/base.vdex".
        val src = if (vdexPath.startsWith("/")) vdexPath else srcDir.trimEnd('/') + "/" + name
        // Trailing slashes are trimmed so the joined path has one separator; any non-negative
        // backup status counts as success.
        return if (backup(src, destDir.trimEnd('/') + "/" + name) >= 0) 1 else 0
    }
}
