/*
 * Draws one item of the bottom floating toolbar: it inflates a layout holding an icon, a title and
 * a red dot, and fills them from an item through apply. Each measure pass shows the icon when it
 * has a drawable and the title otherwise, and picks a ripple mask to match. Each layout pass
 * places the red dot, centred on the top end corner and pulled inward by a fixed offset. Disabling
 * the view also hides its red dot. Accessibility reports the item as a button, and the title
 * becomes its description when none is set.
 */
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.garberex.appcompat.state.COUIMaskRippleDrawable;
import com.support.bottomnavigation.R;

public class COUIBottomFloatingToolbarItemView extends FrameLayout {

    /**
     * Pixel distance the red dot's centre is moved inward from the corner, both sideways and down.
     */
    private final int mDefRedDotOffset;
    private final String mRedDotDescription;
    private final COUIHintRedDot mCOUIHintRedDot;
    private final ImageView mIcon;
    private final COUIMaskRippleDrawable mMaskRippleDrawable;
    private final Rect mRedDotRect;
    private final TextView mTitle;
    private int mGroupId;
    private boolean mShowRedDot = false;

    public COUIBottomFloatingToolbarItemView(@NonNull Context context) {
        this(context, null);
    }

    public COUIBottomFloatingToolbarItemView(@NonNull Context context,
                                             @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.couiFloatingToolbarStyle);
    }

    public COUIBottomFloatingToolbarItemView(@NonNull Context context,
                                             @Nullable AttributeSet attrs,
                                             int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIBottomFloatingToolbarItemView(@NonNull Context context,
                                             @Nullable AttributeSet attrs,
                                             int defStyleAttr,
                                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mDefRedDotOffset = getResources().getDimensionPixelSize(R.dimen
                .coui_floating_toolbar_red_dot_offset);
        mRedDotDescription = getResources().getString(com.support.reddot.R.string
                .red_dot_description);

        // The layout must be attached to this view before the findViewById calls below, or they
        // would find nothing.
        LayoutInflater.from(context).inflate(R.layout.coui_floating_toolbar_item, this, true);
        mIcon = findViewById(R.id_2.floating_tool_bar_item_icon_view);
        mTitle = findViewById(R.id_2.floating_tool_bar_item_text_view);
        mCOUIHintRedDot = findViewById(R.id_2.red_dot);
        mRedDotRect = new Rect();
        setClickable(true);
        setFocusable(true);
        // The ripple background starts with the custom mask, and measureTitleOrIcon may switch it
        // to a circle later.
        mMaskRippleDrawable = new COUIMaskRippleDrawable(context);
        mMaskRippleDrawable.setCustomRippleMask();
        mMaskRippleDrawable.setDrawableEnabled(true);
        setBackground(mMaskRippleDrawable);
        // Following the locale is what lets layoutRedDot see RTL and put the dot on the left
        // corner.
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        // Width and height both use the item height dimension, so the item is never smaller than a
        // square of that size.
        setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.coui_floating_toolbar_item_height));
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.coui_floating_toolbar_item_height));
    }

    private boolean hasIcon() {
        return mIcon.getDrawable() != null;
    }

    /**
     * Builds a rect the size of the dot centred on the top end corner, then shifts it inward.
     * Example in LTR with width 100, a 20x20 dot and offset 4: the rect is (90,-10,110,10), and
     * offset(-4,4) gives (86,-6,106,14). In RTL it is (-10,-10,10,10), which becomes
     * (-6,-6,14,14).
     */
    private void layoutRedDot() {
        mCOUIHintRedDot.setVisibility(mShowRedDot ? VISIBLE : GONE);
        if (!mShowRedDot) {
            return;
        }

        if (ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL) {
            mRedDotRect.set(-mCOUIHintRedDot.getMeasuredWidth() / 2, -mCOUIHintRedDot
                            .getMeasuredHeight() / 2,
                    mCOUIHintRedDot.getMeasuredWidth() / 2,
                    mCOUIHintRedDot.getMeasuredHeight() / 2);
            mRedDotRect.offset(mDefRedDotOffset, mDefRedDotOffset);
        } else {
            mRedDotRect.set(getWidth() - mCOUIHintRedDot.getMeasuredWidth() / 2,
                    -mCOUIHintRedDot.getMeasuredHeight() / 2,
                    getWidth() + mCOUIHintRedDot.getMeasuredWidth() / 2,
                    mCOUIHintRedDot.getMeasuredHeight() / 2);
            mRedDotRect.offset(-mDefRedDotOffset, mDefRedDotOffset);
        }

        mCOUIHintRedDot.layout(mRedDotRect.left, mRedDotRect.top, mRedDotRect.right,
                mRedDotRect.bottom);
    }

    /**
     * An icon always wins over the title, and only one of the two stays visible.
     */
    private void measureTitleOrIcon() {
        if (hasIcon()) {
            mTitle.setVisibility(GONE);
            mIcon.setVisibility(VISIBLE);
            mMaskRippleDrawable.setCircleRippleMask(getResources().getDimensionPixelSize(R.dimen
                    .coui_floating_toolbar_mask_view_icon_radius));
        } else {
            mIcon.setVisibility(GONE);
            mTitle.setVisibility(VISIBLE);
            mMaskRippleDrawable.setCustomRippleMask();
        }
    }

    /**
     * setEnabled runs last, and because disabling clears the red dot, a disabled item never shows
     * the dot even when its data asks for it.
     */
    public void apply(COUIBottomFloatingToolbarItem data) {
        this.setId(data.getId());
        this.setIcon(data.getIcon());
        this.setTitle(data.getTitle());
        this.setGroupId(data.getGroupId());
        this.setContentDescription(data.getDescription());
        this.setShowRedDot(data.isShowRedDot());
        this.setEnabled(data.isEnabled());
    }

    public int getGroupId() {
        return mGroupId;
    }

    public Drawable getIcon() {
        return mIcon.getDrawable();
    }

    public boolean getShowRedDot() {
        return mShowRedDot;
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The fallback is used only when no content description is set. For example, a title
        // "Delete" with the dot shown yields "Delete," followed by the red dot description.
        if (getContentDescription() == null || getContentDescription().length() == 0) {
            info.setContentDescription(mTitle.getText()
                    + (mShowRedDot ? "," + mRedDotDescription : ""));
        }
        info.setClassName("android.widget.Button");
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so that getWidth and the dot's measured size are current.
        layoutRedDot();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Visibility is chosen before super.onMeasure so that the hidden child, set to GONE, takes
        // no space.
        measureTitleOrIcon();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIcon.setEnabled(enabled);
        mTitle.setEnabled(enabled);
        // Re-enabling does not bring the dot back; setShowRedDot must be called again.
        if (!enabled) {
            setShowRedDot(false);
        }
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setIcon(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }

    /**
     * Only visibility changes here; the dot's position is set at the next layout pass.
     */
    public void setShowRedDot(boolean showRedDot) {
        this.mShowRedDot = showRedDot;
        mCOUIHintRedDot.setVisibility(mShowRedDot ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence str) {
        mTitle.setText(str);
    }
}
