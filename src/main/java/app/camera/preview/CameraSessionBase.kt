/*
 * Declares the contract for a camera session: outputs, capture and preview parameters and a
 * capture mode are set on it, a camera is opened with a device callback, the session is configured
 * to deliver preview frames, and close ends it.
 */
package app.camera.preview

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.os.Handler
import app.camera.params.CaptureParams
import app.camera.params.PreviewParams
import camera.callback.PreviewFrameListener

abstract class CameraSessionBase(val context: Context, val handler: Handler) {
    /**
     * Volatile so a write from one thread is seen by readers on others; only the starting value 0
     * is defined here.
     */
    @Volatile
    var sessionState: Int = 0

    var session: CameraDeviceCallback? = null

    abstract fun setOutputs(previewSurfaceHolder: List<CaptureParams>)

    abstract fun setCaptureParams(params: CaptureParams)

    abstract fun setPreviewParams(params: PreviewParams)

    abstract fun getPreviewParams(): PreviewParams?

    abstract fun setCaptureMode(mode: Int)

    @Throws(CameraAccessException::class)
    abstract fun openCamera(cameraId: String, callback: CameraDeviceCallback)

    @Throws(CameraAccessException::class)
    abstract fun configureSession(cameraId: String, previewFrameListener: PreviewFrameListener)

    abstract fun close()

    companion object
}
