/*
 * A Target2 with its view and a nullable placeholder, the crossfade's start image.
 */
package imageloader.transition

import android.graphics.drawable.Drawable
import android.view.View

interface TransitionTarget : target.Target2 {

    val view: View

    val placeholder: Drawable?
}
