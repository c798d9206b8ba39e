package com.oplus.cameras.core

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.SessionConfiguration
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.Surface
import app.barcode.ImageUtil
import camera.callback.ImageFrameListener
import com.oplus.cameras.view.CameraView
import java.util.concurrent.Executor

/**
 * One open camera: shows its preview in a [CameraView] and, in [MODE_SCAN], passes each preview
 * frame as NV21 bytes to an [ImageFrameListener].
 */
class CameraClient internal constructor(
    private val context: Context,
    private val cameraManager: CameraManager,
    val cameraId: String,
    private val mode: Int,
    private val thread: HandlerThread,
    private val handler: Handler,
    private val onClosed: () -> Unit
) {
    enum class CameraState { OPENING, OPENED, CLOSED }

    /**
     * Volatile so a state change is seen on other threads, such as the camera thread running the
     * session callback.
     */
    @Volatile
    private var state = CameraState.OPENING
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var request: CaptureRequest? = null
    private var reader: ImageReader? = null
    private var previewSurface: Surface? = null

    fun getState(): CameraState = state

    /**
     * Until this runs, createSession returns without building anything.
     */
    internal fun onDeviceOpened(camera: CameraDevice) {
        device = camera
        state = CameraState.OPENED
    }

    /**
     * Starts the preview into [view] once its surface exists; [tag] names the caller in the log.
     */
    fun startPreview(view: CameraView, tag: String, listener: ImageFrameListener?) {
        Log.d(TAG, "startPreview from $tag")
        // Session setup always runs on the camera thread, whether the surface exists now or comes
        // later.
        view.whenSurfaceReady { texture -> handler.post { createSession(texture, listener) } }
    }

    private fun createSession(texture: SurfaceTexture, listener: ImageFrameListener?) {
        val camera = device ?: return
        // If the camera closed between the surface becoming ready and this post, no session is
        // built.
        if (state != CameraState.OPENED) return
        val size = choosePreviewSize()
        // The texture buffer takes the chosen supported size so the preview stream matches it.
        texture.setDefaultBufferSize(size.width, size.height)
        val surface = Surface(texture).also { previewSurface = it }
        val targets = arrayListOf(surface)
        if (mode == MODE_SCAN && listener != null) {
            // maxImages 2 leaves room for acquireLatestImage to swap frames. Every acquired image
            // must be closed, or the reader stops delivering.
            val imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, 2)
            imageReader.setOnImageAvailableListener({ r ->
                val image = r.acquireLatestImage() ?: return@setOnImageAvailableListener
                try {
                    // The frame goes as NV21 bytes to the listener on the camera thread. The image
                    // is closed even if the listener throws.
                    listener.onFrame(ImageUtil.imageToBytes(image), Size(image.width, image.height), ImageFormat.NV21)
                } finally {
                    image.close()
                }
            }, handler)
            reader = imageReader
            targets.add(imageReader.surface)
        }
        val builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        targets.forEach { builder.addTarget(it) }
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        request = builder.build()
        // Session callbacks are posted to the camera thread, the same thread that close() and
        // createSession change state on.
        val executor = Executor { handler.post(it) }
        camera.createCaptureSession(
            SessionConfigs.createSessionConfiguration(
                SessionConfiguration.SESSION_REGULAR,
                targets.map { OutputConfigs.createOutputConfiguration(it) },
                executor,
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(s: CameraCaptureSession) {
                        // The camera closed while the session was configuring, so the late session
                        // is closed instead of kept.
                        if (state != CameraState.OPENED) {
                            s.close()
                            return
                        }
                        session = s
                        restartPreview()
                    }

                    override fun onConfigureFailed(s: CameraCaptureSession) {
                        Log.e(TAG, "session configure failed $cameraId")
                    }
                })
        )
    }

    /** Largest output size of the camera that is no bigger than 1920x1080. */
    private fun choosePreviewSize(): Size {
        val map = cameraManager.getCameraCharacteristics(cameraId)
            .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        val sizes = map?.getOutputSizes(SurfaceTexture::class.java).orEmpty()
        // Example: from 2560x1440, 1920x1080 and 1280x960, the first is too big and 1920x1080
        // (2,073,600 px) beats 1280x960 (1,228,800 px). The area is taken in Long, and with no
        // fitting size the default is 1280x720.
        return sizes.filter { it.width <= MAX_WIDTH && it.height <= MAX_HEIGHT }
            .maxByOrNull { it.width.toLong() * it.height } ?: Size(DEFAULT_WIDTH, DEFAULT_HEIGHT)
    }

    /** Resumes the repeating preview request of the current session. */
    fun restartPreview() {
        val s = session ?: return
        val r = request ?: return
        // No capture callback is used: frames reach only the request's targets.
        s.setRepeatingRequest(r, null, handler)
    }

    /** Stops the repeating preview request; the camera stays open. */
    fun stopPreview() {
        session?.stopRepeating()
    }

    /** Stops the preview when the owner leaves the foreground. */
    fun stop() {
        // stopRepeating can throw when the session or device is already gone. Here that is only
        // logged.
        try {
            stopPreview()
        } catch (e: Exception) {
            Log.w(TAG, "stop $cameraId: $e")
        }
    }

    /** Closes the session and the camera device. */
    fun close() {
        // Safe to call twice. State is set first, so an onConfigured that arrives afterwards
        // closes its session.
        if (state == CameraState.CLOSED) return
        state = CameraState.CLOSED
        session?.close()
        session = null
        device?.close()
        device = null
        reader?.close()
        reader = null
        previewSurface?.release()
        previewSurface = null
        // This lets the owner drop the id from its open set.
        onClosed()
    }

    /** Closes the camera and ends its camera thread. */
    fun release() {
        close()
        // quitSafely still runs messages already due, then ends the camera thread.
        thread.quitSafely()
    }

    companion object {
        private const val TAG = "CameraClient"
        const val MODE_PREVIEW = 0
        const val MODE_SCAN = 1
        private const val MAX_WIDTH = 1920
        private const val MAX_HEIGHT = 1080
        private const val DEFAULT_WIDTH = 1280
        private const val DEFAULT_HEIGHT = 720
    }
}
