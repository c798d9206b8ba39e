package com.oplus.melsaren.activity.oldphone

import camera.CameraIdProvider
import kotlinx.coroutines.runInterruptible

/**
 * Runs synchronously and may block the calling thread.
 */
fun queryCameraIds(): List<Int> = CameraIdProvider.listIds()

suspend fun loadCameraIdList(): List<Int> {
    // The camera query blocks, so run it where cancellation can interrupt it
    return runInterruptible {
        queryCameraIds()
    }
}
