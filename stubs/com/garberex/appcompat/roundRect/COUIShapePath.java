// Stand-in for the vendor widget library's rounded-rectangle path helper.
package com.garberex.appcompat.roundRect;

import android.graphics.Path;
import android.graphics.RectF;

public final class COUIShapePath {
    private COUIShapePath() {
    }

    /** Resets the path to a rounded rectangle of the given bounds and corner radius and returns it. */
    public static Path getRoundRectPath(Path path, RectF rect, float radius) {
        Path result = path != null ? path : new Path();
        result.reset();
        result.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return result;
    }
}
