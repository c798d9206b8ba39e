package com.oplus.foundation.activity.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garberex.appcompat.cardlist.COUICardListHelper;
import com.garberex.appcompat.contextutil.COUIContextUtil;

/**
 * Item container drawn as one slice of a rounded card: the corners follow its position in the
 * group (head, middle, tail or a single full card) and the fill follows the item's state.
 */
public class CardSelectedItemView extends ConstraintLayout {
    private final GradientDrawable mCardBg = new GradientDrawable();
    private final float mRadius;
    private int mPositionInGroup = COUICardListHelper.NONE;
    private int mMargin = 0;

    public CardSelectedItemView(Context context) {
        this(context, null);
    }

    public CardSelectedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSelectedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16dp in pixels; at density 3.0 this is 48 px.
        mRadius = 16 * getResources().getDisplayMetrics().density;
        mCardBg.setColor(COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorCardBackground));
        updateCorners();
        setBackground(mCardBg);
    }

    public void setPositionInGroup(int positionInGroup) {
        mPositionInGroup = positionInGroup;
        updateCorners();
    }

    public int getPositionInGroup() {
        return mPositionInGroup;
    }

    /**
     * Only the view's selected state changes here. The fill is changed through refreshCardBg.
     */
    public void setIsSelected(boolean selected) {
        setSelected(selected);
    }

    /**
     * Insets the card from both horizontal edges of its parent.
     */
    public void setMargin(int margin) {
        mMargin = margin;
        // Layout params are null until the view has a parent. In that case the margin is only
        // stored.
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            setLayoutParams(params);
        }
    }

    /**
     * The card margin last set with setMargin; rows that end a card reuse it as the gap below.
     */
    public int getMargin() {
        return mMargin;
    }

    public void refreshCardBg(int color) {
        // The corners stay as they are; only the fill colour changes.
        mCardBg.setColor(color);
        invalidate();
    }

    private void updateCorners() {
        // NONE and middle rows get square corners. HEAD rounds the top corners, TAIL the bottom
        // ones, and FULL all four.
        float top = mPositionInGroup == COUICardListHelper.HEAD || mPositionInGroup == COUICardListHelper.FULL ? mRadius : 0f;
        float bottom = mPositionInGroup == COUICardListHelper.TAIL || mPositionInGroup == COUICardListHelper.FULL ? mRadius : 0f;
        // Radii come in x/y pairs, clockwise from top-left. The first four values shape the top
        // corners and the last four the bottom ones.
        mCardBg.setCornerRadii(new float[] {top, top, top, top, bottom, bottom, bottom, bottom});
        invalidate();
    }
}
