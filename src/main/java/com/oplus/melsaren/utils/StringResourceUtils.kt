package com.oplus.melsaren.utils

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 字符串资源工具类
 * 封装 Android 资源获取相关方法
 */
@SuppressLint("DiscouragedApi")
object StringResourceUtils {

    private const val TAG = "StringResourceUtils"
    private const val RESOURCE_TYPE_STRING = "string"

    /**
     * 通过资源 ID 获取字符串
     *
     * @param context 上下文
     * @param resId 字符串资源 ID
     * @return 字符串内容，获取失败返回空字符串
     */
    @JvmStatic
    fun getStringById(context: Context?, resId: Int): String {
        // A resId of 0 is never a valid resource, so it is skipped without a lookup.
        if (context == null || resId == 0) {
            return ""
        }
        return runCatching { context.getString(resId) }
            .onFailure { BackupLogger.e(TAG, "getStringById failed: ${it.message}") }
            .getOrDefault("")
    }

    /**
     * 通过资源名称获取字符串
     *
     * @param context 上下文
     * @param resName 资源名称（如：custom_device_name）
     * @return 字符串内容，获取失败返回资源名称本身
     */
    @JvmStatic
    fun getStringByName(context: Context?, resName: String?): String {
        if (context == null || resName == null) {
            // A null resName yields "".
            return resName ?: ""
        }
        val id = getResourceId(context, resName)
        return if (id != 0) {
            // Unlike getStringById, this call is not wrapped in runCatching, so an exception here
            // reaches the caller.
            context.getString(id)
        } else {
            BackupLogger.w(TAG, "getStringByName: resource not found for $resName")
            // Returning the name itself means the caller gets readable text instead of an empty
            // string.
            resName
        }
    }

    /**
     * 通过资源名称获取资源 ID
     *
     * @param context 上下文
     * @param name 资源名称
     * @return 资源 ID，获取失败返回 0
     */
    @JvmStatic
    fun getResourceId(context: Context?, name: String?): Int {
        if (context == null || name.isNullOrEmpty()) {
            return 0
        }
        return runCatching {
            // Only string resources in this app's own package are searched; getIdentifier returns
            // 0 when nothing is found.
            context.resources.getIdentifier(name, RESOURCE_TYPE_STRING, context.packageName)
        }.onFailure {
            BackupLogger.e(TAG, "getResourceId failed: ${it.message}")
        }.getOrDefault(0)
    }
}
