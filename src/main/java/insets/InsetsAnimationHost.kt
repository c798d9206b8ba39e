package insets

import androidx.annotation.ColorInt

/**
 * Represents a host for insets animations.
 */
interface InsetsAnimationHost {

    /**
     * @return the current background color.
     */
    @ColorInt
    fun getBackgroundColor(): Int

    /**
     * Sets the background color.
     */
    fun setBackgroundColor(@ColorInt color: Int)

    /**
     * Computes the current inset value based on [animating].
     */
    fun computeInset(animating: Boolean): Int

    /**
     * Computes the current start inset value based on [animating].
     */
    fun computeStartInset(animating: Boolean): Int

    /**
     * Computes the current end inset value based on [animating].
     */
    fun computeEndInset(animating: Boolean): Int

    /**
     * Computes the current top inset value based on [animating].
     */
    fun computeTopInset(animating: Boolean): Int

    /**
     * Computes the current bottom inset value based on [animating].
     */
    fun computeBottomInset(animating: Boolean): Int

    /**
     * Indicates whether inset animations are running.
     */
    fun setAnimating(animating: Boolean)

    /**
     * @return true if inset animations are running, otherwise false.
     */
    fun isAnimating(): Boolean

    /**
     * Indicates that inset animations are about to start.
     */
    fun onAnimationStart()

    /**
     * Indicates that inset animations ended.
     */
    fun onAnimationEnd()
}
