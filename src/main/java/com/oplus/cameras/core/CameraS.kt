package com.oplus.cameras.core

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.HandlerThread
import android.os.Handler
import android.util.Log
import camera.callback.CameraCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * Entry to the device cameras: opens a camera by id and hands the caller a [CameraClient] for it,
 * and knows which ids are open at the moment.
 */
class CameraS private constructor(context: Context) {
    /**
     * The application context is kept because this singleton outlives any activity.
     */
    private val appContext: Context = context.applicationContext
    private val cameraManager: CameraManager =
        appContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    /**
     * A concurrent set, since each camera's own thread writes it and any thread may read it.
     */
    private val openedIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun isCameraOpened(cameraId: String): Boolean = openedIds.contains(cameraId)

    /**
     * Opens [cameraId] on a camera thread of its own. On success [CameraCallback.onClientReady]
     * gets the client; an error or a disconnect is passed to [CameraCallback.onResult].
     * @param mode capture mode of the client, [CameraClient.MODE_PREVIEW] or [CameraClient.MODE_SCAN]
     */
    @SuppressLint("MissingPermission")
    fun openCamera(cameraId: String, callback: CameraCallback, mode: Int) {
        // Each open call gets its own thread; client.release quits it.
        val thread = HandlerThread("CameraS-$cameraId").apply { start() }
        val handler = Handler(thread.looper)
        // Closing the client removes the id, so isCameraOpened turns false after close.
        val client = CameraClient(appContext, cameraManager, cameraId, mode, thread, handler) {
            openedIds.remove(cameraId)
        }
        callback.onStart()
        try {
            cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    Log.d(TAG, "onOpened $cameraId")
                    // The id counts as open only once the device has opened, not when it was asked
                    // for.
                    openedIds.add(cameraId)
                    client.onDeviceOpened(camera)
                    callback.onClientReady(client)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    Log.w(TAG, "onDisconnected $cameraId")
                    // The device is closed here too, because the client only holds it after
                    // onOpened.
                    camera.close()
                    client.close()
                    callback.onStop()
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    Log.e(TAG, "onError $cameraId $error")
                    camera.close()
                    client.close()
                    callback.onResult(error)
                }
            }, handler)
        } catch (e: Exception) {
            Log.e(TAG, "openCamera $cameraId failed: $e")
            // No device callback will come, so the client is closed and its thread ended here.
            client.release()
            callback.onResult(e)
        }
    }

    companion object {
        private const val TAG = "CameraS"

        @Volatile
        private var instance: CameraS? = null

        @JvmStatic
        fun getInstance(context: Context): CameraS =
            instance ?: synchronized(this) { instance ?: CameraS(context).also { instance = it } }
    }
}
