/*
 * Overrides the base class so the wallpaper type flag reaches WallpaperManager, both when setting
 * a bitmap and when opening the stored wallpaper file.
 */
package com.ixlalor.backuprestore.compat.app

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.os.ParcelFileDescriptor
import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.IOException

@TargetApi(Build.VERSION_CODES.N)
open class WallpaperManagerCompatVN : WallpaperManagerCompatVL() {

    companion object {
        const val TAG2 = "WallpaperManagerCompatVN"
    }

    /**
     * Returns the id that WallpaperManager gives back, or -1 on IOException. A null crop hint uses
     * the whole bitmap, and false leaves the wallpaper out of backups.
     */
    override fun setBitmap(bitmap: Bitmap, whichType: Int): Int {
        return try {
            wallpaperManager.setBitmap(bitmap, null, false, whichType)
        } catch (e: IOException) {
            BackupLogger.w(TAG2, "setBitmap, e:" + e.message)
            -1
        }
    }

    @SuppressLint("MissingPermission")
    override fun getWallpaperFile(whichType: Int): ParcelFileDescriptor? {
        return wallpaperManager.getWallpaperFile(whichType)
    }
}
