package com.garberex.appcompat.snackbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.oplus.anim.EffectiveAnimationView;
import com.support.nearx.R;

import java.util.ArrayList;
import java.util.List;

public class COUICustomSnackBarBuilder {
    public static final int DEFAULT_MAX = 2;
    public static final int DEFAULT_MIN = 1;

    private final Params mParams = new Params();

    /**
     * Find a suitable parent to host the snack bar based on the given anchor view.
     * This method traverses up the view hierarchy and returns the first suitable parent view
     * it encounters, such as a CoordinatorLayout or FrameLayout with the id android.R.id.content.
     *
     * @param anchorView the view serving as the starting point for finding a suitable parent
     * @return the suitable parent for the snack bar, or null if no suitable parent is found
     */
    @Nullable
    public static ViewGroup findSuitableParent(View anchorView) {
        // Holds the innermost FrameLayout passed while climbing, so it is used only when no
        // CoordinatorLayout or content view is found higher up.
        ViewGroup fallback = null;
        do {
            // A CoordinatorLayout is preferred over the content view, because it is checked before
            // the walk can reach the content FrameLayout.
            if (anchorView instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) anchorView;
            } else if (anchorView instanceof FrameLayout) {
                if (anchorView.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) anchorView;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) anchorView;
                }
            }

            if (anchorView != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = anchorView.getParent();
                // The walk stops at a non-View parent such as the view root, so a detached anchor
                // returns only the fallback, or null.
                anchorView = parent instanceof View ? (View) parent : null;
            }
        } while (anchorView != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * Create a COUICustomSnackBar instance with the given parameters and margin bottom.
     * This method finds a suitable parent view for the snack bar, creates the necessary layout
     * parameters, and sets the background resource based on the snack bar type.
     * It also checks if a COUICustomSnackBar instance is already shown in the view hierarchy to avoid duplicates.
     *
     * @param params the parameters for the COUICustomSnackBar instance
     * @param marginBottom the bottom margin for the snack bar
     * @return the created COUICustomSnackBar instance
     * @throws IllegalArgumentException if no suitable parent view is found for the snack bar
     */
    @NonNull
    public static COUICustomSnackBar make(@NonNull Params params, int marginBottom) {
        // anchorView must be set through with(); a null anchor gives a null parent and the
        // exception below.
        final View anchorView = params.anchorView;
        final ViewGroup targetParent = findSuitableParent(anchorView);

        if (targetParent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        // The bar takes the anchor's context, not the host's, for inflation and resources.
        COUICustomSnackBar snackBar = new COUICustomSnackBar(anchorView.getContext());
        snackBar.setParent(targetParent);

        ViewGroup.MarginLayoutParams lp;

        // The layout params class must match the host so its gravity is honoured; a plain
        // ViewGroup host gets margins but no bottom centring.
        if (targetParent instanceof CoordinatorLayout) {
            lp = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (targetParent instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        lp.bottomMargin = marginBottom;

        // Intent and notice types draw their own background
        if (params.type == 1
                || params.type == 2
                || params.type == 3) {
            // Types 1, 2 and 3 get a null background, so only type 0 and unknown types use the
            // shared snack background drawable; a new type that draws its own background must be
            // added to this condition.
            snackBar.setBackground(null);
        } else {
            snackBar.setBackgroundResource(R.drawable.coui_custom_snack_background);
        }
        // The bar starts GONE so that the scan below never counts a fresh, unshown bar as visible,
        // and so it takes no space in the host until it is shown.
        snackBar.setVisibility(View.GONE);

        // Only add the new snack bar if no other COUICustomSnackBar is currently visible
        // in the host, to prevent having more than one at a time
        boolean isSnackBarInHost = false;
        // Only direct children of the host are scanned; a COUICustomSnackBar nested deeper in the
        // host is not found. A bar that has gone back to GONE does not block a new one.
        for (int index = 0; index < targetParent.getChildCount(); index++) {
            if (targetParent.getChildAt(index) instanceof COUICustomSnackBar
                    && targetParent.getChildAt(index).getVisibility() != View.GONE) {
                isSnackBarInHost = true;
                break;
            }
        }
        // When another bar is visible, the new bar is still returned but never added to the host,
        // so showing it has no parent view to appear in.
        if (!isSnackBarInHost){
            targetParent.addView(snackBar, lp);
        }
        return snackBar;
    }

    /**
     * Add a dismiss animation to the mDismissAnimList.
     *
     * @param animator the ValueAnimator to be added
     * @return the current builder
     */
    public COUICustomSnackBarBuilder addDismissAnim(ValueAnimator animator) {
        // The list is created on first use, so Params keeps null for "no custom animation" and
        // build() treats null and empty the same way.
        if (mParams.mDismissAnimList == null) {
            mParams.mDismissAnimList = new ArrayList<>();
        }
        mParams.mDismissAnimList.add(animator);
        return this;
    }

    /**
     * Add a show animation to the mShowAnimList.
     *
     * @param animator the ValueAnimator to be added
     * @return the current builder
     */
    public COUICustomSnackBarBuilder addShowAnim(ValueAnimator animator) {
        if (mParams.mShowAnimList == null) {
            mParams.mShowAnimList = new ArrayList<>();
        }
        mParams.mShowAnimList.add(animator);
        return this;
    }

    /**
     * Build the COUICustomSnackBar instance with the given parameters.
     * This method configures the snack bar based on the specified type and parameters,
     * and sets up the various listeners and animations for the snack bar.
     *
     * @return the built COUICustomSnackBar instance
     */
    public COUICustomSnackBar build() {
        COUICustomSnackBar couiSnackBar;
        if (mParams.type == 0) {
            // Integer.MIN_VALUE marks "no margin set by the caller", so any real value, including
            // zero or a negative one, is kept. The default is written back into mParams, so a
            // second build() on this builder reuses it even after the type changes.
            if (mParams.marginBottom == Integer.MIN_VALUE) {
                mParams.marginBottom = mParams.anchorView.getResources()
                        .getDimensionPixelSize(R.dimen.coui_snack_bar_margin_bottom);
            }
            couiSnackBar = COUICustomSnackBarBuilder.make(mParams, mParams.marginBottom);
            COUICustomSnackUtil.setupNormal(mParams, couiSnackBar);
            // The width and height chosen by the caller are overwritten for types 0 to 3; only
            // unknown types keep the values set through width() and height().
            mParams.width = couiSnackBar.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snack_bar_max_width);
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        } else if (mParams.type == 1) {
            if (mParams.marginBottom == Integer.MIN_VALUE) {
                mParams.marginBottom = mParams.anchorView.getResources()
                        .getDimensionPixelSize(R.dimen.coui_snack_bar_float_margin_bottom);
            }
            couiSnackBar = COUICustomSnackBarBuilder.make(mParams, mParams.marginBottom);
            COUICustomSnackUtil.setupIntentFloat(mParams, couiSnackBar);
            mParams.width = couiSnackBar.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snack_intent_bar_max_width);
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (mParams.type == 2) {
            if (mParams.marginBottom == Integer.MIN_VALUE) {
                mParams.marginBottom = mParams.anchorView.getResources()
                        .getDimensionPixelSize(R.dimen.coui_snack_bar_notice_margin_bottom);
            }
            couiSnackBar = COUICustomSnackBarBuilder.make(mParams, mParams.marginBottom);
            COUICustomSnackUtil.setupIntentNotice(mParams, couiSnackBar);
            mParams.width = couiSnackBar.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snack_intent_bar_max_width);
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (mParams.type == 3){
            if (mParams.marginBottom == Integer.MIN_VALUE) {
                mParams.marginBottom = mParams.anchorView.getResources()
                        .getDimensionPixelSize(R.dimen.coui_snack_bar_notice_margin_bottom);
            }
            couiSnackBar = COUICustomSnackBarBuilder.make(mParams, mParams.marginBottom);

            // Type 3 reuses the notice setup of type 2 but forces the title placeholder to be
            // hidden, overriding isTitlePlaceHide(false); it must be set before setupIntentNotice
            // reads it.
            mParams.isTitlePlaceHide = true;
            COUICustomSnackUtil.setupIntentNotice(mParams, couiSnackBar);
            mParams.width = couiSnackBar.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snack_intent_bar_max_width);
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (mParams.marginBottom == Integer.MIN_VALUE) {
                mParams.marginBottom = mParams.anchorView.getResources()
                        .getDimensionPixelSize(R.dimen.coui_snack_bar_margin_bottom);
            }
            couiSnackBar = COUICustomSnackBarBuilder.make(mParams, mParams.marginBottom);
        }

        couiSnackBar.setTouchSlidable(mParams.isTouchSlidable);
        couiSnackBar.setWidth(mParams.width);
        couiSnackBar.setHeight(mParams.height);
        // The custom view, size and slide flag must be set before initView(), which builds the bar
        // from them. Calls made after initView() depend on the view it creates, such as
        // getCustomView().
        couiSnackBar.setView(mParams.customView);
        couiSnackBar.initView();
        // Auto dismiss is only switched on here, never switched off, so a bar that enables it by
        // default stays enabled when the flag is false.
        if (mParams.isAutoDismiss) {
            couiSnackBar.setAutoDismiss(true);
        }
        couiSnackBar.setPressFeedBack(mParams.isPressFeedback);
        couiSnackBar.setAutoDismissTime(mParams.autoDismissTime);
        // A click anywhere on the custom view is passed on to onAllActionClick. The listener is
        // read when the click happens, so later changes to mParams still apply; with no listener
        // set, the click is consumed and does nothing.
        couiSnackBar.getCustomView().setOnClickListener(v -> {
            if (mParams.onAllActionClick != null) {
                mParams.onAllActionClick.onClick(v);
            }
        });
        if (!mParams.isDismissAnim) {
            couiSnackBar.setDismissWithAnim(false);
        }
        if (!mParams.isShowAnim) {
            couiSnackBar.setShowWithAnim(false);
        }
        if (mParams.mOnShowListener != null) {
            couiSnackBar.setOnShowListener(mParams.mOnShowListener);
        }
        couiSnackBar.setOnShowAnimListener(new COUISnackBarInterface.OnShowAnimListener() {
            @Override
            public void onAnimEnd(COUISnackBarInterface snackBar, Animator animation) {
                if (mParams.mOnShowAnimListener != null) {
                    mParams.mOnShowAnimListener.onAnimEnd(snackBar, animation);
                }
                // For type 0 the icon animation starts only after the show animation ends. This
                // relies on the layout from setupNormal holding an EffectiveAnimationView with id
                // iv_icon; without one, this cast and call fail.
                if (mParams.type == 0) {
                    EffectiveAnimationView lottieAnimationView = ((View) snackBar).findViewById(R.id.iv_icon);
                    lottieAnimationView.playAnimation();
                }
            }

            @Override
            public void onAnimStart(COUISnackBarInterface snackBar, Animator animation) {
                if (mParams.mOnShowAnimListener != null) {
                    mParams.mOnShowAnimListener.onAnimStart(snackBar, animation);
                }
            }
        });

        couiSnackBar.setOnDismissListener(snackBar -> {
            if (mParams.mOnDismissListener != null) {
                mParams.mOnDismissListener.onDismiss(snackBar);
            }
            // The user dismiss listener runs before the type 0 icon animation is cleared.
            if (mParams.type == 0) {
                EffectiveAnimationView lottieAnimationView = ((View) snackBar).findViewById(R.id.iv_icon);
                lottieAnimationView.clearAnimation();
            }

        });
        if (mParams.mOnDismissAnimListener != null) {
            couiSnackBar.setOnDismissAnimListener(mParams.mOnDismissAnimListener);
        }

        // Caller animators replace the default show animation as a whole; an empty list counts as
        // none and falls back to the default.
        if (mParams.mShowAnimList != null && mParams.mShowAnimList.size() > 0) {
            couiSnackBar.setShowAnimSet(COUICustomSnackAnimUtil.createAnimatorSet(mParams.mShowAnimList, couiSnackBar));
        } else {
            couiSnackBar.setShowAnimSet(COUICustomSnackAnimUtil.getDefShowAnim(mParams, couiSnackBar));
        }

        // Same rule for dismiss: any added animator replaces the default dismiss animation.
        if (mParams.mDismissAnimList != null && mParams.mDismissAnimList.size() > 0) {
            couiSnackBar.setDismissAnimSet(COUICustomSnackAnimUtil.createAnimatorSet(mParams.mDismissAnimList, couiSnackBar));
        } else {
            couiSnackBar.setDismissAnimSet(COUICustomSnackAnimUtil.getDefDismissAnim(mParams, couiSnackBar));
        }
        return couiSnackBar;
    }

    public COUICustomSnackBarBuilder actionClickListener(View.OnClickListener listener) {
        mParams.onActionClick = listener;
        return this;
    }

    public COUICustomSnackBarBuilder actionText(CharSequence text) {
        mParams.actionText = text;
        return this;
    }

    public COUICustomSnackBarBuilder animSlideOut(boolean flag) {
        mParams.animationSlideOut = flag;
        return this;
    }

    /**
     * The value is in milliseconds; the default in Params is 2000.
     */
    public COUICustomSnackBarBuilder autoDismissTime(long miliSecond) {
        mParams.autoDismissTime = miliSecond;
        return this;
    }

    public COUICustomSnackBarBuilder closeDrawable(Drawable drawable) {
        mParams.closeDrawable = drawable;
        return this;
    }

    public COUICustomSnackBarBuilder contentText(CharSequence text) {
        mParams.contentText = text;
        return this;
    }

    public COUICustomSnackBarBuilder customView(View view) {
        mParams.customView = view;
        return this;
    }

    public COUICustomSnackBarBuilder dismissAnimListener(COUISnackBarInterface.OnDismissAnimListener listener) {
        mParams.mOnDismissAnimListener = listener;
        return this;
    }

    public COUICustomSnackBarBuilder dismissListener(COUISnackBarInterface.OnDismissListener listener) {
        mParams.mOnDismissListener = listener;
        return this;
    }

    public COUICustomSnackBarBuilder height(int height) {
        mParams.height = height;
        return this;
    }

    public COUICustomSnackBarBuilder iconDrawable(Drawable drawable) {
        mParams.iconDrawable = drawable;
        return this;
    }

    public COUICustomSnackBarBuilder iconRawDrawable(@RawRes int rawId) {
        mParams.rawId = rawId;
        return this;
    }

    public COUICustomSnackBarBuilder isAutoDismiss(boolean flag) {
        mParams.isAutoDismiss = flag;
        return this;
    }

    public COUICustomSnackBarBuilder isDismissAnim(boolean flag) {
        mParams.isDismissAnim = flag;
        return this;
    }

    public COUICustomSnackBarBuilder isPressFeedback(boolean flag) {
        mParams.isPressFeedback = flag;
        return this;
    }

    public COUICustomSnackBarBuilder isShowAnim(boolean flag) {
        mParams.isShowAnim = flag;
        return this;
    }

    public COUICustomSnackBarBuilder isTitlePlaceHide(boolean flag) {
        mParams.isTitlePlaceHide = flag;
        return this;
    }

    public COUICustomSnackBarBuilder isTouchSlidable(boolean flag) {
        mParams.isTouchSlidable = flag;
        return this;
    }

    public COUICustomSnackBarBuilder marginBottom(int margin) {
        mParams.marginBottom = margin;
        return this;
    }

    public COUICustomSnackBarBuilder noticeIconType(int type) {
        mParams.noticeIconType = type;
        return this;
    }

    public COUICustomSnackBarBuilder onAllActionClick(View.OnClickListener listener) {
        mParams.onAllActionClick = listener;
        return this;
    }

    public COUICustomSnackBarBuilder showAnimListener(COUISnackBarInterface.OnShowAnimListener listener) {
        mParams.mOnShowAnimListener = listener;
        return this;
    }

    public COUICustomSnackBarBuilder showListener(COUISnackBarInterface.OnShowListener listener) {
        mParams.mOnShowListener = listener;
        return this;
    }

    public COUICustomSnackBarBuilder subTitle(CharSequence text) {
        mParams.subTitle = text;
        return this;
    }

    public COUICustomSnackBarBuilder title(CharSequence text) {
        mParams.title = text;
        return this;
    }

    public COUICustomSnackBarBuilder titleIcon(Drawable drawable) {
        mParams.titleIcon = drawable;
        return this;
    }

    public COUICustomSnackBarBuilder type(int type) {
        mParams.type = type;
        return this;
    }

    public COUICustomSnackBarBuilder width(int width) {
        mParams.width = width;
        return this;
    }

    public COUICustomSnackBarBuilder with(View view) {
        mParams.anchorView = view;
        return this;
    }

    /**
     * Plain mutable holder shared by the builder and the setup helpers; build() writes resolved
     * margin, width, height and isTitlePlaceHide back into it.
     */
    public static class Params {
        public View anchorView;
        public CharSequence subTitle;
        public Drawable titleIcon;
        /**
         * 0 is the normal bar, 1 the intent float bar, 2 the intent notice bar and 3 the notice
         * bar with the title placeholder hidden; any other value is a bare custom bar.
         */
        public int type = 0;
        public COUISnackBarInterface.OnShowListener mOnShowListener;
        public COUISnackBarInterface.OnDismissListener mOnDismissListener;
        public boolean isShowAnim = true;
        public boolean isDismissAnim = true;
        public List<ValueAnimator> mShowAnimList;
        public List<ValueAnimator> mDismissAnimList;
        /**
         * A sentinel meaning unset; build() replaces it with a type-specific dimension.
         */
        public int marginBottom = Integer.MIN_VALUE;
        public COUISnackBarInterface.OnShowAnimListener mOnShowAnimListener;
        public COUISnackBarInterface.OnDismissAnimListener mOnDismissAnimListener;
        public boolean animationSlideOut = true;
        public boolean isAutoDismiss = false;
        public long autoDismissTime = 2000;
        public CharSequence contentText;
        public CharSequence actionText;
        public Drawable closeDrawable;
        public View.OnClickListener onActionClick;
        public View.OnClickListener onAllActionClick;
        public Drawable iconDrawable;
        @RawRes
        public int rawId;
        public boolean isTitlePlaceHide = false;
        public boolean isPressFeedback = true;
        public int noticeIconType = 1;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public CharSequence title;
        public View customView;
        public boolean isTouchSlidable = false;
    }
}
