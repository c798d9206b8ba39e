/*
 * A vertical LinearLayout that inflates a header holding a menu container and a page-point
 * indicator. onLayout repositions both so the menu sits at the bottom and the indicator directly
 * above it. addCustomHeaderMenuView records whether a custom menu was supplied, and
 * hasHeaderMenuView reports that flag.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import color.support.v7.appcompat.R;

public class HeaderInfoView extends LinearLayout {
	
	private PagePointView mPagePointView = null;
	private ViewGroup mScrollContentHeaderMenuContainer = null;
	private boolean mHasHeaderMenuView = false;
	
	
	public HeaderInfoView(Context context) {
		this(context, null);
	}

	public HeaderInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeaderInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.banner_header_info_view, this);
		setOrientation(LinearLayout.VERTICAL);
		mScrollContentHeaderMenuContainer = (ViewGroup) findViewById(R.id.header_view_menu_container);
		mPagePointView = (PagePointView) findViewById(R.id.paged_view_indicator);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Coordinates are local, so b - t is this view's height. The container is moved to the
		// bottom at full width and keeps the height it got from the normal layout pass.
		mScrollContentHeaderMenuContainer.layout(0, (b - t) - mScrollContentHeaderMenuContainer.getHeight(), r - l, b - t);
		// Runs after the container is placed, because it reads the container's new top.
		mPagePointView.layout(0, mScrollContentHeaderMenuContainer.getTop() - mPagePointView.getHeight(), r - l, mScrollContentHeaderMenuContainer.getTop());
	}
	
	public PagePointView getPagePointerView() {
		return mPagePointView;
	}
	
	public View getMenuViewContainer() {
		return mScrollContentHeaderMenuContainer;
	}
	
	public boolean hasHeaderMenuView() {
		return mHasHeaderMenuView;
	}
	
	public void addCustomHeaderMenuView(final View customView) {
			if (customView != null) {
				// The flag only records the latest call. Passing null clears it but leaves any
				// view added earlier in the container.
				mHasHeaderMenuView = true;
				// The custom view fills the container in both dimensions.
				mScrollContentHeaderMenuContainer.addView(customView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				mHasHeaderMenuView = false;
			}
	}
}
