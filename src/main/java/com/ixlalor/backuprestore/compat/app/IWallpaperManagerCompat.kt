/*
 * Declares the wallpaper operations used here: setting a bitmap and opening a stored wallpaper
 * file, each chosen by a wallpaper type flag.
 */
package com.ixlalor.backuprestore.compat.app

import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IWallpaperManagerCompat : ReflectClassNameInstance {
    fun setBitmap(bitmap: Bitmap, whichType: Int): Int
    fun getWallpaperFile(whichType: Int): ParcelFileDescriptor?
}
