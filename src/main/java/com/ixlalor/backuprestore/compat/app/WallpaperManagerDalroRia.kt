package com.ixlalor.backuprestore.compat.app

import com.oplus.backuprestore.common.utils.SdkVersionUtils

/**
 * Picks the wallpaper manager compat of the running release.
 */
object WallpaperManagerDalroRia {
    @JvmStatic
    fun create(): IWallpaperManagerCompat = if (SdkVersionUtils.isAndroid7OrLater()) {
        WallpaperManagerCompatVN()
    } else {
        WallpaperManagerCompatVL()
    }
}
