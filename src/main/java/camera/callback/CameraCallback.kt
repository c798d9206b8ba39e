/*
 * Camera client lifecycle callbacks: only onClientReady must be implemented, and the other hooks
 * default to doing nothing.
 */
package camera.callback

import com.oplus.cameras.core.CameraClient

interface CameraCallback {
    /**
     * @param cameraClient 当前相机客户端
     */
    fun onClientReady(cameraClient: CameraClient)
    fun onStart() {}
    fun onResult(data: Any?) {}
    fun onStop() {}
}
