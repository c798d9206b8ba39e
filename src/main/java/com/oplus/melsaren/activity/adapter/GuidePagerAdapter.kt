/*
 * Shows a fixed list of views as pager pages. The list is copied at construction, and each view is
 * both the page content and the key object returned for its position.
 */
package com.oplus.melsaren.activity.adapter

import android.view.View
import android.view.ViewGroup
import pager.BasePagerAdapter
import java.util.ArrayList

internal class GuidePagerAdapter(mtViews: MutableList<View?>) : BasePagerAdapter() {
    private val mViews: MutableList<View?> = ArrayList()

    init {
        mViews.addAll(mtViews)
    }

    override fun getCount(): Int {
        return mViews.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Comparing by identity works because instantiateItem returns the page view itself as the
        // key.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(mViews[position])
        return mViews[position]!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (container.childCount > 0) {
            container.removeView(mViews[position])
        }
    }
}
