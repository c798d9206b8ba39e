package com.oplus.backuprestore.common.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.oplus.backuprestore.common.R

/**
 * Sets up a page's app bar (R.id.appBarLayout holding R.id.toolbar) and reports the bar style
 * the page asked for to its BarStyleProvider.
 */
object AppBarUtil {

    /**
     * The toolbar found in the activity becomes its action bar.
     */
    @JvmStatic
    fun setupAppBarForActivity(activity: AppCompatActivity, barStyle: Int, provider: BarStyleProvider?) {
        // Without a toolbar in the layout, the action bar is left as it is, but the style is still
        // reported.
        activity.findViewById<Toolbar>(R.id.toolbar)?.let { activity.setSupportActionBar(it) }
        provider?.onStateChanged(barStyle)
    }

    @JvmStatic
    fun setupAppBar(activity: AppCompatActivity, provider: BarStyleProvider?) {
        // A page that names no bar style is reported as style 0.
        setupAppBarForActivity(activity, 0, provider)
    }

    /**
     * The toolbar in the fragment's view, if any, becomes the host activity's action bar.
     */
    @JvmStatic
    fun setupAppBarForFragment(fragment: Fragment, barStyle: Int, provider: BarStyleProvider?) {
        // The activity is null when the fragment is detached, and the view is null before
        // onCreateView or after onDestroyView; either case skips the toolbar.
        val activity = fragment.activity as? AppCompatActivity
        val toolbar = fragment.view?.findViewById<Toolbar>(R.id.toolbar)
        if (activity != null && toolbar != null) {
            activity.setSupportActionBar(toolbar)
        }
        // Reported even when no toolbar was set.
        provider?.onStateChanged(barStyle)
    }

    /**
     * After a theme or night-mode change: the action bar is invalidated so menus and the up
     * arrow are drawn again with the new resources.
     */
    @JvmStatic
    fun refreshAppBar(activity: AppCompatActivity, provider: BarStyleProvider?) {
        activity.invalidateOptionsMenu()
        // The style is reported as 0, whatever the page set before.
        provider?.onStateChanged(0)
    }

    /**
     * Puts the app bar below the status bar (or the given top margin) and reports the bar style.
     */
    @JvmStatic
    fun applyTopPadding(
        activity: AppCompatActivity,
        appBarLayout: AppBarLayout?,
        barStyle: Int,
        provider: BarStyleProvider?,
        topPadding: Int,
        keepBottom: Boolean
    ) {
        // With topPadding 72 and keepBottom false, the padding becomes (left, 72, right, 0); the
        // side paddings are kept.
        appBarLayout?.setPadding(
            appBarLayout.paddingLeft,
            topPadding,
            appBarLayout.paddingRight,
            if (keepBottom) appBarLayout.paddingBottom else 0
        )
        // A missing app bar is only logged, and the bar style is still reported below.
        if (appBarLayout == null) {
            BackupLogger.w("AppBarUtil", "applyTopPadding, no app bar in $activity")
        }
        provider?.onStateChanged(barStyle)
    }
}
