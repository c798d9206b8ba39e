/*
 * Implements a Coil fetcher that turns a PackageUrl into an icon drawable for an item. For each
 * request, Factory builds a fetcher that holds the context and the PackageUrl. fetch picks a path
 * by source. SOURCE_LOCAL asks resolveDefaultIcon, which maps module ids to bundled drawables or
 * launcher icons. SOURCE_REMOTE reads the icon from the APK at item.path only for id "16" and
 * falls back to the local lookup. Any other case, and any null along the way, ends as the platform
 * default app icon.
 */
package com.oplus.melsaren.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.assets.AssetManagerProxy
import coil.ImageLoader
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat
import com.oplus.backuprestore.compat.brplugin.WeatherAppCompat
import com.oplus.backuprestore.compat.content.pm.PackageParserCompat
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.utils.BitmapUtils
import com.oplus.foundation.utils.ModuleTypeHelper
import java.io.File

class PackageFetcher(
    private val context: Context,
    private val data: PackageUrl,
) : Fetcher {
    companion object {
        const val TAG = "PackageFetcher"
    }

    /**
     * Each request is answered with a DrawableResult, so the request never fails with an error
     * here. A remote item whose id is not "16" always gets the default icon.
     */
    override suspend fun fetch(): FetchResult {
        val drawable = when (data.source) {
            PackageUrl.SOURCE_LOCAL -> {
                resolveDefaultIcon(context, data.item)
            }
            PackageUrl.SOURCE_REMOTE -> when (data.item.id) {
                "16" -> loadIconFromApk(context, data.item.path) ?: let {
                    resolveDefaultIcon(context, data.item)
                }
                else -> null
            }
            else -> null
        }
        // The !! assumes the default icon resource exists. DataSource.MEMORY and isSampled = false
        // are reported whichever path produced the drawable.
        return DrawableResult(
            drawable = drawable ?: ContextCompat.getDrawable(context, R.drawable.sym_def_app_icon)!!,
            isSampled = false,
            dataSource = DataSource.MEMORY
        )
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun loadIconFromApk(context: Context, apkPath: String?): Drawable? {
        apkPath ?: return null
        if (!File(apkPath).exists()) {
            return null
        }
        // The package manager icon is the fallback; the icon from the APK's own resources is preferred
        var icon = loadIconFromPackageManager(context, apkPath)
        // If the package manager can't produce an icon, the APK resource route is never tried and
        // null is returned.
        if (icon == null) {
            return null
        }
        // The APK is parsed, and resources are read only when applicationInfo.icon is a positive
        // resource id. Otherwise the package manager icon is returned unchanged.
        PackageParserCompat(apkPath).applicationInfo?.let { applicationInfo ->
            if (applicationInfo.icon > 0) {
                // The proxied AssetManager is closed by use after the block. Adding the APK as an
                // archive makes its resource ids resolve through a Resources built with this
                // device's display metrics and configuration.
                AssetManagerProxy.getInstance().getAssetManager()?.use { assets ->
                    try {
                        val contextResources = context.resources
                        AssetManagerProxy.getInstance().addArchive(assets, apkPath)
                        val res = Resources(assets, contextResources.displayMetrics, contextResources.configuration)
                        icon = res.getDrawable(applicationInfo.icon)
                        BackupLogger.d(TAG, "getAppIconFromApkFile success")
                    } catch (e: Resources.NotFoundException) {
                        BackupLogger.e(TAG, "getAppIconFromApkFile, Resources.NotFoundException")
                    } catch (e: LocalUnSupportedApiVersionException) {
                        BackupLogger.e(TAG, "getAppIconFromApkFile ,LocalUnSupportedApiVersionException")
                    }
                }
            }
        }
        return icon
    }

    /**
     * An archive that is not installed reports no source path, so sourceDir and publicSourceDir
     * are set to the file before loadIcon. The adaptive icon is then flattened to a bitmap
     * drawable. An UnsupportedOperationException is logged and gives null.
     */
    private fun loadIconFromPackageManager(context: Context, sourceDir: String): Drawable? {
        val pm: PackageManager = context.packageManager
        return try {
            pm.getPackageArchiveInfo(sourceDir, 0)?.let {
                it.applicationInfo?.sourceDir = sourceDir
                it.applicationInfo?.publicSourceDir = sourceDir
                BitmapUtils.convertAdaptiveDrawableToBitmapDrawable(it.applicationInfo?.loadIcon(pm))
            }
        } catch (e: UnsupportedOperationException) {
            BackupLogger.e(TAG, "getAppIconFromPM error:$e")
            null
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun resolveDefaultIcon(context: Context, item: IItem): Drawable? {
        // Keyed by module type id
        return when (item.id) {
            "16" -> {
                // First the description is tried with the item's own icon resource. Only on null
                // is it retried with the note data path for that description and resource 0.
                ModuleTypeHelper.loadDrawable(context, item.description, item.iconRes, -1).takeIf {
                    it != null
                } ?: ModuleTypeHelper.loadDrawable(context, NoteAppCompat.getInstance().getNoteDataPath(item.description), 0, -1)
            }
            "320" -> {
                ModuleTypeHelper.getLauncherIcon(
                    context,
                    item.id.toInt(),
                    WeatherAppCompat.getInstance().getInstalledWeatherPackage()
                )
            }
            "950" -> {
                ModuleTypeHelper.getLauncherIcon(
                    context,
                    item.id.toInt(),
                    InputMethodBRCompat.getInstance().getIflytekPackage()
                )
            }
            "960" -> {
                ModuleTypeHelper.getLauncherIcon(
                    context,
                    item.id.toInt(),
                    InputMethodBRCompat.getInstance().getSogouPackage()
                )
            }
            "1230" -> {
                context.resources.getDrawable(R.drawable.favorite_icon, null)
            }
            "1320" -> {
                ModuleTypeHelper.getLauncherIcon(
                    context,
                    item.id.toInt(),
                    InputMethodBRCompat.getInstance().getBaiduPackage()
                )
            }
            "1530" -> {
                context.resources.getDrawable(R.drawable.icon_auto_fill, null)
            }
            "1541" -> {
                context.resources.getDrawable(R.drawable.ic_wallet_icon, null)
            }
            "1720" -> {
                context.resources.getDrawable(R.drawable.note_icon, null)
            }
            "1760" -> {
                context.resources.getDrawable(R.drawable.setting_file_image_icon, null)
            }
            "1800" -> {
                context.resources.getDrawable(R.drawable.account_icon, null)
            }
            "1801" -> {
                context.resources.getDrawable(R.drawable.account_oneplus_export_icon, null)
            }
            else -> {
                // item.id.toInt() throws NumberFormatException for a non-numeric id, and that
                // exception leaves fetch uncaught.
                ModuleTypeHelper.getLauncherIcon(
                    context,
                    item.id.toInt(),
                    item.description
                )
            }
        }
    }

    /**
     * Options and imageLoader are ignored, so every request gets a new PackageFetcher bound to the
     * same context.
     */
    class Factory(private val context: Context) : Fetcher.Factory<PackageUrl> {
        override fun create(data: PackageUrl, options: Options, imageLoader: ImageLoader): Fetcher {
            return PackageFetcher(context, data)
        }
    }
}
