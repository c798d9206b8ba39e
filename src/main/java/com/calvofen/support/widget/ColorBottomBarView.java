/*
 * Builds a bottom bar from a fixed inflated layout that holds a positive button, a negative
 * button, a progress button and two side icon buttons. The create methods and setters store text,
 * backgrounds and a progress flag in fields. createButtonPanel then runs setupButtons, which turns
 * those fields into visibility and a bitmask, and centerButton sizes and spaces each shown button
 * depending on whether it stands alone and whether the left icon is visible. Stored text and
 * backgrounds only reach the layout on the next createButtonPanel call, so the panel stays hidden
 * until that call finds something to show. Touches on the bar are always reported as handled.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import color.support.v4.view.AccessibilityDelegateCompat;
import color.support.v4.view.ViewCompat;
import color.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import color.support.v7.appcompat.R;
import color.support.v7.internal.widget.ViewUtils;

import com.calvofen.support.util.ColorChangeTextUtil;

public class ColorBottomBarView extends LinearLayout {
    // Flags describing which buttons are shown by setupButtons()
    private static final int BUTTON_POSITIVE = 1;
    private static final int BUTTON_NEGATIVE = 2;
    /**
     * Only the positive and negative flags are ORed together, giving 3 when both show;
     * setupButtons assigns the progress flag over the whole mask, so 8 always means the progress
     * button alone.
     */
    private static final int BUTTON_PROGRESS = 8;

    private CharSequence mButtonNegativeText;
    /**
     * Set by the progress create methods and setProgressButton, and cleared by setupButtons once
     * it has shown the progress button, so each request lasts for one setup pass only.
     */
    private boolean mProgressButtonFlag;
    private CharSequence mButtonPositiveText;
    private Context mContext;
    private ViewGroup mBottomBarView;
    private ViewGroup mButtonPanel;
    private Button mButtonNegative;
    private Button mButtonPositive;
    private ImageButton mButtonLeft;
    private ImageButton mButtonRight;
    private ColorInstallLoadProgress mButtonProgress;
    /**
     * When null, centerButton may apply its own default in the two-button layout; when set,
     * setupButtons applies it and centerButton leaves it alone.
     */
    private Drawable mPositiveButtonBackground;
    private Drawable mNegativeButtonBackground;
    private int mSingleButtonPadding;
    private int mSingleButtonWithIconPadding;
    private int mMultiButtonPadding;
    private Drawable mColorfulWhiteBtn;
    private Drawable mColorfulGreenBtn;
    private Drawable mColorfulGreenLeftBtn;
    /**
     * Starts at -1, is replaced in the constructor by a resource color, and is overwritten by
     * mNegativeTextColor when the two-button layout with a visible left icon is laid out.
     */
    private int mDefaultNegTextColor = -1;
    /**
     * Boxed so that null can mean no color was chosen through setNegativeButtonTextColor.
     */
    private Integer mNegativeTextColor;
    private int mSingleButtonWidth = 0;
    private int mMultiButtonWidth = 0;
    private int mRightButtonMarginLeft = 0;

    public ColorBottomBarView(Context context) {
        this(context, null);
    }

    public ColorBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // With attachToRoot true, inflate returns the root it was given, so mBottomBarView is this
        // view and the lookups below search the inflated children.
        mBottomBarView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.color_bottom_bar_view, this, true);

        mButtonPanel = (ViewGroup) mBottomBarView.findViewById(R.id.buttonPanel);
        mButtonPositive = (Button) mBottomBarView.findViewById(R.id.positive);
        mButtonNegative = (Button) mBottomBarView.findViewById(R.id.negative);
        mButtonLeft = (ImageButton) mBottomBarView.findViewById(R.id.send);
        mButtonRight = (ImageButton) mBottomBarView.findViewById(R.id.favorite_add);
        mButtonProgress = (ColorInstallLoadProgress) mBottomBarView.findViewById(R.id.progress);
        mDefaultNegTextColor = getResources().getColor(R.color_2.C12);
        mSingleButtonPadding = (int) getResources().getDimension(R.dimen.color_bottom_bar_single_button_padding);
        mSingleButtonWithIconPadding = (int) getResources().getDimension(R.dimen.color_bottom_bar_single_button_with_icon_padding);
        mMultiButtonPadding = (int) getResources().getDimension(R.dimen.color_bottom_bar_multi_button_padding);
        // All three default backgrounds come from the same drawable resource; centerButton uses
        // them only when a two-button layout has no background stored.
        mColorfulWhiteBtn = getResources().getDrawable(R.drawable.color_btn_large);
        mColorfulGreenBtn = getResources().getDrawable(R.drawable.color_btn_large);
        mColorfulGreenLeftBtn = getResources().getDrawable(R.drawable.color_btn_large);

        mSingleButtonWidth = (int) getResources().getDimension(R.dimen.color_bottom_bar_single_button_width);
        mMultiButtonWidth = (int) getResources().getDimension(R.dimen.color_bottom_bar_multi_button_width);
        mRightButtonMarginLeft = (int) getResources().getDimension(R.dimen.color_bottom_bar_right_button_margin_left);
        // Hidden until createButtonPanel finds at least one button to show.
        mButtonPanel.setVisibility(View.GONE);
    }

    /**
     * Shows or hides each button from the stored fields, builds the mask and lays out the shown
     * buttons. It returns true when anything is visible. Example: texts "OK" and "Cancel" give
     * mask 1|2 = 3, which matches none of the single cases, so both buttons are laid out as a
     * pair. With the progress flag set, the mask becomes 8 whatever the texts are.
     */
    private boolean setupButtons() {
        boolean isOnlyButton = true;
        int whichButtons = 0;

        // Null or empty text hides the button. The create methods replace empty text with a single
        // space, so buttons set up through them always show.
        if (TextUtils.isEmpty(mButtonPositiveText)) {
            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonPositive.setText(mButtonPositiveText);
            mButtonPositive.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BUTTON_POSITIVE;

            if (mPositiveButtonBackground != null) {
                mButtonPositive.setBackgroundDrawable(mPositiveButtonBackground);
            }
        }

        if (TextUtils.isEmpty(mButtonNegativeText)) {
            mButtonNegative.setVisibility(View.GONE);
        } else {
            mButtonNegative.setText(mButtonNegativeText);
            mButtonNegative.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BUTTON_NEGATIVE;

            if (mNegativeButtonBackground != null) {
                mButtonNegative.setBackgroundDrawable(mNegativeButtonBackground);
            }
        }

        // Progress wins over the text buttons: it hides them after they were configured above and
        // replaces the mask instead of adding to it.
        if (mProgressButtonFlag) {
            mButtonPositive.setVisibility(View.GONE);
            mButtonNegative.setVisibility(View.GONE);
            mButtonProgress.setVisibility(View.VISIBLE);
            mProgressButtonFlag = false;
            whichButtons = BUTTON_PROGRESS;
        } else {
            mButtonProgress.setVisibility(View.GONE);
        }

        if (whichButtons == BUTTON_POSITIVE) {
            centerButton(mButtonPositive, isOnlyButton);
        } else if (whichButtons == BUTTON_NEGATIVE) {
            centerButton(mButtonNegative, isOnlyButton);
        } else if (whichButtons == BUTTON_PROGRESS) {
            centerButton(mButtonProgress, isOnlyButton);
        } else if (whichButtons != 0) {
            isOnlyButton = false;
            centerButton(mButtonPositive, isOnlyButton);
            centerButton(mButtonNegative, isOnlyButton);
        }

        return whichButtons != 0;
    }

    /**
     * Resets margins and gravity, then picks width and margins from three cases: a single button
     * with the left icon VISIBLE, a single button with it GONE, and everything else. A single
     * button whose left icon is INVISIBLE therefore gets the multi-button width. The progress
     * button is passed here too, so it gets the same treatment.
     */
    private void centerButton(Button button, boolean isOnlyButton) {
        if (button == null) {
            return;
        }

        // Keep the button text size suitable for the current font scale.
        if (button != null) {
            // Get current font scale.
            float fontScale = getResources().getConfiguration().fontScale;
            int defaultTextSize = getResources().getDimensionPixelSize(
                    color.support.v7.appcompat.R.dimen.TD08);
            int TdpText = (int) ColorChangeTextUtil.getSuitableFontSize(defaultTextSize,
                    fontScale, 4);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, TdpText);
        }

        // The cast assumes the button's parent is a LinearLayout; any other parent type would
        // throw ClassCastException here.
        LinearLayout.LayoutParams containerView = (LinearLayout.LayoutParams) button.getLayoutParams();
        containerView.leftMargin = 0;
        containerView.rightMargin = 0;
        containerView.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        if (isOnlyButton && mButtonLeft.getVisibility() == View.VISIBLE) {
            containerView.rightMargin = (containerView.leftMargin = mSingleButtonWithIconPadding);
            containerView.width = mSingleButtonWidth;
        } else if ((isOnlyButton) && (mButtonLeft.getVisibility() == View.GONE)) {
            containerView.rightMargin = (containerView.leftMargin = mSingleButtonPadding);
            containerView.width = mSingleButtonWidth;
        } else {
            // In the two-button case this runs once for each button, so the default backgrounds
            // and the negative text color are applied on both calls.
            containerView.width = mMultiButtonWidth;

            if (mPositiveButtonBackground == null) {
                mButtonPositive.setBackgroundDrawable(mColorfulGreenBtn);
            }

            // With the left icon shown, the negative button gets the left-side default background
            // and the remembered or resource text color, and the positive button gets the gap
            // width as its left margin, plus its start margin in right-to-left layouts.
            if (mButtonLeft.getVisibility() == View.VISIBLE) {
                if (mNegativeButtonBackground == null) {
                    mButtonNegative.setBackgroundDrawable(mColorfulGreenLeftBtn);
                }

                if (mNegativeTextColor != null) {
                    mDefaultNegTextColor = mNegativeTextColor;
                }
                mButtonNegative.setTextColor(mDefaultNegTextColor);
                if (button == mButtonPositive) {
                    if (ViewUtils.isLayoutRtl(this)) {
                        containerView.setMarginStart(mRightButtonMarginLeft);
                    }
                    containerView.leftMargin = mRightButtonMarginLeft;
                }
            } else {
                if (mNegativeButtonBackground == null) {
                    mButtonNegative.setBackgroundDrawable(mColorfulWhiteBtn);
                }

                // Without the left icon, the negative button gets the outer padding on its start
                // side. The positive button gets the gap on its start side and the outer padding
                // on its end side, and right-to-left layouts use start and end margins instead of
                // left and right.
                if (button == mButtonNegative) {
                    if (ViewUtils.isLayoutRtl(this)) {
                        containerView.setMarginStart(mMultiButtonPadding);
                    } else {
                        containerView.leftMargin = mMultiButtonPadding;
                    }
                }

                if (button == mButtonPositive) {
                    if (ViewUtils.isLayoutRtl(this)) {
                        containerView.setMarginStart(mRightButtonMarginLeft);
                        containerView.setMarginEnd(mMultiButtonPadding);
                    } else {
                        containerView.rightMargin = mMultiButtonPadding;
                        containerView.leftMargin = mRightButtonMarginLeft;
                    }
                }
            }
        }
        // Reassigning the params makes the view request a new layout so the new width and margins
        // take effect.
        button.setLayoutParams(containerView);
    }

    /**
     * Always returns true, so touches that land on the bar's own area never reach the views behind
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Clears the negative text and hides both icons, so setupButtons yields mask 1. Its fresh
     * background replaces any earlier one from setPositiveButton.
     */
    public ColorBottomBarView createOnlyPositiveButton(CharSequence text) {
        mButtonPositiveText = TextUtils.isEmpty(text) ? " " : text;
        mPositiveButtonBackground = getResources().getDrawable(R.drawable.color_btn_large);
        mButtonNegativeText = null;
        mButtonLeft.setVisibility(View.GONE);
        mButtonRight.setVisibility(View.GONE);

        createButtonPanel();
        return this;
    }

    /**
     * Null drawables keep whatever icon backgrounds were set before, but both icons are made
     * visible either way, which selects the icon padding in centerButton.
     */
    public ColorBottomBarView createOneButtonWithIcon(CharSequence text,
            Drawable rightDrawable, Drawable leftDrawable) {
        mButtonPositiveText = TextUtils.isEmpty(text) ? " " : text;
        mPositiveButtonBackground = getResources().getDrawable(R.drawable.color_btn_large);
        mButtonNegativeText = null;
        if (leftDrawable != null) {
            mButtonLeft.setBackgroundDrawable(leftDrawable);
        }
        if (rightDrawable != null) {
            mButtonRight.setBackgroundDrawable(rightDrawable);
        }
        mButtonLeft.setVisibility(View.VISIBLE);
        mButtonRight.setVisibility(View.VISIBLE);

        createButtonPanel();
        return this;
    }

    /**
     * Storing both backgrounds makes centerButton skip its own defaults, because it only applies
     * them when the fields are null.
     */
    public ColorBottomBarView createNegativeAndPositiveButton(CharSequence Netext,
            CharSequence Petext) {
        mButtonNegativeText = TextUtils.isEmpty(Netext) ? " " : Netext;
        mButtonPositiveText = TextUtils.isEmpty(Petext) ? " " : Petext;
        mPositiveButtonBackground = mColorfulGreenBtn;
        mNegativeButtonBackground = mColorfulWhiteBtn;

        mButtonLeft.setVisibility(View.GONE);
        mButtonRight.setVisibility(View.GONE);
        createButtonPanel();
        return this;
    }

    /**
     * Same as the pair without icons, except that the negative button uses the left-side
     * background and both icons are shown.
     */
    public ColorBottomBarView createTwoButtonWithIcon(CharSequence Netext, CharSequence Petext,
            Drawable rightDrawable, Drawable leftDrawable) {
        mButtonNegativeText = TextUtils.isEmpty(Netext) ? " " : Netext;
        mButtonPositiveText = TextUtils.isEmpty(Petext) ? " " : Petext;
        if (leftDrawable != null) {
            mButtonLeft.setBackgroundDrawable(leftDrawable);
        }
        if (rightDrawable != null) {
            mButtonRight.setBackgroundDrawable(rightDrawable);
        }
        mPositiveButtonBackground = mColorfulGreenBtn;
        mNegativeButtonBackground = mColorfulGreenLeftBtn;
        mButtonLeft.setVisibility(View.VISIBLE);
        mButtonRight.setVisibility(View.VISIBLE);

        createButtonPanel();
        return this;
    }

    /**
     * Leaves any stored button texts in place; the progress flag hides those buttons for this pass
     * only, so a later createButtonPanel call with no new request brings them back.
     */
    public ColorBottomBarView createProgressButtonWithIcon(OnClickListener processListener,
            Drawable rightDrawable, Drawable leftDrawable) {
        mProgressButtonFlag = true;
        if (leftDrawable != null) {
            mButtonLeft.setBackgroundDrawable(leftDrawable);
        }
        if (rightDrawable != null) {
            mButtonRight.setBackgroundDrawable(rightDrawable);
        }
        mButtonLeft.setVisibility(View.VISIBLE);
        mButtonRight.setVisibility(View.VISIBLE);

        mButtonProgress.setOnClickListener(processListener);
        createButtonPanel();
        return this;
    }

    /**
     * Hides both icons before the setup pass, so the progress button gets the single-button
     * padding without the icon spacing.
     */
    public ColorBottomBarView createProgressButtonOnly(OnClickListener processListener) {
        mProgressButtonFlag = true;

        mButtonProgress.setOnClickListener(processListener);
        mButtonLeft.setVisibility(View.GONE);
        mButtonRight.setVisibility(View.GONE);
        createButtonPanel();
        return this;
    }

    /**
     * The listener takes effect at once, but the text and background only appear on the next
     * createButtonPanel. A null background keeps the previously stored one.
     */
    public ColorBottomBarView
            setPositiveButton(int textId, OnClickListener listener, Drawable BackgroundDrawable) {
        mButtonPositiveText = mContext.getText(textId);
        mButtonPositive.setOnClickListener(listener);
        if (BackgroundDrawable != null) {
            mPositiveButtonBackground = BackgroundDrawable;
        }
        return this;
    }

    public ColorBottomBarView setPositiveButton(CharSequence text, OnClickListener listener, Drawable BackgroundDrawable) {
        mButtonPositiveText = text;
        mButtonPositive.setOnClickListener(listener);
        if (BackgroundDrawable != null) {
            mPositiveButtonBackground = BackgroundDrawable;
        }
        return this;
    }

    public ColorBottomBarView
            setNegativeButton(int textId, OnClickListener listener, Drawable BackgroundDrawable) {
        mButtonNegativeText = mContext.getText(textId);
        mButtonNegative.setOnClickListener(listener);
        if (BackgroundDrawable != null) {
            mNegativeButtonBackground = BackgroundDrawable;
        }
        return this;
    }

    public ColorBottomBarView setNegativeButton(CharSequence text, OnClickListener listener, Drawable BackgroundDrawable) {
        mButtonNegativeText = text;
        mButtonNegative.setOnClickListener(listener);
        if (BackgroundDrawable != null) {
            mNegativeButtonBackground = BackgroundDrawable;
        }
        return this;
    }

    /**
     * Updates the shown text at once only when it is non-empty. An empty value is stored, and the
     * button is hidden at the next setup pass.
     */
    public void setNegativeButtonText(CharSequence text) {
        mButtonNegativeText = text;
        if (!TextUtils.isEmpty(mButtonNegativeText) && mButtonNegative != null) {
            mButtonNegative.setText(mButtonNegativeText);
        }
    }

    public void setPositiveButtonText(CharSequence text) {
        mButtonPositiveText = text;
        if (!TextUtils.isEmpty(mButtonPositiveText) && mButtonPositive != null) {
            mButtonPositive.setText(mButtonPositiveText);
        }
    }

    /**
     * Sets the positive button text color.
     */
    public void setPositiveButtonTextColor(int color) {
        // Ignored while no positive text is stored. Unlike the negative color, this one is not
        // remembered.
        if (!TextUtils.isEmpty(mButtonPositiveText) && mButtonPositive != null) {
            mButtonPositive.setTextColor(color);
        }
    }

    /**
     * Sets the negative button text color.
     */
    public void setNegativeButtonTextColor(int color) {
        // Remembers the color so the icon variant of the two-button layout reapplies it instead of
        // the resource default; the whole call is ignored while no negative text is stored.
        if (!TextUtils.isEmpty(mButtonNegativeText) && mButtonNegative != null) {
            mButtonNegative.setTextColor(color);
            mNegativeTextColor = color;
        }
    }

    public void setNegativeButtonTextSize(int size) {
        // -1 means no size and is ignored. The one-argument TextView.setTextSize uses scaled-pixel
        // units, and centerButton replaces the size at the next setup pass.
        if (-1 != size && !TextUtils.isEmpty(mButtonNegativeText) && mButtonNegative != null) {
            mButtonNegative.setTextSize(size);
        }
    }

    public void setNegativeButtonTextSize(int unit, int size) {
        if (-1 != size && !TextUtils.isEmpty(mButtonNegativeText) && mButtonNegative != null) {
            mButtonNegative.setTextSize(unit, size);
        }
    }

    public void setPositiveButtonTextSize(int size) {
        if (-1 != size && !TextUtils.isEmpty(mButtonPositiveText) && mButtonPositive != null) {
            mButtonPositive.setTextSize(size);
        }
    }

    public void setPositiveButtonTextSize(int unit, int size) {
        if (-1 != size && !TextUtils.isEmpty(mButtonPositiveText) && mButtonPositive != null) {
            mButtonPositive.setTextSize(unit, size);
        }
    }

    /**
     * Applies the background at once and stores it, so setupButtons reapplies it and centerButton
     * does not replace it with a default. Null is ignored.
     */
    public void setNegativeButtonBackround(Drawable drawable) {
        if (drawable != null) {
            mNegativeButtonBackground = drawable;
            mButtonNegative.setBackgroundDrawable(mNegativeButtonBackground);
        }
    }

    public void setPositiveButtonBackround(Drawable drawable) {
        if (drawable != null) {
            mPositiveButtonBackground = drawable;
            mButtonPositive.setBackgroundDrawable(mPositiveButtonBackground);
        }
    }

    /**
     * Null hides the icon and keeps its old listener. centerButton reads this icon's visibility,
     * so call this before createButtonPanel for the layout to follow.
     */
    public ColorBottomBarView setLeftIcon(Drawable drawable, OnClickListener listener) {
        if (drawable == null) {
            mButtonLeft.setVisibility(View.GONE);
        } else {
            mButtonLeft.setBackgroundDrawable(drawable);
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonLeft.setOnClickListener(listener);
        }
        return this;
    }

    public ColorBottomBarView setRightIcon(Drawable drawable, OnClickListener listener) {
        if (drawable == null) {
            mButtonRight.setVisibility(View.GONE);
        } else {
            mButtonRight.setBackgroundDrawable(drawable);
            mButtonRight.setVisibility(View.VISIBLE);
            mButtonRight.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Only raises the flag and sets the listener; nothing shows until createButtonPanel runs.
     */
    public ColorBottomBarView setProgressButton(OnClickListener listener) {
        mProgressButtonFlag = true;
        mButtonProgress.setOnClickListener(listener);
        return this;
    }

    public void setPositiveButtonListener(OnClickListener listener) {
        mButtonPositive.setOnClickListener(listener);
    }

    public void setNegativeButtonListener(OnClickListener listener) {
        mButtonNegative.setOnClickListener(listener);
    }

    public void setRightIconListener(OnClickListener listener) {
        mButtonRight.setOnClickListener(listener);
    }

    public void setLeftIconListener(OnClickListener listener) {
        mButtonLeft.setOnClickListener(listener);
    }

    /**
     * The public entry point that applies all stored configuration; call it after the setters for
     * their text and backgrounds to show.
     */
    public void createButtonPanel() {
        if (!setupButtons()) {
            mButtonPanel.setVisibility(View.GONE);
        } else {
            mButtonPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null unless the last setup pass showed the progress button.
     */
    public View getProgressView() {
        if (mButtonProgress != null && mButtonProgress.getVisibility() == View.VISIBLE) {
            return mButtonProgress;
        }
        return null;
    }

    /**
     * These fields are filled once in the constructor from findViewById, so the getters return
     * null only when the layout lacks the matching id.
     */
    public Button getNegativeButton() {
        if (mButtonNegative != null) {
            return mButtonNegative;
        }
        return null;
    }

    public Button getPositiveButton() {
        if (mButtonPositive != null) {
            return mButtonPositive;
        }
        return null;
    }

    public ImageButton getRightIcon() {
        if (mButtonRight != null) {
            return mButtonRight;
        }
        return null;
    }

    public ImageButton getLeftIcon() {
        if (mButtonLeft != null) {
            return mButtonLeft;
        }
        return null;
    }

    /**
     * Resources.getString throws when the id does not exist.
     */
    public ColorBottomBarView setLeftTitle(int resId) {
    	final String leftTitle = getResources().getString(resId);
        setLeftTitle(leftTitle);
        return this;

    }

    /**
     * Installs a delegate that writes the title into the node info each time it is built,
     * replacing any delegate set on the icon before. A null title leaves the description
     * unchanged.
     */
    public ColorBottomBarView setLeftTitle(String leftTitle) {
        if (mButtonLeft != null) {
            ViewCompat.setAccessibilityDelegate(mButtonLeft, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (leftTitle != null) {
                        info.setContentDescription(leftTitle);
                    }
                }
            });
        }
        return this;
    }

    public ColorBottomBarView setRightTitle(int resId) {
    	final String rightTitle = getResources().getString(resId);
        setRightTitle(rightTitle);
        return this;
    }

    /**
     * Same as setLeftTitle but for the right icon.
     */
    public ColorBottomBarView setRightTitle(String rightTitle) {
        if (mButtonRight != null) {
            ViewCompat.setAccessibilityDelegate(mButtonRight, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (rightTitle != null) {
                        info.setContentDescription(rightTitle);
                    }
                }
            });
        }
        return this;
    }
}
