// Stand-in for the vendor widget library's snack bar: a short message shown at the bottom of a parent view for a while.
package com.garberex.appcompat.snackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class COUISnackBar extends RelativeLayout {
    private ViewGroup mParent;
    private int mDuration;
    private int mMarginBottom;

    public COUISnackBar(Context context) {
        super(context);
    }

    /** Builds a snack bar for the parent that holds the given view; show() puts it on screen. */
    public static COUISnackBar make(View view, String text, int duration, int marginBottom) {
        ViewGroup parent = findSuitableParent(view);
        Context context = view.getContext();
        COUISnackBar bar = new COUISnackBar(context);
        bar.mParent = parent;
        bar.mDuration = duration;
        bar.mMarginBottom = marginBottom;
        RelativeLayout inner = new RelativeLayout(context);
        int id = context.getResources().getIdentifier("snack_bar", "id", context.getPackageName());
        inner.setId(id != 0 ? id : View.generateViewId());
        TextView textView = new TextView(context);
        textView.setText(text);
        inner.addView(textView);
        bar.addView(inner);
        return bar;
    }

    private static ViewGroup findSuitableParent(View view) {
        View current = view;
        ViewGroup fallback = null;
        while (current != null) {
            if (current instanceof FrameLayout && current.getId() == android.R.id.content) {
                return (ViewGroup) current;
            }
            if (current instanceof ViewGroup) fallback = (ViewGroup) current;
            Object parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    /** Adds an action button with the given text to the bar. */
    public void setOnAction(String text, View.OnClickListener listener) {
        TextView action = new TextView(getContext());
        action.setText(text);
        action.setOnClickListener(listener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        addView(action, lp);
    }

    public void show() {
        if (mParent == null || getParent() != null) return;
        if (mParent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            lp.bottomMargin = mMarginBottom;
            mParent.addView(this, lp);
        } else {
            mParent.addView(this);
        }
        postDelayed(this::dismiss, mDuration > 0 ? mDuration : 2000);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
