/*
 * Shows a guide screen whose pager content is managed by WCGuideAdapter, tying the adapter to the
 * activity lifecycle. The adapter is created and initialised in onCreate, auto-play restarts on
 * each resume, the current play is cancelled on pause, and the adapter is released on destroy.
 * When night mode changes, two layout margins are read again from dimension resources.
 */
package com.oplus.melsaren.activity.newphone

import android.os.Bundle
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.melsaren.activity.adapter.WCGuideAdapter
import com.oplus.melsaren.widget.CarouselViewPager

class WCGuideActivity : BaseStatusBarActivity() {
    private var guideAdapter: WCGuideAdapter? = null
    private var rootLayout: RelativeLayout? = null
    private var guideViewPager: CarouselViewPager? = null
    /**
     * The page tag is the localised method title string.
     */
    override fun getPageTag(): String {
        return getString(R.string.wechat_migrate_method_title_new)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wc_activity_guide)
        rootLayout = findViewById(R.id.w_root)
        guideViewPager = findViewById(R.id.w_guide_viewpager)
        guideAdapter = WCGuideAdapter(this)
        guideAdapter?.initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        guideAdapter?.release()
        guideAdapter = null
    }

    override fun onResume() {
        super.onResume()
        guideAdapter?.startAutoPlay()
    }

    override fun onNightModeChanged() {
        super.onNightModeChanged()
        rootLayout?.apply {
            // The cast requires rootLayout's parent to be a CoordinatorLayout. Assigning
            // layoutParams back applies the new top margin read for the current configuration.
            layoutParams = (layoutParams as CoordinatorLayout.LayoutParams).also {
                it.topMargin = this@WCGuideActivity.resources.getDimensionPixelOffset(R.dimen.w_root_margin_top)
            }
        }

        guideViewPager?.apply {
            // The cast requires the pager to sit inside a RelativeLayout.
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).also {
                it.bottomMargin = this@WCGuideActivity.resources.getDimensionPixelOffset(R.dimen.w_guide_viewpager_margin_bottom)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        guideAdapter?.cancelCurrent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Passes a new empty Bundle to super instead of outState, so state saved by the base class
        // never reaches outState and a recreated activity starts fresh.
        super.onSaveInstanceState(Bundle())
    }
}
