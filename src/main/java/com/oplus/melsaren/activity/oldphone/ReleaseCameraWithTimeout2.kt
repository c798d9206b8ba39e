/*
 * Mirrors releaseCameraWithTimeout: runCatching also catches the timeout exception, so a slow
 * release is reported as a failure rather than thrown to the caller.
 */
package com.oplus.melsaren.activity.oldphone

import kotlinx.coroutines.withTimeout

/**
 * 在 3000 毫秒内释放相机。
 * 如果超时或释放失败，调用 callOnCameraStartFailed()。
 */
suspend fun MelsaRenCaptureActivity.releaseCameraWithTimeout2() {
    runCatching {
        withTimeout(3000L) {
            MelsaRenCaptureActivity.getCameraClient(this@releaseCameraWithTimeout2)?.release()
        }
    }.onFailure {
        MelsaRenCaptureActivity.callOnCameraStartFailed(this)
    }
}
