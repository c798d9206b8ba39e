/*
 * Picks the installer class that matches the running Android version and builds it with the
 * application context. Each call returns a new instance.
 */
package com.oplus.backuprestore.compat.apkinstall

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

/**
 * factory to support installApk API
 * 该工具类兼容所有需要用到installApk功能的方法
 * @link [installSingleApkFile] 安装本地一个完整apk文件
 * @link [installSplitApkFiles] 安装各文件路径为粒度的apk文件, 一般为分开发送的 apk+split apk
 * */
object ApkInstallerFactory {
    /**
     * The checks go from newest to oldest, and this order matters. On Android 15, for example,
     * isAndroid14OrLater is also true, so testing 15 first is what chooses VV over VU. Versions
     * below 9 fall through to VL.
     */
    fun create(): IApkInstallerCompat {
        return if (SdkVersionUtils.isAndroid15OrLater()) {
            ApkInstallerCompatVV(SdkCompatColorOSApplication.getAppContext())
        } else if (SdkVersionUtils.isAndroid14OrLater()) {
            ApkInstallerCompatVU(SdkCompatColorOSApplication.getAppContext())
        } else if (SdkVersionUtils.isAndroid13OrLater()) {
            ApkInstallerCompatVT(SdkCompatColorOSApplication.getAppContext())
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            ApkInstallerCompatVQ(SdkCompatColorOSApplication.getAppContext())
        } else if (SdkVersionUtils.isAndroid9OrLater()) {
            ApkInstallerCompatVP(SdkCompatColorOSApplication.getAppContext())
        } else {
            ApkInstallerCompatVL(SdkCompatColorOSApplication.getAppContext())
        }
    }
}
