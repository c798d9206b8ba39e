/*
 * Supplies Coil with a Drawable for a HistoryIconData. fetch moves to the IO dispatcher and wraps
 * the result of loadIcon. loadIcon starts from the requested default icon. If
 * IconBindingHelper.isLoadableIcon is false, it uses ModuleTypeHelper's icon for the type;
 * otherwise it reads a cached PNG from IconBindingHelper's cache directory. Every failure falls
 * back to the default icon, and the Factory builds one fetcher per request.
 */
package com.oplus.melsaren.activity.history

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import coil.ImageLoader
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.melsaren.utils.IconBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 历史记录图标加载器，使用Coil的Fetcher机制
 *
 * 支持以下图标来源：
 * 1. 文件缓存（优先）
 * 2. Drawable资源 - 使用传入的 defaultIconResId
 */
class HistoryIconFetcher(
    private val context: Context,
    private val data: HistoryIconData
) : Fetcher {

    /**
     * IO is needed because loadIcon may read and decode PNG files; the result is always reported
     * as DISK and unsampled, whichever branch produced it.
     */
    override suspend fun fetch(): FetchResult = withContext(Dispatchers.IO) {
        val drawable = loadIcon(data)
        DrawableResult(
            drawable = drawable,
            isSampled = false,
            dataSource = DataSource.DISK
        )
    }

    /**
     * 加载图标
     *
     * 根据 pluginId 和 packageName 决定如何加载图标：
     * 1. 如果图标需要绑定处理，尝试从缓存加载
     * 2. 如果无法从缓存加载，使用 defaultIconResId 对应的默认图标
     * 3. 如果图标不需要绑定处理，使用 ModuleTypeHelper 获取的图标
     * 4. 如果 pluginId 为空，使用默认图标
     */
    private fun loadIcon(data: HistoryIconData): Drawable {
        val pluginId = data.pluginId
        val packageName = data.packageName

        // 默认图标：使用传入的 defaultIconResId
        var resultDrawable = getDefaultIcon(data.defaultIconResId)

        // A null or empty pluginId returns the default icon without consulting either helper.
        if (pluginId.isNullOrEmpty()) {
            // 插件ID为空，使用默认图标
            return resultDrawable
        }

        // A non-numeric id such as "abc" becomes 0 for ModuleTypeHelper, while the original string
        // is still used for the cache lookup.
        val pluginIdInt = pluginId.toIntOrNull() ?: 0

        // 判断是否可以加载图标（使用 IconBindingHelper）
        val canLoadIcon = IconBindingHelper.isLoadableIcon(pluginId, packageName)

        if (!canLoadIcon) {
            // 图标不需要绑定处理，使用 ModuleTypeHelper 获取的图标
            val moduleTypeIconResId = ModuleTypeHelper.getIconResIdByType(pluginIdInt)
            // A resource id of 0, or a null drawable, leaves the default icon in place.
            if (moduleTypeIconResId != 0) {
                ContextCompat.getDrawable(context, moduleTypeIconResId)?.let {
                    resultDrawable = it
                }
            }
            return resultDrawable
        }

        // 图标需要绑定处理，尝试从文件缓存加载
        val cachedDrawable = loadFromFileCache(pluginId, packageName)
        if (cachedDrawable != null) {
            BackupLogger.d(TAG, "Loaded from cache: ${pluginId}_${packageName}")
            return cachedDrawable
        }

        // 缓存中不存在，使用默认图标
        BackupLogger.d(TAG, "No cache found, using default: ${pluginId}_${packageName}")
        return resultDrawable
    }

    /**
     * 从文件缓存加载图标
     *
     * @param pluginId 插件ID
     * @param packageName 包名
     * @return 成功加载的Drawable，失败返回null
     */
    private fun loadFromFileCache(pluginId: String, packageName: String?): Drawable? {
        // Any Throwable from the helpers or from decoding yields null, so loadIcon falls back to
        // the default icon.
        return try {
            val cacheDir = IconBindingHelper.getIconCacheDir()

            val resolvedPackageName = IconBindingHelper.resolvePackageName(pluginId, packageName)
            // Without a resolved package name, only the directory scan is possible, and that scan
            // succeeds only for type 8.
            if (resolvedPackageName.isNullOrEmpty()) {
                // 包名为空，尝试获取该类型的任意缓存文件
                loadFromDirectory(pluginId, cacheDir)
            } else {
                // 尝试精确匹配缓存文件
                val cacheFileName = "${pluginId}_${resolvedPackageName}.png"
                // For example, pluginId "5" with package "p.q" looks for "5_p.q.png";
                // createFromPath may still return null for an unreadable file.
                val cacheFile = File(cacheDir, cacheFileName)
                if (cacheFile.exists()) {
                    Drawable.createFromPath(cacheFile.absolutePath)
                } else {
                    null
                }
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "loadFromFileCache error: $e")
            null
        }
    }

    /**
     * 从缓存目录加载指定类型的图标（用于特殊插件ID，如8）
     */
    private fun loadFromDirectory(pluginId: String, cacheDir: File): Drawable? {
        val pluginIdInt = pluginId.toIntOrNull() ?: return null

        // Only plugin id 8 may use any matching file; every other id gets null.
        if (pluginIdInt != 8) return null

        // listFiles order is unspecified, so with several "8_*.png" files the chosen one isn't
        // fixed; a missing directory gives null.
        val files = cacheDir.listFiles()
            ?.firstOrNull { it.name.startsWith("${pluginIdInt}_") && it.name.endsWith(".png") }
            ?: return null

        return try {
            Drawable.createFromPath(files.absolutePath)
        } catch (e: Throwable) {
            // 文件损坏或无法解析，返回null让调用方使用默认图标
            null
        }
    }

    /**
     * 获取默认图标
     */
    private fun getDefaultIcon(iconResId: Int): Drawable {
        // An unresolvable resource id falls back to the app's own sym_def_app_icon.
        return ContextCompat.getDrawable(context, iconResId)
            ?: context.getDrawable(R.drawable.sym_def_app_icon)!!
    }

    class Factory(private val context: Context) : Fetcher.Factory<HistoryIconData> {
        override fun create(data: HistoryIconData, options: Options, imageLoader: ImageLoader): Fetcher {
            return HistoryIconFetcher(context, data)
        }
    }

    companion object {
        const val TAG = "HistoryIconFetcher"
    }
}
