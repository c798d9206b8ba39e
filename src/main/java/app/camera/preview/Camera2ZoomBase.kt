/*
 * Holds a ZoomInfo, built enabled, that subclasses use as their shared zoom state.
 */
package app.camera.preview

import app.camera.zoom.ZoomInfo

abstract class Camera2ZoomBase {
    @JvmField
    val settings: ZoomInfo =
        ZoomInfo
            .Builder()
            .apply { setEnabled(true) }
            .build()

    companion object
}
