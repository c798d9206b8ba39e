/*
 * Installs a banner screen into an activity. It sets a fixed content layout, finds the top bar,
 * bottom menu, scroll content and banner pager, and fills them from ColorBannerSupport callbacks.
 * initViewContent fixes the order of setup. The pager gets its adapter and indicator first. The
 * scroll content then receives the pager, bar heights and custom views. The ContentScrollManager
 * is created last, once every view it reads is set. onResume refreshes the top bar from the
 * current scroll, and updateCurrentChildScrollView links an inner list with the scroll content.
 */
package com.calvofen.support.widget.banner;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorPagerAdapter;
import com.calvofen.support.widget.ColorSplitMenuView;
import com.calvofen.support.widget.ColorViewPager;

public class ColorBannerSupportManager {
	
	private Activity mActivity = null;
	private TopBarLayout mTopBar;
	private ColorSplitMenuView mBottomBar;
	private ScrollContentView mScrollContent;
	private BannerHeaderPager mBannerHeaderPager;
	private ColorBannerSupport mColorBannerSupport = null;
	private ContentScrollManager mContentScrollManager;

	public ColorBannerSupportManager(Activity act, ColorBannerSupport callBack) {
		mActivity = act;
		mColorBannerSupport = callBack;
		
        // Below API 16, the window is switched to full screen. From API 16 on, the window flags
        // are left alone.
        if (Build.VERSION.SDK_INT < 16) {
        	act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		// The layout must be set before the findViewById calls below. Those calls cast each result
		// to a custom view type and need these ids in this layout.
		mActivity.setContentView(R.layout.banner_content_base);
		
		mTopBar = (TopBarLayout) act.findViewById(R.id.color_banner_view_topbar);
		mBottomBar = (ColorSplitMenuView) act.findViewById(R.id.color_bottom_menu_view_id);
		mScrollContent = (ScrollContentView) act.findViewById(R.id.scroll_content);
		mBannerHeaderPager = (BannerHeaderPager) act.findViewById(R.id.banner_header_view_pager);
		initViewContent();
	}

	void initViewContent() {

		// The adapter is set first because the indicator calls below read its count through
		// getAdapter.
		mBannerHeaderPager.setAdapter(mColorBannerSupport.getBannerViewAdapter());
		mBannerHeaderPager.setPagePointView(mScrollContent.mHeaderInfoView.getPagePointerView());

		mBannerHeaderPager.setOnPageChangeListener(new ColorViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Redraws the indicator dots for the selected page, using the adapter's current
				// count.
				mScrollContent.mHeaderInfoView.getPagePointerView().updateIndicators(mBannerHeaderPager.getAdapter().getCount(), pos);
			}
		});
		// init banner poit indicator
		mScrollContent.mHeaderInfoView.getPagePointerView().updateIndicators(mBannerHeaderPager.getAdapter().getCount(), 0);

		mScrollContent.setBannerHeaderPage(mBannerHeaderPager);
		// Heights are read now. A view that has not yet had a layout pass reports 0.
		mScrollContent.setTopAndBottomBarHeight(mTopBar.getHeight(), mBottomBar.getHeight());
		mScrollContent.mHeaderInfoView.addCustomHeaderMenuView(mColorBannerSupport.createHeaderMenuView());
		mScrollContent.setCustomScrollContent(mColorBannerSupport.createSubScrollContentView(), mColorBannerSupport.getInnerListInit());
		mColorBannerSupport.setupBottomMenuView(mBottomBar);
		mTopBar.setCustomTopContent(mColorBannerSupport.createTopBarContentView());
		mTopBar.setClickCallback(mColorBannerSupport.getTopbarOperationCallback());
		// Created last: its constructor reads the top bar height and registers itself as the
		// scroll content's listener.
		mContentScrollManager = new ContentScrollManager(mBannerHeaderPager, mScrollContent, mTopBar);
	}

	public void onResume() {
		// Requires the constructor to have completed, since mContentScrollManager is only set in
		// initViewContent.
		mContentScrollManager.refreshTopBarOnResume();
	}

	public void updateCurrentChildScrollView(InnerListView currentChildSv) {
		mScrollContent.setCurrentChildScrollView(currentChildSv);
		// The link goes both ways: the scroll content tracks its current child, and the child
		// knows its parent.
		currentChildSv.setParentScrollView(mScrollContent);

		if (!mScrollContent.mHeaderInfoView.hasHeaderMenuView()) {
			// Without a header menu, the inner list gets M3 margins on the left and right. Its
			// layout params must be LinearLayout.LayoutParams, or this cast fails.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) currentChildSv.getLayoutParams();
			lp.setMargins(mActivity.getResources().getDimensionPixelSize(R.dimen.M3), 0,
					mActivity.getResources().getDimensionPixelSize(R.dimen.M3), 0);
			currentChildSv.setLayoutParams(lp);
		}
	}

	/**
	 * 对外回调接口
	 */
	public interface ColorBannerSupport {
		View createHeaderMenuView();
		View createTopBarContentView();
		ScrollContentView.InnerListInit getInnerListInit();
		View createSubScrollContentView();
		void setupBottomMenuView(ColorSplitMenuView menuView);
		ColorPagerAdapter getBannerViewAdapter();
		TopBarLayout.OperationCallback getTopbarOperationCallback();
	}
}
