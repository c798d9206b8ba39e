package com.calvofen.support.util;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Static helpers that return a tinted copy or wrapper of the input; the argument is not tinted in
 * place.
 */
public class ColorTintUtil {

    /**
     * Add tint to the drawable.
     *
     * @param d         The drawable to add tint.
     * @param tintColor The given tint.
     */
    public static Drawable tintDrawable(Drawable d, ColorStateList tintColor) {
        Drawable tintDrawable = DrawableCompat.wrap(d);
        // Mutating the wrapped drawable keeps the tint off the constant state shared with other
        // drawables loaded from the same resource.
        DrawableCompat.setTintList(tintDrawable.mutate(), tintColor);
        return tintDrawable;
    }

    /**
     * Add tint to the drawable.
     *
     * @param d         The drawable to add tint.
     * @param tintColor The given tint.
     */
    public static Drawable tintDrawable(Drawable d, int tintColor) {
        Drawable tintDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTint(tintDrawable.mutate(), tintColor);
        return tintDrawable;
    }

    /**
     * Add tint to the bitmap.
     *
     * @param bitmap The bitmap to add tint.
     * @param color  The given tint color.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        // SRC_IN keeps the source alpha and replaces every color with the given one, so
        // transparent pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap tintBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // Copying the density keeps the tinted bitmap drawn at the same size as the source.
        tintBitmap.setDensity(bitmap.getDensity());
        Canvas canvas = new Canvas(tintBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return tintBitmap;
    }
}
