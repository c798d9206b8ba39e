/*
 * Wraps one chosen wallpaper implementation behind a shared instance and defines the type flags
 * that callers pass to it.
 */
package com.ixlalor.backuprestore.compat.app

/**
 * Delegates every call to the implementation chosen by WallpaperManagerDalroRia.
 */
class WallpaperManagerCompat @JvmOverloads constructor(
    private val compat: IWallpaperManagerCompat = WallpaperManagerDalroRia.create()
) : IWallpaperManagerCompat by compat {

    companion object {
        /**
         * The flags are separate bits (1 and 2), so they can be combined, e.g. 3 for both.
         */
        const val FLAG_SYSTEM = 1
        const val FLAG_LOCK = 1 shl 1

        @JvmStatic
        fun getInstance(): WallpaperManagerCompat {
            return SingletonHolder.instance
        }

        /**
         * The holder is initialized on the first getInstance call, so the shared instance is built
         * lazily and only once.
         */
        object SingletonHolder {
            val instance = WallpaperManagerCompat()
        }
    }
}
