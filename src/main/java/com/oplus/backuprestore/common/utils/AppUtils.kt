package com.oplus.backuprestore.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/*
 * 应用相关工具方法：读取应用元数据、包版本号以及运行时权限检查。
 */

/** 日志标签常量。 */
const val APP_UTILS_TAG = "APPUtils"

/**
 * 获取指定包在其 AndroidManifest 中声明的元数据 int 值。
 *
 * @param context 调用时使用的 `Context`。
 * @param packageName 要查询的包名。
 * @param key 元数据中的键。
 * @param defaultValue 如果无法获取值时的兜底数值。
 * @return 返回元数据对应的 int 值，异常时返回 `defaultValue`。
 */
fun getAppMetaDataInt(
    context: Context,
    packageName: String,
    key: String,
    defaultValue: Int,
): Int = runCatching {
    // The GET_META_DATA flag is needed, or metaData is not filled in.
    val info = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    // An app without a metaData bundle, or without the key, yields defaultValue. Any exception,
    // such as an unknown package, also falls back to defaultValue after logging.
    info.metaData?.getInt(key, defaultValue) ?: defaultValue
}.onFailure { error ->
    BackupLogger.error(APP_UTILS_TAG, "getAppMetaDataIntValue error: ${error.message}")
}.getOrDefault(defaultValue)

/**
 * 获取指定 Package 对应应用的版本号。Android 9 及以上使用 longVersionCode。
 *
 * @param context 调用使用的 `Context`。
 * @param packageName 目标应用的包名。
 * @return 应用版本号，参数为空、异常或未找到时返回 0。
 */
fun getVersionCode(context: Context?, packageName: String?): Long {
    if (context == null || packageName == null) {
        BackupLogger.warn(APP_UTILS_TAG, "getVersionCode, param is null")
        return 0L
    }
    return runCatching {
        @Suppress("DEPRECATION")
        val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        // API 28 is Android 9, where longVersionCode was added. Older releases only have the int
        // versionCode, which is widened to Long.
        if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
    }.onFailure { error ->
        BackupLogger.error(APP_UTILS_TAG, "${SecureUtils.maskPackageName(packageName)} getVersionCode error:${error.message}")
    }.getOrDefault(0L)
}

/**
 * 判断是否拥有指定权限。
 *
 * @param context 需要检查权限的 `Context`。
 * @param permission 具体权限字符串，例如 `android.permission.READ_EXTERNAL_STORAGE`。
 * @return `true` 表示已授予，`false` 表示未授权。
 */
fun hasPermission(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
