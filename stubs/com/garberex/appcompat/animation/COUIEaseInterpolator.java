// Stand-in for the vendor widget library's standard easing curve.
package com.garberex.appcompat.animation;

import android.view.animation.PathInterpolator;

public class COUIEaseInterpolator extends PathInterpolator {
    public COUIEaseInterpolator() {
        super(0.33f, 0f, 0.67f, 1f);
    }
}
