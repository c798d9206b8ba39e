// Stand-in for the vendor widget library's bottom sheet panel dialog (behaves as Material's BottomSheetDialog).
package com.garberex.appcompat.panel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class COUIBottomSheetDialog extends BottomSheetDialog {

    public interface BottomSheetDialogAnimatorListener {
        void onBottomSheetDialogExpanded();

        void onBottomSheetDialogCollapsed();
    }

    private final COUIDraggableVerticalLinearLayout mDragableLinearLayout;
    private View mContentView;
    private BottomSheetBehavior.BottomSheetCallback mAnimatorCallback;

    public COUIBottomSheetDialog(@NonNull Context context) {
        this(context, 0);
    }

    public COUIBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        mDragableLinearLayout = new COUIDraggableVerticalLinearLayout(getContext());
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, mDragableLinearLayout, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mContentView != null) {
            mDragableLinearLayout.removeView(mContentView);
        }
        mContentView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDragableLinearLayout.addView(view, params);
        if (mDragableLinearLayout.getParent() == null) {
            super.setContentView(mDragableLinearLayout);
        }
    }

    /** The view given to setContentView. */
    public View getContentView() {
        return mContentView;
    }

    public COUIDraggableVerticalLinearLayout getDragableLinearLayout() {
        return mDragableLinearLayout;
    }

    public void dismiss(boolean withAnimation) {
        dismiss();
    }

    public void setPreferWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void delPreferWidth() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setBottomSheetDialogAnimatorListener(final BottomSheetDialogAnimatorListener listener) {
        if (mAnimatorCallback != null) {
            getBehavior().removeBottomSheetCallback(mAnimatorCallback);
            mAnimatorCallback = null;
        }
        if (listener == null) return;
        mAnimatorCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    listener.onBottomSheetDialogExpanded();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    listener.onBottomSheetDialogCollapsed();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        };
        getBehavior().addBottomSheetCallback(mAnimatorCallback);
    }

    /** Tints the sheet's background with the given colour. */
    public void setPanelBackgroundTintColor(int color) {
        mDragableLinearLayout.setBackgroundTintList(ColorStateList.valueOf(color));
        mDragableLinearLayout.setBackgroundColor(color);
    }

    public interface OnBackInvokedLocalListener {
        void onBackInvoked();
    }

    private OnBackInvokedLocalListener mOnBackInvokedLocalListener;

    public void setOnBackInvokedLocalListener(OnBackInvokedLocalListener listener) {
        mOnBackInvokedLocalListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mOnBackInvokedLocalListener != null) {
            mOnBackInvokedLocalListener.onBackInvoked();
        }
        super.onBackPressed();
    }

    private boolean mIsShowInMaxHeight;

    /** When true the sheet opens fully expanded; otherwise at its content (peek) height. */
    public void setIsShowInMaxHeight(boolean showInMaxHeight) {
        mIsShowInMaxHeight = showInMaxHeight;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mIsShowInMaxHeight) {
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /** Fixes the sheet content's height in pixels. */
    public void setHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = mDragableLinearLayout.getLayoutParams();
        if (lp == null) {
            lp = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        mDragableLinearLayout.setLayoutParams(lp);
    }

    public void setPeekHeight(int peekHeight) {
        getBehavior().setPeekHeight(peekHeight);
    }

    public void setDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }
}
