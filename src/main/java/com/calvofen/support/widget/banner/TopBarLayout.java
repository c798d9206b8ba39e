/*
 * A top bar drawn under the status bar that fades from a transparent state to a solid bar as a
 * scroll-driven alpha rises. init inflates the layout, works out a fixed height that onMeasure
 * always applies, and loads the end and opposite colors. setStateActionBarAlpha(alpha) derives a
 * title color, and its overload tints the back icon from white toward the opposite color, shows
 * the divider at full alpha and sets the background to the end color at that alpha. The
 * white/black callbacks fire only when mStatusBarInWhiteState actually changes, and back-icon
 * clicks go to the OperationCallback.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import color.support.v7.appcompat.R;

public class TopBarLayout extends RelativeLayout implements View.OnClickListener{
    private ImageView mIvBack;
    private OperationCallback mCallback;
    private int mStatusBarHeight;
    private int mTopBarHeight;
    private View mDivider;
    private ViewGroup mCustomTopbarContainer;
    private boolean mStatusBarInWhiteState;

    /**
     * Integer.MIN_VALUE marks that no title color has been stored yet.
     */
    private int mTitleTextColor = Integer.MIN_VALUE;
    private int mTopBarColor = 0;
    private int mTopBarOppositeColor = 0;
    private int mOxff = 0xff;
    private float mAlphaOne = 0.45f; //第一个阶段渐变
    private float mAlphaTwo = 1f; //第二个阶段渐变

    private int mDefaultIntegerOne = 1;
    private int mDefaultIntegerZero = 0;



    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor path uses status-bar padding.
        init(context, true);
    }

    public void init(Context context, boolean usePadding) {
        LayoutInflater.from(context).inflate(R.layout.banner_actionbar_frame, this);

        int statusBarHeight = UIUtil.getStatusBarHeight(getContext());
        // A reported height below 1, such as 0, is replaced by the default status bar dimension.
        if (statusBarHeight < mDefaultIntegerOne) {
            mStatusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.default_statusbar_height);
        } else {
            mStatusBarHeight = statusBarHeight;
        }
        int actionBarLayoutHeight = getResources().getDimensionPixelSize(R.dimen.custom_actionbar_layout_height);
        if (usePadding) { // 沉浸式透传padding实际是覆写了barheight的高度权重,如果后期用户需要继续覆写高度, 需要先覆写padding的top
            // For example, a 24 px status bar plus a 56 px action bar gives 80 px, and the top
            // padding keeps content below the status bar.
            mTopBarHeight = mStatusBarHeight + actionBarLayoutHeight;
            setPadding(mDefaultIntegerZero, mStatusBarHeight, mDefaultIntegerZero, mDefaultIntegerZero);
        } else {
            mTopBarHeight = actionBarLayoutHeight;
        }

        mIvBack = (ImageView) findViewById(R.id.iv_actionbar_back_icon);
        mCustomTopbarContainer = (ViewGroup) findViewById(R.id.action_bar_custom_content);
        mDivider = findViewById(R.id.actionbar_bottom_divider);
        // The divider stays hidden until the alpha reaches 1.
        mDivider.setVisibility(View.INVISIBLE);

        mTopBarColor = getResources().getColor(R.color_2.banner_top_bar_end_color);
        mTopBarOppositeColor = getResources().getColor(R.color_2.banner_top_bar_opposite_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST);
        // The measured height is always mTopBarHeight, whatever the parent's height spec.
        setMeasuredDimension(width, mTopBarHeight);
    }

    public int getTopBarHeight() {
        return mTopBarHeight;
    }

    public void setCustomTopContent(View topLayout){
        // Only one custom view is allowed; a second call throws.
        if (mCustomTopbarContainer.getChildCount() != 0){
            throw new IllegalStateException("Only support one custom titlebar view!");
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mCustomTopbarContainer.addView(topLayout, lp);
    }

    /**
     * Puts the bar back in its transparent look: divider hidden, title color 0, icon tinted with
     * the opposite color.
     */
    public void initTopBarForCompleteLoading(){
        mDivider.setVisibility(View.INVISIBLE);
        setTitleTextColor(0);
        setBackAndSearchColorFilter(mTopBarOppositeColor);
    }

    /**
     * Fires only on a real transition; with no callback set, the state flag is not changed either.
     */
    public void invokeChangeToBlackCallback(){
        if (mStatusBarInWhiteState && mCallback != null){
            mStatusBarInWhiteState = false;
            mCallback.onChangeToBlackState();
        }
    }

    public void invokeChangeToWhiteCallback(){
        if (!mStatusBarInWhiteState && mCallback != null){
            mStatusBarInWhiteState = true;
            mCallback.onChangeToWhiteState();
        }
    }

    public void setStateActionBarAlpha(float alpha) {
        int actionBarColorValue = 0;
        int baseBannerTheme = mTopBarOppositeColor;
        // Below 0.45 the title color also fades in its alpha channel; from 0.45 up it is opaque.
        // For a channel value of 0 at alpha 0.2, the alpha is 51 and the channel is 255 - 255*0.2
        // = 204; at alpha 0.5 the channel is 127.
        if (alpha < mAlphaOne) {
            actionBarColorValue = Color.argb((int)(mOxff * alpha), (int)(mOxff - (mOxff-Color.red(baseBannerTheme)) * alpha),
                    (int)(mOxff - (mOxff-Color.green(baseBannerTheme)) *alpha), (int)(mOxff - (mOxff-Color.blue(baseBannerTheme)) * alpha));
        } else {
            actionBarColorValue = Color.rgb((int)(mOxff - (mOxff-Color.red(baseBannerTheme)) * alpha),
                    (int)(mOxff - (mOxff-Color.green(baseBannerTheme)) *alpha), (int)(mOxff -(mOxff-Color.blue(baseBannerTheme)) * alpha));
        }

        setStateActionBarAlpha(alpha, actionBarColorValue);
    }

    public void setStateActionBarAlpha(float alpha, int titleColor){
        int backAndSearchImgColorFilter = 0;
        // Alpha is capped at 1, so larger inputs cannot tint past the opposite color or overshoot
        // the background alpha.
        float toolBarFilterAlpha = Math.min(mAlphaTwo, alpha);
        int topbarNewTheme = mTopBarOppositeColor;
        // 返回图标颜色随透明度由白色向 mTopBarOppositeColor 渐变
        backAndSearchImgColorFilter = Color.rgb((int)(mOxff - (mOxff-Color.red(topbarNewTheme)) * toolBarFilterAlpha),
                (int)(mOxff - (mOxff-Color.green(topbarNewTheme)) * toolBarFilterAlpha),
                (int)(mOxff - (mOxff-Color.blue(topbarNewTheme)) * toolBarFilterAlpha));
        // The divider shows only at full opacity.
        if (toolBarFilterAlpha >= mAlphaTwo) {
            // 此处显示顶部分割线
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.INVISIBLE);
        }
        setTitleTextColor(titleColor);
        setBackAndSearchColorFilter(backAndSearchImgColorFilter);
        // The background is the end color, combined with the capped alpha by UIUtil.alphaColor.
        int topBarColor = UIUtil.alphaColor(mTopBarColor, toolBarFilterAlpha);
        setBackgroundColor(topBarColor);
    }

    public void setBackAndSearchColorFilter(int color) {
        // SRC_ATOP tints only the drawable's opaque pixels, keeping the icon's shape.
        mIvBack.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setTitleTextColor(int color) {
        if (mTitleTextColor != color || mTitleTextColor == Integer.MIN_VALUE) {
            mTitleTextColor = color;
        }
    }

    public void setClickCallback(OperationCallback callback){
        mCallback = callback;
        // Both the bar and the back icon get this listener, but onClick acts only on the back
        // icon.
        setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mCallback == null){
            return;
        }
        if (v == mIvBack) {
            mCallback.onBackImgClick();
        }
    }

    /**
     * The white/black state callbacks come from the invoke methods, and onBackImgClick comes from
     * onClick.
     */
    public static interface OperationCallback{
        void onChangeToWhiteState();
        void onChangeToBlackState();
        void onBackImgClick();
        void onSearchImgClick();
    }
}
