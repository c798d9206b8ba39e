package pager

import androidx.viewpager.widget.PagerAdapter

/**
 * Base of the pager adapters that show a fixed list of page views (see
 * com.oplus.melsaren.activity.adapter.GuidePagerAdapter).
 */
abstract class BasePagerAdapter : PagerAdapter()
