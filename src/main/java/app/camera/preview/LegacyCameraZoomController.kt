/*
 * Copies zoom support, the current zoom index and the maximum zoom from legacy camera parameters
 * into the inherited ZoomInfo, with the minimum fixed at zero.
 */
package app.camera.preview

import android.hardware.Camera

class LegacyCameraZoomController : CameraZoomBase() {

    fun applyZoom(parameters: Camera.Parameters) {
        settings.setZoomType(1)
        settings.setZoomValue(parameters.zoom.toFloat())
        if (parameters.isZoomSupported) {
            settings.setZoomSupported(true)
            settings.setMaxZoom(parameters.maxZoom)
            settings.setMinZoom(0.0f)
        } else {
            settings.setZoomSupported(false)
        }
    }
}
