/*
 * Closes the activity's camera client if getCameraClient returns one.
 */
package com.oplus.melsaren.activity.oldphone

fun stopCameraClient(activity: MelsaRenCaptureActivity) {
    MelsaRenCaptureActivity.getCameraClient(activity)?.close()
}
