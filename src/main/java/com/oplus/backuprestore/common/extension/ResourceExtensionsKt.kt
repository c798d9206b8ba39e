package com.oplus.backuprestore.common.extension

import android.content.Context
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.FormatUtils

/**
 * Kotlin扩展函数，用于简化资源字符串的获取和使用。
 *
 * 主要功能：
 * 1. [getStringOrNull] - 获取资源字符串，资源ID不大于0时返回null
 * 2. [getInvalidIntId]/[getInvalidLongId] - 获取无效资源ID常量
 * 3. [isValidIntId] - 检查资源ID是否有效
 * 4. [formatFileSize] - 格式化文件大小
 */

/**
 * 将字节大小转换为文件大小字符串
 * @return 文件大小字符串
 */
fun Long.formatFileSize(context: Context): String {
    // Takes a size in bytes, as the receiver Long, and returns a short human-readable string.
    return FormatUtils.formatFileSizeShort(context, this)
}

/**
 * 获取无效的Int资源ID常量（-1）
 *
 * @return -1
 */
fun getInvalidIntId() = -1

/**
 * 获取无效的Long资源ID常量（-1）
 *
 * @return -1
 */
fun getInvalidLongId() = -1L

/**
 * 检查资源ID是否有效
 *
 * -1为无效值
 *
 * @receiver 要检查的资源ID
 * @return 如果ID有效返回true，否则返回false
 */
fun isValidIntId(id: Int) = id != getInvalidIntId()

/**
 * 获取格式化的资源字符串，支持格式参数
 *
 * 资源ID不大于0时返回null。
 *
 * @param context 用于获取资源的Context，默认为BaseApplication实例
 * @param formatArgs 格式化参数，用于填充字符串中的占位符
 * @return 格式化后的字符串或null
 */
fun Int.getFormattedStringOrNull(
    context: Context = BaseApplication.instance,
    vararg formatArgs: Any
): String? {
    // Any id of 0 or below gives null, not just -1. For example, 0.getFormattedStringOrNull()
    // returns null without touching resources.
    return takeIf { it > 0 }
        ?.let { context.getString(it, *formatArgs) }
}

/**
 * 获取资源字符串
 *
 * 资源ID不大于0时返回null。
 *
 * 使用示例：
 * ```
 * val title = R.string.app_name.getStringOrNull()
 * ```
 *
 * @param context 用于获取资源的Context，默认为BaseApplication实例
 * @return 资源字符串或null
 */
fun Int.getStringOrNull(
    context: Context = BaseApplication.instance
): String? {
    // This check prevents a resource lookup on a placeholder id, which would otherwise throw
    // Resources.NotFoundException.
    return takeIf { it > 0 }
        ?.let { context.getString(it) }
}
