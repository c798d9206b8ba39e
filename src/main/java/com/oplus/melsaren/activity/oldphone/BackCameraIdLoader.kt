/*
 * Chooses which back camera to open: the first listed id is stored as a string and camera setup
 * begins, while an empty list reports a camera start failure instead.
 */
package com.oplus.melsaren.activity.oldphone

import com.oplus.backuprestore.common.utils.BackupLogger

fun MelsaRenCaptureActivity.loadBackCameraId(cameraList: List<Int>) {
    // 页面已销毁或正在结束时不再处理
    if (isDestroyed || isFinishing) {
        return
    }
    BackupLogger.d("MelsaRenCaptureActivity", "loadBackCameraIdAsync size=${cameraList.size}")
    if (cameraList.isNotEmpty()) {
        // 取列表中的第一个后置摄像头
        MelsaRenCaptureActivity.setCameraId(
            this,
            cameraList[0].toString()
        )
        // Called only once the id is stored.
        MelsaRenCaptureActivity.callInitCamera(this)
    } else {
        MelsaRenCaptureActivity.callOnCameraStartFailed(this)
    }
}
