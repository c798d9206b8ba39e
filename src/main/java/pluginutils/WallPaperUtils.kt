package pluginutils

import android.content.Context
import com.ixlalor.backuprestore.compat.app.WallpaperManagerCompat
import com.oplus.backuprestore.common.utils.FileUtils
import java.io.File
import java.io.FileInputStream

/**
 * The home and lock screen wallpapers of the phone, read through the wallpaper manager.
 */
object WallPaperUtils {
    /** Wallpaper flag to the file name it is backed up under. */
    private val FILES = mapOf(
        WallpaperManagerCompat.FLAG_SYSTEM to "wallpaper",
        WallpaperManagerCompat.FLAG_LOCK to "lock_wallpaper"
    )

    /**
     * Bytes the wallpapers take; a screen without its own wallpaper file adds nothing.
     */
    @JvmStatic
    fun getBackupSize(context: Context?): Long = FILES.keys.sumOf { which ->
        WallpaperManagerCompat.getInstance().getWallpaperFile(which)?.use { it.statSize } ?: 0L
    }

    /**
     * Copies each wallpaper file into the folder path, as "wallpaper" and "lock_wallpaper".
     */
    @JvmStatic
    fun doBackup(context: Context?, path: String) {
        // A screen with no wallpaper file of its own writes nothing, so the folder may end up
        // holding one file, both files or neither.
        FILES.forEach { (which, name) ->
            WallpaperManagerCompat.getInstance().getWallpaperFile(which)?.use {
                // The path is the folder. The descriptor is closed by use once the copy returns.
                FileUtils.copyFile(FileInputStream(it.fileDescriptor), path + File.separator + name)
            }
        }
    }
}
