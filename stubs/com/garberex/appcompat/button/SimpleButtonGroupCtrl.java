// Stand-in for the vendor widget library's button group helper: registered buttons are widened to the widest one.
package com.garberex.appcompat.button;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class SimpleButtonGroupCtrl {
    private final List<View> mButtons = new ArrayList<>();
    private final View.OnLayoutChangeListener mLayoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> equalizeWidths();

    public void registerButton(View button) {
        if (button == null || mButtons.contains(button)) return;
        mButtons.add(button);
        button.addOnLayoutChangeListener(mLayoutListener);
    }

    private void equalizeWidths() {
        int max = 0;
        for (View b : mButtons) max = Math.max(max, b.getWidth());
        for (View b : mButtons) {
            if (b.getMinimumWidth() < max) b.setMinimumWidth(max);
        }
    }
}
