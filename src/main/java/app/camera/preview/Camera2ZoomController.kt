/*
 * Keeps the inherited ZoomInfo in step with a camera's digital zoom limits and turns the stored
 * zoom value into a sensor crop region. initZoom resets the type and the value and sets the
 * supported flag; applyZoomLevel and applyCropRegion check that flag and return at once if it is
 * false. applyZoomLevel stores a clamped value, and applyCropRegion later reads it and writes the
 * resulting rectangle into a capture request.
 */
package app.camera.preview

import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest

open class Camera2ZoomController : Camera2ZoomBase() {

    open fun initZoom(characteristics: CameraCharacteristics) {
        settings.setZoomType(1)
        settings.setZoomValue(1.0f)
        val maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        if (null != maxDigitalZoom) {
            settings.setZoomSupported(true)
            settings.setMaxZoom(maxDigitalZoom)
            settings.setMinZoom(0.0f)
        } else {
            settings.setZoomSupported(false)
        }
    }

    /**
     * Clamps the value to the range 0 to the reported maximum. For example, with a maximum of 8.0,
     * an input of 10 stores 8.0, -1 stores 0.0 and 3.5 is kept. When the maximum is missing or not
     * positive, nothing is stored.
     */
    open fun applyZoomLevel(characteristics: CameraCharacteristics, zoom: Float) {
        if (!settings.isZoomSupported()) {
            return
        }

        val final = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        if (null != final && final > 0.0f) {
            val finalZoom =
                if ((zoom > final)) final
                else if ((zoom < 0.0f)) 0.0f else zoom
            settings.setZoomValue(finalZoom)
        }
    }

    open fun applyCropRegion(
        characteristics: CameraCharacteristics,
        requestBuilder: CaptureRequest.Builder
    ) {
        if (!settings.isZoomSupported()) {
            return
        }

        val finalZoom = settings.getZoomValue()
        val active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        if (null != active && null != finalZoom) {
            // Crop the active array symmetrically around its centre by the zoom factor
            val leftCrop = ((finalZoom - 1.0f) * active.width() / 2.0f).toInt()
            val topCrop = ((finalZoom - 1.0f) * active.height() / 2.0f).toInt()
            val cropRegion = Rect(
                active.left + leftCrop,
                active.top + topCrop,
                active.right - leftCrop,
                active.bottom - topCrop,
            )
            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
        }
    }
}
