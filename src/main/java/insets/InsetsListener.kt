package insets

import androidx.core.view.WindowInsetsCompat

/**
 * Callers receive every inset change here and clear that state through onReset.
 */
interface InsetsListener {

    /**
     * Handles reported changes to the state of the window insets.
     */
    fun onApplyWindowInsets(windowInsets: WindowInsetsCompat)

    /**
     * Resets the state of the window insets.
     */
    fun onReset()
}
