/*
 * Implements InsetsListener with empty bodies, so subclasses override only the callbacks they
 * need.
 */
package insets

import androidx.core.view.WindowInsetsCompat

open class NoOpInsetsListener : InsetsListener {

    override fun onApplyWindowInsets(windowInsets: WindowInsetsCompat) {}

    override fun onReset() {}
}
