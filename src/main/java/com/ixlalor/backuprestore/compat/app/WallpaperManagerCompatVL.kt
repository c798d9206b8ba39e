/*
 * Sets the wallpaper through the platform WallpaperManager from the application context and
 * ignores the type argument. Opening a wallpaper file is left to the subclass, so this class
 * returns null. WallpaperManagerCompatVN extends it and reuses the same manager.
 */
package com.ixlalor.backuprestore.compat.app

import android.annotation.TargetApi
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Build
import android.os.ParcelFileDescriptor
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatH2O2Application
import java.io.IOException

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class WallpaperManagerCompatVL() : IWallpaperManagerCompat {
    companion object {
        const val TAG = "WallpaperManagerCompatVL"
    }

    /**
     * Created on first use, so the application context must be available by then.
     */
    val wallpaperManager: WallpaperManager by lazy {
        WallpaperManager.getInstance(OSCompatH2O2Application.getAppContext())
    }

    /**
     * Returns 1 on success and -1 when an IOException is caught and logged; whichType plays no
     * part in the call.
     */
    override fun setBitmap(bitmap: Bitmap, whichType: Int): Int {
        try {
            wallpaperManager.setBitmap(bitmap)
            return 1
        } catch (e: IOException) {
            BackupLogger.w(TAG, "setBitmap, e:" + e.message)
        }
        return -1
    }

    override fun getWallpaperFile(whichType: Int): ParcelFileDescriptor? {
        //实现在VN处
        return null
    }
}
