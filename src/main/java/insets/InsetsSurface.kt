package insets

import androidx.annotation.ColorInt

/**
 * Represents a surface drawn over the sides of the window where insets are reported.
 */
interface InsetsSurface {

    /**
     * @return the current surface color.
     */
    @ColorInt
    fun getSurfaceColor(): Int

    /**
     * Sets the surface color.
     */
    fun setSurfaceColor(@ColorInt color: Int)

    /**
     * Computes the current inset value based on [animating].
     */
    fun computeSurfaceInset(animating: Boolean): Int

    /**
     * @return true if the surface is visible, otherwise false.
     */
    fun isSurfaceVisible(): Boolean

    /**
     * Indicates that the surface will become visible.
     */
    fun onSurfaceStart()

    /**
     * Indicates that the surface is no longer visible.
     */
    fun onSurfaceEnd()

    /**
     * Sets whether the surface is visible.
     */
    fun setSurfaceVisible(visible: Boolean)
}
