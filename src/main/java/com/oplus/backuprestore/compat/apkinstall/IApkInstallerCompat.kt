/*
 * Declares the installer contract that every version-specific class fulfils. There are two install
 * calls, one for a single APK and one for a list of split APK files, plus a blocking uninstall.
 * Each call returns whether it succeeded.
 */
package com.oplus.backuprestore.compat.apkinstall

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat.InstallCallback
import java.io.File

interface IApkInstallerCompat : ReflectClassNameInstance {

    /**
     * retryCount defaults to 0 when callers leave it out.
     */
    fun installSingleApkFile(
        file: File,
        pkgName: String?,
        listener: InstallCallback?,
        installTag: String?,
        installMode: Int,
        retryCount: Int = 0
    ): Boolean

    /**
     * installMode defaults to 0. In ApkInstallerCompatVT, 0 means no dexopt flag is set on the
     * session.
     */
    fun installSplitApkFiles(
        splitApkFileList: List<File>,
        pkgName: String?,
        listener: InstallCallback?,
        installTag: String?,
        installMode: Int = 0
    ): Boolean

    fun uninstallPackage(pkgName: String): Boolean
}
