/*
 * Drives zoom through the camera's zoom-ratio range when the device reports one, and uses the
 * parent controller otherwise. initZoom records the range and resets the ratio to 1,
 * applyZoomLevel clamps a requested ratio into the range and stores it, and applyCropRegion writes
 * the stored ratio into a capture request as CONTROL_ZOOM_RATIO.
 */
package app.camera.preview

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest

class ZoomRatioHelper : Camera2ZoomController() {
    override fun initZoom(characteristics: CameraCharacteristics) {
        settings.setZoomType(1)
        val maxRatio = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)?.upper
        val minRatio = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)?.lower
        if (maxRatio != null && minRatio != null) {
            settings.setZoomSupported(true)
            settings.setZoomRatio(1F)
            settings.setMaxZoomRatio(maxRatio)
            settings.setMinZoomRatio(minRatio)
            return
        }

        // Reached only when the range is missing, so the parent's setup is used instead.
        super.initZoom(characteristics)
    }

    override fun applyZoomLevel(characteristics: CameraCharacteristics, zoomRatio: Float) {
        // Returns without change when settings report zoom unsupported.
        if (!settings.isZoomSupported()) {
            return
        }
        val lowerZoomRatio = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)?.lower
        val upperZoomRatio = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)?.upper
        if (lowerZoomRatio == null || upperZoomRatio == null) {
            super.applyZoomLevel(characteristics, zoomRatio)
            return
        }
        // A non-positive upper bound leaves the stored ratio unchanged.
        if (upperZoomRatio <= 0F) {
            return
        }

        // With a range of 1 to 10, a request of 12 is stored as 10 and 0.5 as 1; values inside the
        // range are stored as given.
        var zoomValue = zoomRatio
        if (zoomValue > upperZoomRatio) {
            zoomValue = upperZoomRatio
        }
        if (zoomRatio < lowerZoomRatio) {
            zoomValue = lowerZoomRatio
        }
        settings.setZoomRatio(zoomValue)
    }

    override fun applyCropRegion(characteristics: CameraCharacteristics, requestBuilder: CaptureRequest.Builder) {
        if (!settings.isZoomSupported()) {
            return
        }
        val lowerZoomRatio = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)?.lower
        val upperZoomRatio = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)?.upper
        if (lowerZoomRatio == null || upperZoomRatio == null) {
            super.applyCropRegion(characteristics, requestBuilder)
            return
        }
        // Nothing is set on the request when no ratio is stored.
        settings.getZoomRatio()?.let {
            requestBuilder.set(
                CaptureRequest.CONTROL_ZOOM_RATIO,
                it.toFloat()
            )
        }
    }
}
