/*
 * Hosts the connecting animation: two triangle images animated together in a loop, ending in a
 * shown success figure or a failure callback. Callers start the loop with startAnimation and
 * record the outcome through setConnectingSuccess or showConnectFailed; the shared listener checks
 * those flags each time the animator set finishes and either shows the success view, notifies the
 * failure listener, or starts another round. resetState clears both flags and hides the success
 * view, and applyResources swaps drawables and repeats a recorded failure notice.
 */
package com.coloros.melsaren.activity.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.coloros.backuprestore.R;

public class ConnectView extends RelativeLayout {

    private Context context;
    private ImageView oldPhoneView;
    private ImageView triangleDown;
    private ImageView triangleUp;
    private ImageView newPhoneView;
    private ConnectSuccessView successView;

    private Animator triangleDownAnimator;
    private Animator triangleUpAnimator;
    private AnimatorSet animatorSet;

    /**
     * Checked before connectFailed, so if both are set the success view wins.
     */
    private boolean connectingSuccess;

    private ConnectFailedAnimListener connectFailedListener;

    private boolean connectFailed;

    /**
     * Runs at the end of every round; with neither flag set it restarts, so the loop keeps going
     * until an outcome is recorded.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (connectingSuccess) {
                showConnectSuccess();
            } else if (connectFailed) {
                if (connectFailedListener != null) {
                    connectFailedListener.onConnectFailed();
                }
            } else {
                startAnimation();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    public ConnectView(Context context) {
        this(context, null, 0);
    }

    public ConnectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.connecting, this);
        triangleDown = findViewById(R.id.iv_triangle0_down);
        triangleUp = findViewById(R.id.iv_triangle0_up);
        successView = findViewById(R.id.connect_success_view);
        oldPhoneView = findViewById(R.id.iv_connect_old_phone);
        newPhoneView = findViewById(R.id.iv_connect_new_phone);
    }

    /**
     * Does not stop or restart the animation; it only forgets the outcome and hides the success
     * view.
     */
    public void resetState() {
        connectingSuccess = false;
        connectFailed = false;
        if (successView != null) {
            successView.setVisibility(GONE);
        }
    }


    /**
     * 启动动画
     */
    public void startAnimation() {
        // Below Android O the animators and set are discarded and rebuilt on every start, with the
        // old set's listeners detached first so it cannot start another round; on O and later the
        // same objects are reused.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (triangleDownAnimator != null) {
                triangleDownAnimator.cancel();
                triangleDownAnimator = null;
            }
            if (triangleUpAnimator != null) {
                triangleUpAnimator.cancel();
                triangleUpAnimator = null;
            }
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
                animatorSet = null;
            }
        }
        // Each animator is created only when its slot is null and bound to its triangle image; the
        // set plays both in parallel and carries the round-end listener.
        if (triangleDownAnimator == null) {
            triangleDownAnimator = AnimatorInflater.loadAnimator(context, com.oppo.statistics.R.string.app_name);
            triangleDownAnimator.setTarget(triangleDown);
        }
        if (triangleUpAnimator == null) {
            triangleUpAnimator = AnimatorInflater.loadAnimator(context, R.animator.animator_up_two);
            triangleUpAnimator.setTarget(triangleUp);
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(triangleDownAnimator, triangleUpAnimator);
            animatorSet.addListener(animatorListener);
        }
        animatorSet.start();
    }

    public void setConnectingSuccess(boolean isSuccess) {
        // Only records the outcome; the success view appears when the current round ends.
        connectingSuccess = isSuccess;
    }

    public void showConnectFailed() {
        // Hides the success view at once; the failure listener is told when the current round
        // ends.
        connectFailed = true;
        if (successView != null) {
            successView.setVisibility(GONE);
        }
    }

    public void showConnectSuccess() {

        if (successView != null) {
            successView.setVisibility(VISIBLE);
        }
    }

    public void setConnectFailedAnimListener(ConnectFailedAnimListener listener) {
        connectFailedListener = listener;
    }

    /**
     * Re-applies the phone and triangle drawables from the given Resources; a failure already
     * recorded is reported to the listener again here, at once rather than at a round's end.
     */
    public void applyResources(Resources resources) {
        oldPhoneView.setBackground(resources.getDrawable(R.drawable.phone_clone_connect_old_phone, null));
        newPhoneView.setBackground(resources.getDrawable(R.drawable.phone_clone_connect_new_phone, null));
        triangleDown.setImageDrawable(resources.getDrawable(R.drawable.connecting_triangle_down, null));

        if (connectFailed && connectFailedListener != null) {
            connectFailedListener.onConnectFailed();
        }
    }

    /**
     * Called when the failure outcome is reached, at a round's end or from applyResources.
     */
    public interface ConnectFailedAnimListener {
        void onConnectFailed();
    }
}
