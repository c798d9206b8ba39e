/*
 * Shows camera preview through a SurfaceView placed in the parent layout, and exposes its
 * SurfaceHolder as the adapter's surface only between the created and destroyed callbacks.
 * attachView registers the holder callback before adding the view, and applySize forwards the
 * output size and device orientation to the view.
 */
package app.camera.preview

import android.view.Gravity
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.widget.FrameLayout
import app.camera.CameraLog
import app.camera.params.PreviewParams
import com.oplus.cameras.view.CameraSurfaceView

class SurfaceViewAdapter(parent: FrameLayout) : PreviewAdapter(parent) {
    private val surfaceView = CameraSurfaceView(parent.context)
    private val callback = SurfaceCallback()

    override fun attachView() {
        surfaceView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }

        surfaceView.holder.addCallback(callback)
        // Clears the parent first so this view becomes its only child, replacing any earlier
        // preview view.
        parent.removeAllViews()
        parent.addView(surfaceView)
    }

    /**
     * freeSize is not used here; deviceOrientation must be set, or the !! throws.
     */
    override fun applySize(params: PreviewParams, freeSize: Boolean) {
        surfaceView.setPreviewSize(
            params.outputSize.width,
            params.outputSize.height,
            params.deviceOrientation!!
        )
    }

    inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            CameraLog.debugTagged(TAG, "surfaceCreated $holder")
            this@SurfaceViewAdapter.surface = holder
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            CameraLog.debugTagged(TAG, "surfaceChanged $holder $width $height")
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            CameraLog.debugTagged(TAG, "surfaceDestroyed")
            // Reset to null so callers stop using a holder whose surface has been destroyed.
            this@SurfaceViewAdapter.surface = null
        }
    }

    companion object {
        private const val TAG = "SurfaceViewAdapter"
    }
}
