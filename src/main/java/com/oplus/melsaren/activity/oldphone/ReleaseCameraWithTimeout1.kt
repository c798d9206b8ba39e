/*
 * Suspends until the stored camera client is released; a missing client makes the block a no-op
 * and counts as success, so no failure is reported.
 */
package com.oplus.melsaren.activity.oldphone

import kotlinx.coroutines.withTimeout

/**
 * 在 3000 毫秒内释放相机。
 * 如果超时或释放失败，调用 callOnCameraStartFailed()。
 */
suspend fun MelsaRenCaptureActivity.releaseCameraWithTimeout() {
    // 使用协程版本的withTimeout，如果操作在指定时间内未完成，则抛出TimeoutCancellationException
    runCatching {
        withTimeout(3000L) {
            MelsaRenCaptureActivity.getCameraClient(this@releaseCameraWithTimeout)?.release()
        }
    }.onFailure {
        MelsaRenCaptureActivity.callOnCameraStartFailed(this)
    }
}
