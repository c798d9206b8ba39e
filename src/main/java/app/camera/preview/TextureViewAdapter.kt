/*
 * Shows camera preview through a TextureView in the parent layout and exposes its SurfaceTexture
 * as the adapter's surface from availability until destruction, null otherwise. attachView
 * installs the listener and swaps the view into the parent; applySize sets the preview size and
 * orientation and, when freeSize is true, also passes the output size to the view's free-size
 * setting.
 */
package app.camera.preview

import android.graphics.SurfaceTexture
import android.view.Gravity
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import app.camera.CameraLog
import app.camera.params.PreviewParams
import com.oplus.cameras.view.CameraTextureView

class TextureViewAdapter(parent: FrameLayout) : PreviewAdapter(parent) {
    private val textureView = CameraTextureView(parent.context)
    private val listener = TextureListener()

    /**
     * 将预览窗口加到父界面上
     */
    override fun attachView() {
        textureView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }

        textureView.surfaceTextureListener = listener
        // Clears the parent so this view is its only child.
        parent.removeAllViews()
        parent.addView(textureView)
    }

    /**
     * 配置预览大小
     * @param params 预览参数
     * @param freeSize 窗口大小自由，不必跟随预览参数
     */
    override fun applySize(params: PreviewParams, freeSize: Boolean) {
        // deviceOrientation must be non-null here, or the !! throws.
        textureView.setPreviewSize(
            params.outputSize.width,
            params.outputSize.height,
            params.deviceOrientation!!
        )

        if (freeSize) {
            textureView.setFreeSize(
                params.outputSize.width,
                params.outputSize.height
            )
        }
    }

    inner class TextureListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            CameraLog.debugTagged(TAG, "onSurfaceTextureAvailable $surface $width $height")
            this@TextureViewAdapter.surface = surface
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            CameraLog.debugTagged(TAG, "onSurfaceTextureSizeChanged $surface $width $height")
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            CameraLog.debugTagged(TAG, "onSurfaceTextureDestroyed")
            this@TextureViewAdapter.surface = null
            // Returning true lets the TextureView release the SurfaceTexture itself after this
            // callback, so nothing here releases it.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    companion object {
        private const val TAG = "TextureViewAdapter"
    }
}
