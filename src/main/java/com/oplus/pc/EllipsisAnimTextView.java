/*
 * Animates trailing dots after a text view's text while the animation is enabled.
 * setEllipsisAnim(true) snapshots the current text and schedules animationRunnable on the handler.
 * The runnable rebuilds the text from that snapshot every 600 ms and reposts itself until
 * setEllipsisAnim(false), detachment or loss of visibility removes it.
 */
package com.oplus.pc;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class EllipsisAnimTextView extends AppCompatTextView {

    public static final int ANIM_INTERVAL_MS = 600;
    public static final int MAX_DOT_COUNT = 3;
    public boolean animating = false;
    public int dotStep = 0;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    public Handler handler = new Handler();
    public CharSequence originalText;

    public EllipsisAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the flag as well, so a later setEllipsisAnim(true) restarts from a fresh snapshot
     * instead of being ignored.
     */
    public final void stopAnimation() {
        if (this.animating) {
            this.handler.removeCallbacks(this.animationRunnable);
            this.animating = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            stopAnimation();
        }
    }

    public void setEllipsisAnim(boolean ellipsisAnim) {
        if (ellipsisAnim != this.animating) {
            this.animating = ellipsisAnim;
            if (ellipsisAnim) {
                this.originalText = getText();
                this.dotStep = 0;
                // Removing first leaves only one pending callback, so the dots never advance twice
                // per interval.
                this.handler.removeCallbacks(this.animationRunnable);
                this.handler.postDelayed(this.animationRunnable, ANIM_INTERVAL_MS);
                return;
            }
            this.handler.removeCallbacks(this.animationRunnable);
        }
    }

    public Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            EllipsisAnimTextView.this.dotStep = EllipsisAnimTextView.this.dotStep + 1;
            // Cycles through 1, 2 and 3 dots: steps 1 and 2 give their own count, step 3 gives 0,
            // which is raised to 3, and step 4 gives 1 again.
            int dotCount = EllipsisAnimTextView.this.dotStep % MAX_DOT_COUNT;
            if (dotCount == 0) {
                dotCount = MAX_DOT_COUNT;
            }
            StringBuilder builder = new StringBuilder(originalText);
            for (int index = 0; index < dotCount; index++) {
                builder.append('·');
            }
            EllipsisAnimTextView.this.setText(builder.toString());
            handler.postDelayed(this, ANIM_INTERVAL_MS);
        }
    };
}
