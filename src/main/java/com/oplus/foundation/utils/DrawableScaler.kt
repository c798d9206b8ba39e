package com.oplus.foundation.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.drawable.toDrawable
import androidx.core.graphics.scale
import com.oplus.backuprestore.R

/**
 * This is a utility class for transforming drawables.
 */
object DrawableScaler {

    const val TAG = "DrawableTransformUtil"

    /**
     * Scales a drawable icon to the desired size.
     *
     * @param drawable The drawable to scale.
     * @param context The context to use for resource lookup.
     * @return The scaled drawable.
     */
    @JvmStatic
    fun scaleIcon(drawable: Drawable, context: Context): Drawable {
        // The drawable is rendered at its intrinsic size. A drawable that has none (intrinsic size
        // -1) cannot be turned into a bitmap, and this call throws.
        val bitmap = drawable.toBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )

        // Both sides use the icon height, so the result is always square and a non-square source
        // gets stretched.
        val newBitmap = bitmap.scale(
            context.resources.getDimensionPixelSize(R.dimen.app_update_icon_height),
            context.resources.getDimensionPixelSize(R.dimen.app_update_icon_height)
        )

        return newBitmap.toDrawable(context.resources)
    }
}
