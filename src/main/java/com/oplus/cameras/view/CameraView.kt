package com.oplus.cameras.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.widget.FrameLayout

/**
 * Preview area of the scanner: a frame holding one TextureView (its child 0) that the camera
 * client draws the device camera's preview into.
 */
class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val textureView = TextureView(context)
    /**
     * Blocks waiting for the surface. The list is guarded by itself.
     */
    private val pending = ArrayList<(SurfaceTexture) -> Unit>()

    init {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Blocks are copied and cleared under the lock, then run outside it, each exactly
                // once.
                val waiting = synchronized(pending) { pending.toList().also { pending.clear() } }
                waiting.forEach { it(surface) }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            // Returning true lets TextureView release the surface. Blocks that arrive afterwards
            // wait for the next surface.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /**
     * Hands the preview surface to [block] now if it exists, else once the TextureView has it.
     */
    fun whenSurfaceReady(block: (SurfaceTexture) -> Unit) {
        val surface = synchronized(pending) {
            // The check and the add share the lock with the drain, so a block cannot be queued
            // after the drain and miss the surface.
            textureView.surfaceTexture ?: null.also { pending.add(block) }
        }
        surface?.let(block)
    }
}
