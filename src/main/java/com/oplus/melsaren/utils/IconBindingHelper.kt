/*
 * Binds card backgrounds, check boxes, expand arrows and Lottie status views to item and group
 * beans through data-binding adapters, and loads item icons with one shared Coil ImageLoader. The
 * loader is created on first use with a memory cache, no disk cache and fetchers for PackageUrl
 * and HistoryIconData. On creation it is also installed as Coil's app-wide loader. Separately,
 * ensureIconCached renders icons to PNG files named by plugin id and package under the app's files
 * directory and rewrites a file only once it is missing or older than the expiry age.
 * clearFileCache deletes those files, and clearImageCache empties Coil's memory cache.
 */
package com.oplus.melsaren.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import ui.animation.LottieAnimHelper
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.util.CoilUtils
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.rotateview.COUIRotateView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.brplugin.WeatherAppCompat
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.bean.IDetailGroupItem
import com.oplus.foundation.activity.adapter.bean.IGroupItem
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import com.oplus.foundation.activity.adapter.bean.IProgressGroupItem
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem
import com.oplus.foundation.activity.view.CardSelectedItemView
import com.oplus.foundation.utils.BitmapUtils
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.melsaren.activity.history.HistoryIconData
import com.oplus.melsaren.activity.history.HistoryIconFetcher
import com.oplus.melsaren.activity.history.HistoryIconKeyer
import java.io.File
import java.io.FileOutputStream
import app.selection.hasSelectableItems
import app.selection.isFullySelected
import app.selection.isSelectable
import app.selection.isUnpreparedGroup
import coil.transform.RoundedCornersTransformation

object IconBindingHelper {

    /**
     * Nothing is built until getImageLoader is first called. Because createImageLoader also calls
     * Coil.setImageLoader, the app-wide Coil loader is replaced only at that moment.
     */
    private val imageLoaderLazy = lazy { createImageLoader() }

    private const val logTag: String = "DataBindingExt"

    /**
     * The path is resolved under filesDir rather than cacheDir, so the system's cache trimming
     * does not remove these icons; only clearFileCache or their expiry does.
     */
    private const val ICON_CACHE_DIR = "CloneRecord/icon"

    /** Cached icon files older than 30 days are refreshed. */
    private const val CACHE_EXPIRE_TIME = 2592000000L

    /**
     * Bitmap.compress ignores the quality value for PNG, which is lossless.
     */
    private const val ICON_QUALITY = 100

    /**
     * This pixel size is used for both width and height when a drawable reports no positive
     * intrinsic size, as color drawables do.
     */
    private const val DEFAULT_ICON_SIZE = 96

    private const val ICON_FILE_SUFFIX = ".png"

    /**
     * Returns true for a numeric id whose module icon is 0 or the generic default, or for id 16
     * when a package is given. For example, "abc" gives false, and "16" with package "a.b" gives
     * true whatever icon the id maps to.
     */
    @JvmStatic
    fun isLoadableIcon(itemId: String?, packageName: String? = null): Boolean {
        if (itemId.isNullOrEmpty()) {
            return false
        }
        val intId = itemId.toIntOrNull() ?: return false
        val defIconResId = ModuleTypeHelper.getIconResIdByType(intId)
        val isAppPlugin = isAppPluginPackage(intId, packageName)
        return defIconResId == 0 || defIconResId == ModuleTypeHelper.getDefaultIcon() || isAppPlugin
    }

    private fun isAppPluginPackage(intId: Int, packageName: String?): Boolean {
        return intId == 16 && !packageName.isNullOrEmpty()
    }

    /**
     * The arrow is always shown. It animates to expanded when the group is visible and to
     * collapsed otherwise, and this choice is made again on every rebind.
     */
    @BindingAdapter("rotateDetailState")
    @JvmStatic
    fun bindRotateDetailState(rotateView: COUIRotateView, detailGroupItem: IDetailGroupItem) {
        rotateView.visibility = View.VISIBLE
        if (detailGroupItem.isGroupVisible() && rotateView.visibility == View.VISIBLE) {
            rotateView.startExpandAnimation()
        } else {
            rotateView.startCollapseAnimation()
        }
    }

    @BindingAdapter("dividerState")
    @JvmStatic
    fun bindDividerState(view: View, groupItem: IGroupItem) {
        // The safe cast yields null for any group that is not a prepare group, so only a prepare
        // group that reports done shows the divider.
        val state = if ((groupItem as? IPrepareGroupItem)?.isPrepareDone() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.visibility = state
    }

    @BindingAdapter("rotateState")
    @JvmStatic
    fun bindRotateState(rotateView: COUIRotateView, groupItem: IGroupItem) {
        // Prepare groups never show the arrow. Other groups show it only when they are expandable.
        if (groupItem is IPrepareGroupItem) {
            rotateView.visibility = View.GONE
            return
        }
        rotateView.visibility = if (groupItem.isExpandable()) View.VISIBLE else View.GONE
        if (groupItem.isGroupVisible() && rotateView.visibility == View.VISIBLE) {
            rotateView.startExpandAnimation()
        } else {
            rotateView.startCollapseAnimation()
        }
    }

    /**
     * animationList belongs to the caller and is changed here. The first bind of a group id plays
     * the success or failure animation and records the id. Later binds of that id, for example
     * after a row is recycled, only show the static end image, so scrolling does not replay the
     * animation. Selectable groups show success when fully selected and failure otherwise.
     * Unprepared groups play the wait animation, and any other group hides the view.
     */
    @BindingAdapter(value = ["itemState", "needPlayAnimationList"], requireAll = true)
    @JvmStatic
    fun bindItemState(lottieView: LottieAnimationView, groupItem: IGroupItem, animationList: ArrayList<String>) {
        val isContain = animationList.contains(groupItem.getId())
        if (groupItem.isSelectableGroup()) {
            lottieView.visibility = View.VISIBLE
            if (groupItem.isFullySelected()) {
                if (!isContain) {
                    LottieAnimHelper.playSuccessAnim(lottieView)
                    animationList.add(groupItem.getId())
                } else {
                    // resetView is called within LottieAnimHelper's scope before the static image
                    // replaces the animation.
                    with(LottieAnimHelper) { lottieView.resetView() }
                    lottieView.setImageResource(R.drawable.success_result)
                }
            } else {
                if (!isContain) {
                    LottieAnimHelper.playFailureAnim(lottieView)
                    animationList.add(groupItem.getId())
                } else {
                    with(LottieAnimHelper) { lottieView.resetView() }
                    lottieView.setImageResource(R.drawable.failure_result)
                }
            }
        } else if (groupItem.isUnpreparedGroup()) {
            lottieView.visibility = View.VISIBLE
            LottieAnimHelper.playWaitAnim(lottieView)
        } else {
            // The reset runs only when the view is visible, so rebinding rows that are already
            // hidden does no Lottie work.
            if (lottieView.visibility == View.VISIBLE) {
                with(LottieAnimHelper) { lottieView.resetView() }
                lottieView.visibility = View.GONE
            }
        }
    }

    /**
     * The pressed card color marks a selection. Prepare groups use it when they have selectable
     * items and a check state of 1 or 2. Detail groups use it when any child is checked, and
     * checkable plain items use it when checked. Items that are not checkable always get the
     * pressed color.
     */
    @BindingAdapter("backgroundState")
    @JvmStatic
    fun bindBackgroundState(cardView: CardSelectedItemView, item: IItem) {
        // The colors are theme attributes resolved against the card's context by getAttrColor, so
        // they follow the current theme.
        val normalColorAttr = com.oplus.sauaar.R.attr.couiColorCardBackground
        if (item is IPrepareGroupItem) {
            cardView.setIsSelected(item.isChecked())
            cardView.refreshCardBg(
                COUIContextUtil.getAttrColor(
                    cardView.context,
                    if (item.hasSelectableItems() && item.getCheckState() != 0) {
                        com.oplus.sauaar.R.attr.couiColorCardPressed
                    } else {
                        normalColorAttr
                    }
                )
            )
        } else if (item is IDetailGroupItem) {
            cardView.refreshCardBg(
                COUIContextUtil.getAttrColor(
                    cardView.context,
                    if (item.getCheckState() != 0) com.oplus.sauaar.R.attr.couiColorCardPressed else normalColorAttr
                )
            )
        } else if (item.isCheckable()) {
            cardView.setIsSelected(item.isChecked())
            cardView.refreshCardBg(
                COUIContextUtil.getAttrColor(
                    cardView.context,
                    if (item.isChecked()) com.oplus.sauaar.R.attr.couiColorCardPressed else normalColorAttr
                )
            )
        } else {
            cardView.refreshCardBg(
                COUIContextUtil.getAttrColor(cardView.context, com.oplus.sauaar.R.attr.couiColorCardPressed)
            )
        }
    }

    @BindingAdapter("checkState")
    @JvmStatic
    fun bindCheckState(checkBox: COUICheckBox, item: IItem) {
        // Groups can report 0, 1 or 2 from getCheckState, but plain items give only 0 or 2, so a
        // single item never shows the partial state.
        checkBox.setState(
            when {
                item is IPrepareGroupItem -> item.getCheckState()
                item is IDetailGroupItem -> item.getCheckState()
                item.isChecked() -> 2
                else -> 0
            }
        )
        checkBox.visibility = if (!item.isCheckable()) View.GONE else View.VISIBLE
        // A prepare group is enabled only when it has something selectable. Other items rely on
        // isSelectable from app.selection.
        checkBox.isEnabled = if (item is IPrepareGroupItem) item.hasSelectableItems() else item.isSelectable()
    }

    /**
     * COUICheckBox state of a group: 2 when all of its children are checked, 1 when some are, 0
     * when none; a group without children follows its own check.
     */
    private fun IGroupItem.getCheckState(): Int {
        // Worked examples: a group with 3 children and 2 checked gives 1, 3 of 3 checked gives 2,
        // and no children with the group itself checked gives 2.
        val children = getChildItems()
        val checked = children.count { it.isChecked() }
        return when {
            children.isEmpty() -> if (isChecked()) 2 else 0
            checked == 0 -> 0
            checked == children.size -> 2
            else -> 1
        }
    }

    /** The check box shows for items that are not marked removed from the selection. */
    private fun IItem.isCheckable(): Boolean = !isRemovable()

    @JvmStatic
    fun clearFileCache() {
        // getIconCacheDir creates the directory when it is missing, so the exists branch is
        // normally taken. deleteRecursively removes the directory itself, and the next
        // getIconCacheDir call creates it again.
        val cacheDir = getIconCacheDir()
        try {
            if (cacheDir.exists()) {
                if (cacheDir.deleteRecursively()) {
                    BackupLogger.debug(logTag, "clearFileCacheOnly: files deleted")
                } else {
                    BackupLogger.warn(logTag, "clearFileCacheOnly: failed to delete ${cacheDir.absolutePath}")
                }
            } else {
                BackupLogger.debug(logTag, "clearFileCacheOnly: directory not exists")
            }
        } catch (e: Throwable) {
            BackupLogger.error(logTag, "clearFileCacheOnly error: ${e.message}")
        }
    }

    @JvmStatic
    fun clearHistoryIconCache() {
        // Only Coil's memory cache is cleared here. The PNG files under ICON_CACHE_DIR stay until
        // clearFileCache runs.
        clearImageCache()
        BackupLogger.debug(logTag, "clearHistoryIconCache: Coil cache cleared")
    }

    @JvmStatic
    fun clearImageCache() {
        BackupLogger.debug(logTag, "clearImageCache")
        // With the disk cache disabled in createImageLoader, the memory cache is the only Coil
        // cache to clear. Calling this also builds the loader if it does not exist yet.
        getImageLoader().memoryCache?.clear()
    }

    /**
     * The icon source is chosen in order: the module resource for the group type, then the item's
     * own icon resource, then a PackageUrl resolved by PackageFetcher. Every request uses the same
     * rounded-corner radius. getId().toInt() throws if a group of these types has a non-numeric
     * id.
     */
    @BindingAdapter(value = ["itemSrc", "appSrc"], requireAll = false)
    @JvmStatic
    @SuppressLint("NewApi")
    fun bindItemSrc(imageView: ImageView, data: Any?, appSrc: Int = 0) {
        // Non-IItem data, including null, leaves the ImageView as it is, so a recycled view keeps
        // its previous image.
        if (data !is IItem) {
            return
        }
        val defIconResId = when (data) {
            is IPrepareGroupItem -> ModuleTypeHelper.getIconResIdForType(data.getId().toInt())
            is IProgressGroupItem -> ModuleTypeHelper.getIconResIdByType(data.getId().toInt())
            is IReportGroupItem -> if (data.isReported() || data.getState() == 10) {
                0
            } else {
                ModuleTypeHelper.getIconResIdByType(data.getId().toInt())
            }
            else -> 0
        }
        if (defIconResId != 0) {
            getImageLoader().enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(defIconResId)
                    .target(imageView)
                    .apply {
                        transformations(RoundedCornersTransformation(imageView.resources.getDimension(R.dimen.item_icon_round_corner_radius)))
                    }
                    .build()
            )
            return
        }
        if (data.getIconRes() > 0) {
            getImageLoader().enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(data.getIconRes())
                    .target(imageView)
                    .apply {
                        transformations(RoundedCornersTransformation(imageView.resources.getDimension(R.dimen.item_icon_round_corner_radius)))
                    }
                    .build()
            )
        } else {
            // Because requireAll is false, appSrc is 0 when the layout does not bind it.
            val packageUrl = PackageUrl(data, appSrc)
            getImageLoader().enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(packageUrl)
                    .target(imageView)
                    .apply {
                        transformations(RoundedCornersTransformation(imageView.resources.getDimension(R.dimen.item_icon_round_corner_radius)))
                    }
                    .build()
            )
        }
    }

    /**
     * Four ids are mapped to a package looked up through WeatherAppCompat or InputMethodBRCompat.
     * A null or empty id, any other id, or a null lookup returns packageName unchanged. For
     * example, "320" with no weather package found returns the given packageName.
     */
    @JvmStatic
    fun resolvePackageName(itemId: String?, packageName: String?): String? {
        if (itemId.isNullOrEmpty()) {
            return packageName
        }
        val resolved: String? = when (itemId) {
            "320" -> WeatherAppCompat.getInstance().getInstalledWeatherPackage()
            "960" -> InputMethodBRCompat.getInstance().getBaiduPackage()
            "950" -> InputMethodBRCompat.getInstance().getSogouPackage()
            "1320" -> InputMethodBRCompat.getInstance().getIflytekPackage()
            else -> return packageName
        }
        return resolved ?: packageName
    }

    @JvmStatic
    fun getIconCacheDir(): File {
        // The application context is used so that the path does not depend on any caller's
        // context.
        val cacheDir = File(BackupRestoreApplication.getAppContext().filesDir, ICON_CACHE_DIR)
        if (!cacheDir.exists()) {
            // The result of mkdirs is not checked, so the File is returned whether or not the
            // directory was created.
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    fun getImageLoader(): ImageLoader {
        return imageLoaderLazy.value
    }

    private fun buildIconFileName(itemId: String, packageName: String): String {
        // For example, itemId "16" and package "a.b" give "16_a.b.png".
        return "${itemId}_${packageName}$ICON_FILE_SUFFIX"
    }

    @JvmStatic
    private fun createImageLoader(): ImageLoader {
        val context = BackupRestoreApplication.getAppContext()
        // The placeholder and error images are both the default app icon. The keyers supply
        // memory-cache keys for the two custom data types, and the fetchers turn those types into
        // images.
        val imageLoader = ImageLoader.Builder(context)
            .placeholder(ContextCompat.getDrawable(context, R.drawable.sym_def_app_icon))
            .error(ContextCompat.getDrawable(context, R.drawable.sym_def_app_icon))
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.DISABLED)
            .components(
                ComponentRegistry.Builder()
                    .add(PackageUrlKeyer(), PackageUrl::class.java)
                    .add(PackageFetcher.Factory(context), PackageUrl::class.java)
                    .add(HistoryIconKeyer(), HistoryIconData::class.java)
                    .add(HistoryIconFetcher.Factory(context), HistoryIconData::class.java)
                    .build()
            )
            .build()
        // This makes the loader Coil's singleton, so other Coil calls in the app share its cache
        // and components.
        Coil.setImageLoader(imageLoader)
        return imageLoader
    }

    @JvmStatic
    fun loadHistoryIcon(targetImage: ImageView, pluginId: String?, packageName: String?, defIconResId: Int = R.drawable.sym_def_app_icon) {
        // Any request still running for this view is cancelled first, so a slower earlier request
        // cannot overwrite the new icon in a recycled view.
        CoilUtils.dispose(targetImage)
        val cornerRadiusPx = targetImage.context.resources
            .getDimension(R.dimen.item_icon_round_corner_radius)
        val finalPackageName = packageName
        BackupLogger.debug(logTag, "loadHistoryIcon, pluginId=$pluginId, packageName=$finalPackageName")
        // Resolving the icon is left to the HistoryIconFetcher registered for HistoryIconData, and
        // defIconResId is passed through to it.
        val iconData = HistoryIconData(
            pluginId = pluginId,
            packageName = finalPackageName,
            defaultIconResId = defIconResId
        )
        getImageLoader().enqueue(
            ImageRequest.Builder(targetImage.context)
                .data(iconData)
                .target(targetImage)
                .apply {
                    transformations(createCornerTransform(cornerRadiusPx))
                }
                .build()
        )
    }

    private fun createCornerTransform(cornerRadius: Float): RoundedCornersTransformation =
        RoundedCornersTransformation(cornerRadius)

    /**
     * Returns true only when a new file was written. It returns false for an empty id, an
     * unresolved package, a cache file that is still fresh, a missing drawable or a write error,
     * so false does not mean failure alone.
     */
    @JvmStatic
    fun ensureIconCached(pluginId: String?, originalPackageName: String?): Boolean {
        if (pluginId.isNullOrEmpty()) {
            return false
        }
        val packageName = resolvePackageName(pluginId, originalPackageName)
        if (packageName.isNullOrEmpty()) {
            return false
        }
        val cacheDir: File = getIconCacheDir()
        val iconFileName: String = buildIconFileName(pluginId, packageName)
        val cacheFile: File = File(cacheDir, iconFileName)
        // For example, a file last modified 10 days ago is not expired, so the method returns
        // early without loading anything.
        if (!isCacheExpired(cacheFile)) {
            BackupLogger.debug(logTag, "Icon cache is valid, skip: $iconFileName")
            return false
        }
        val context: Context = BackupRestoreApplication.getAppContext()
        // A non-numeric pluginId is passed on as 0 and reaches the ModuleTypeHelper branch.
        val drawable: Drawable? = loadIconFromSystem(context, pluginId.toIntOrNull() ?: 0, packageName)
        if (drawable == null) {
            BackupLogger.warn(logTag, "Failed to load icon from system: $iconFileName")
            return false
        }
        return saveDrawableToFile(drawable, cacheFile)
    }

    private fun isCacheExpired(file: File): Boolean {
        // A missing file counts as expired, so the first call for a plugin and package always
        // loads the icon.
        if (!file.exists()) {
            return true
        }
        val lastModified: Long = file.lastModified()
        val currentTime: Long = System.currentTimeMillis()
        // A lastModified later than now gives a negative difference, so such a file counts as
        // fresh.
        return (currentTime - lastModified) > CACHE_EXPIRE_TIME
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable's own bitmap is returned as it is. Any other drawable is drawn into a
        // new ARGB_8888 bitmap.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (bitmap != null) {
                return bitmap
            }
        }
        val bitmap: Bitmap = Bitmap.createBitmap(
            if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else DEFAULT_ICON_SIZE,
            if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else DEFAULT_ICON_SIZE,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Drawables draw only inside their bounds, so without this call nothing would be drawn
        // into the bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun saveDrawableToFile(drawable: Drawable, file: File): Boolean {
        return try {
            val bitmap = drawableToBitmap(drawable)
            val filePath = file
            // FileOutputStream overwrites an expired file in place, and use closes the stream even
            // if compress throws.
            FileOutputStream(filePath).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, ICON_QUALITY, it)
            }
            BackupLogger.debug(logTag, "Icon saved: ${file.name}")
            true
        } catch (e: Throwable) {
            BackupLogger.error(logTag, "saveDrawableToFile error: ${e.message}")
            false
        }
    }

    private fun loadIconFromSystem(context: Context, pluginId: Int, packageName: String): Drawable? {
        BackupLogger.warn(logTag, "loadIconFromSystem: $pluginId  $packageName")
        // For id 16 the icon comes from the package's ApplicationInfo and is converted by
        // BitmapUtils. Other ids go to ModuleTypeHelper.getLauncherIcon.
        if (pluginId == 16) {
            var drawable: Drawable? = null
            try {
                drawable = context.packageManager?.let { pm ->
                    pm.getApplicationInfo(packageName, 0)?.loadIcon(pm)?.let { icon ->
                        BitmapUtils.convertAdaptiveDrawableToBitmapDrawable(icon)
                    }
                }
            } catch (e: Throwable) {
                BackupLogger.warn(logTag, "loadIconFromSystem TYPE_APP error: ${e.message}")
            }
            // A missing package or a failed lookup falls back to the default app icon, so this
            // branch does not depend on the package being installed.
            return drawable ?: ContextCompat.getDrawable(context, R.drawable.sym_def_app_icon)
        } else {
            return ModuleTypeHelper.getLauncherIcon(context, pluginId, packageName)
        }
    }

    fun loadWalletIcon(context: Context, image: ImageView, url: String?, drawableLeft: Int) {
        val radius = context.resources.getDimension(R.dimen.wallet_item_icon_round_corner_radius)
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(image)
            .transformations(createCornerTransform(radius))
            .placeholder(drawableLeft)
            .build()
        // A new ImageLoader is built for each call instead of the shared one, so this request uses
        // neither the shared memory cache nor the registered fetchers.
        ImageLoader(context).enqueue(request)
    }
}
