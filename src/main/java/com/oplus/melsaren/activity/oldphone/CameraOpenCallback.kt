/*
 * Handles the camera-open outcome: an error result reports start failure, while a ready client is
 * saved on the activity, shown in preview and the scan line started.
 */
package com.oplus.melsaren.activity.oldphone

import camera.callback.CameraCallback
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.cameras.core.CameraClient

class CameraOpenCallback(private val activity: MelsaRenCaptureActivity) :
    CameraCallback {
    override fun onResult(e: Any?) {
        BackupLogger.e("MelsaRenCaptureActivity", "initCamera onError():$e")
        MelsaRenCaptureActivity.callOnCameraStartFailed(activity = activity)
    }

    override fun onClientReady(client: CameraClient) {
        BackupLogger.d("MelsaRenCaptureActivity", "initCamera onOpened")
        try {
            // Stored before preview starts so the release helpers can fetch it later through
            // getCameraClient.
            MelsaRenCaptureActivity.setCameraClient(activity, client)
            MelsaRenCaptureActivity.callStartPreview(
                activity = activity,
                cameraClient = client
            )
            MelsaRenCaptureActivity.getBinding(activity = activity).scanLine.startScan()
        } catch (e: Throwable) {
            MelsaRenCaptureActivity.callOnCameraStartFailed(activity = activity)
            BackupLogger.e("MelsaRenCaptureActivity", "initCamera onOpened e:${e.message}")
        }
    }
}
