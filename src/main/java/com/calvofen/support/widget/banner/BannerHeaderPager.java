/*
 * A ViewPager subclass that shows banner pages and moves with the content scrolled below it.
 * scrollBannerPager takes the content's scroll position and a menu view. When that position is
 * positive, it scrolls the pager's own content upward. Otherwise, it stretches the pager's height
 * to follow the menu view's window top. scrollTo is overridden so the indicator view given through
 * setPagePointView can replace the vertical offset. The nested adapter builds one image view per
 * bitmap up front and reuses those views by position.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorPagerAdapter;
import com.calvofen.support.widget.ColorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片支持翻转的自定义banner 使用viewpager
 *
 */
public class BannerHeaderPager extends ColorViewPager {

	private static final String TAG = "ColorViewPagerBanner";

	/**
	 * Both values are read from resources in the two-argument constructor, so -1 only lasts until
	 * then.
	 */
	int mHeaderMenuViewHeight = -1; //HeaderMenu 的高度
	int mBannerHeightDeault = -1; //banner图片的默认高度
	PagePointView mPagePointView = null;

	public BannerHeaderPager(Context context) {
		this(context, null);
	}

	public BannerHeaderPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderMenuViewHeight = getResources().getDimensionPixelSize(R.dimen.content_header_menu_container_height);
		mBannerHeightDeault = getResources().getDimensionPixelSize(R.dimen.banner_height_default);
	}

	public void setPagePointView(PagePointView v) {
		mPagePointView = v;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mPagePointView != null) {
			int[] location = new int[2];
			mPagePointView.getLocationInWindow(location);
			// The touch's view-relative y is compared with the indicator's window y. Touches past
			// that point are not intercepted, so they stay with child views instead of paging.
			if (ev.getY() > location[1]) return false;
		}

		return super.onInterceptTouchEvent(ev);
	}

	public void scrollBannerPager(int y, int oldy, View menuView) {

		int menuViewWindowTop[] = new int[2];

		menuView.getLocationInWindow(menuViewWindowTop);

		if (y > 0) {
			// Example: with a default height of 300 and a menu top of 250, dy is 50. Once the menu
			// top passes 300, dy clamps to 0. The overridden scrollTo may still replace this dy.
			int dy = Math.max(mBannerHeightDeault - menuViewWindowTop[1], 0);
			this.scrollTo(getScrollX(), dy);
		} else {
			// The content scroll is reset only on the step from a positive position to zero or
			// below, not on every pull-down callback.
			if (oldy > 0) {
				this.scrollTo(getScrollX(), 0);
			}

			ViewGroup.LayoutParams lp = getLayoutParams();
			// While pulling down, the height becomes the menu height plus the menu's window top,
			// so the pager grows as the menu moves lower.
			lp.height = mHeaderMenuViewHeight + menuViewWindowTop[1];
			setLayoutParams(lp);
		}
	}

	//保证页面指示点的底部不超过banner默认高度
	@Override
	public void scrollTo(int x, int y) {

		int menuViewWindowTop[] = new int[2];

		mPagePointView.getLocationInWindow(menuViewWindowTop);

		// A zero window top or zero height means the indicator has not been placed yet, so the
		// requested y passes through unchanged.
		if (menuViewWindowTop[1] != 0 && mPagePointView.getHeight() != 0) { //move up from current to default value
			int bottom = menuViewWindowTop[1] + mPagePointView.getHeight();

			int dy = mBannerHeightDeault - bottom;

			// Example: an indicator top of 200, a height of 20 and a default of 300 give y = 80.
			// If the indicator bottom is at or below the default, the requested y is kept.
			if (dy > 0) y = dy;

		}
		super.scrollTo(x, y);
	}

	/**
	 * 业务创建Adapter
	 * 
	 */
	public static class BannerPagerAdapter extends ColorPagerAdapter {
		private Context mContext = null;
		private List<Bitmap> mBannerImages = null;
		private List<BannerMirroGradientView> mBannerItemViews; //缓存item view
		
		public BannerPagerAdapter(List<Bitmap> bannerImages, Context context) {
			mContext = context;
			mBannerImages = bannerImages;
			// All item views are created eagerly, one per bitmap, and live as long as the adapter.
			// instantiateItem and destroyItem only attach and detach these cached views.
			mBannerItemViews = new ArrayList<BannerMirroGradientView>(mBannerImages.size());

			for (int i = 0; i < mBannerImages.size(); ++i) {
				BannerMirroGradientView v = new BannerMirroGradientView(mContext);
				v.setimage(mBannerImages.get(i));
				mBannerItemViews.add(i, v);
			}
		}

		@Override
		public int getCount() {
			return mBannerImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mBannerItemViews.get(position));
			return mBannerItemViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mBannerItemViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

	};
}
