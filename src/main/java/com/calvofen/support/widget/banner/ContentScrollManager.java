/*
 * Reacts to vertical scrolls of the content view. At mLimitScrollY it puts the content into its
 * stuck state and caps the scroll there. For each new y it moves the banner pager and sets the top
 * bar's opacity and color callbacks.
 */
package com.calvofen.support.widget.banner;

import color.support.v7.appcompat.R;

public class ContentScrollManager implements StickScrollView.OnScrollListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "ContentScrollManager";

	private BannerHeaderPager mHeaderBackground;
	private ScrollContentView mContentView;
	private TopBarLayout mTopBar;
	private int mLimitScrollY; // TopBar and Banner切换临界状态
	/**
	 * Starts at MAX_VALUE so the first scroll always counts as a change.
	 */
	private int mOldY = Integer.MAX_VALUE;

	public ContentScrollManager(BannerHeaderPager headerBackground, ScrollContentView contentView, TopBarLayout topBarLayout) {
		mContentView = contentView;
		mTopBar = topBarLayout;
		mHeaderBackground = headerBackground;
		// The limit is the header container height minus the top bar height. Example: 600 - 150
		// gives 450.
		mLimitScrollY = mHeaderBackground.getResources().getDimensionPixelSize(R.dimen.content_header_container_height) - topBarLayout.getTopBarHeight();
		mContentView.setOnScrollListener(this);
	}

	@Override
	public void onScrollChanged(StickScrollView sv, final int y, final int oldy) {

		// handle fling whewn scroll to limit
		if (y >= mLimitScrollY) {
			// The current child is flung up only on the callback that first crosses the limit from
			// below.
			if (oldy < mLimitScrollY) {
				mContentView.flingUpCurrentChild();
			}

			if (!mContentView.isStick()) {
				mContentView.setStick(true);
			}

			// limit the scroll region
			if (y > mLimitScrollY)
				sv.scrollTo(0, mLimitScrollY);
		} else {
			mContentView.setStick(false);
		}

		// Callbacks that repeat the same y skip the banner and top bar updates.
		if (y != mOldY) {
			mOldY = y;

			if (mContentView.mHeaderInfoView.hasHeaderMenuView()) {
				// With a header menu, the banner follows the menu container. Otherwise it follows
				// the custom scroll content.
				mHeaderBackground.scrollBannerPager(y, oldy, mContentView.mHeaderInfoView.getMenuViewContainer());
			} else {
				// no header menu view, follow the custom scroll content
				mHeaderBackground.scrollBannerPager(y, oldy, mContentView.getCustomScrollContent());
			}

			// update top bar display
			refreshTopBarDisplayForDefault(y);
		}

	}

	/**
	 * default topbar change style
	 * 
	 */
	private void refreshTopBarDisplayForDefault(int y) {

		if (y >= mLimitScrollY) {
			mTopBar.setStateActionBarAlpha(1.0f);// 不透明的
			mTopBar.invokeChangeToBlackCallback();
		} else { // state in mTopbar and banner
			mTopBar.invokeChangeToWhiteCallback();
			if (y >= 0) {
				// Linear fade. Example: with a limit of 450, y = 225 gives alpha 0.5.
				float alpha = y / (float) mLimitScrollY;
				mTopBar.setStateActionBarAlpha(alpha);// 透明度 0.0 - 1.0 完全透明至完全不透明
			}

			// At y = 0 both branches run: alpha is set to 0, then the background and title colors
			// are cleared. A negative y only clears the colors.
			if (y <= 0) {
				mTopBar.setBackgroundColor(0);
				mTopBar.setTitleTextColor(0);
			}
		}
	}

	public void refreshTopBarOnResume() {
		refreshTopBarDisplayForDefault(mContentView.getScrollY());
	}

	public boolean isContentOnStickState() {
		// Uses the same threshold as the stuck state in onScrollChanged.
		if (mContentView.getScrollY() >= mLimitScrollY) {
			return true;
		}

		return false;
	}
}
