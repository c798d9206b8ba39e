/*
 * Identical to releaseCameraWithTimeout2; the onFailure handler runs on the caller's coroutine
 * after the timeout, outside the 3000 ms limit.
 */
package com.oplus.melsaren.activity.oldphone

import kotlinx.coroutines.withTimeout

/**
 * 在 3000 毫秒内释放相机。
 * 如果超时或释放失败，调用 callOnCameraStartFailed()。
 */
suspend fun MelsaRenCaptureActivity.releaseCameraWithTimeout3() {
    runCatching {
        withTimeout(3000L) {
            MelsaRenCaptureActivity.getCameraClient(this@releaseCameraWithTimeout3)?.release()
        }
    }.onFailure {
        MelsaRenCaptureActivity.callOnCameraStartFailed(this)
    }
}
