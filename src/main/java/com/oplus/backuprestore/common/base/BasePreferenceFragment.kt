/*
 * Base preference screen built on COUIPreferenceFragment that sets up the toolbar, the app bar and
 * the list layout. The open getters give bar and list settings that subclasses can override, and
 * this fragment is passed as its own BarStyleProvider to AppBarUtil.setupAppBarForFragment in
 * onViewCreated. onCreate enables the options menu from isMenuEnabled, and the home item is routed
 * to the activity's back handling. The list's start and end margins are recomputed when the view
 * is created and again on every configuration change.
 */
package com.oplus.backuprestore.common.base

import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.window.embedding.SplitController
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.backuprestore.common.R
import com.oplus.backuprestore.common.utils.AppBarUtil
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.BarStyleProvider
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

abstract class BasePreferenceFragment : COUIPreferenceFragment(), BarStyleProvider {

    companion object {
        private const val TAG = "BasePreferenceFragment"
        private const val DEFAULT_VALUE = 0
    }

    open fun isMenuEnabled() = true

    open fun getNavigationIcon(): Drawable? = null

    open fun isToolbarTransparent() = false

    open fun getAppBarLayout(): AppBarLayout? {
        // Searches the activity's layout, not the fragment's. Returns null when the host has no
        // R.id.appBarLayout or the fragment is detached.
        return activity?.findViewById(R.id.appBarLayout)
    }

    open fun isDividerVisible() = false

    open fun getExtraViewIds() = intArrayOf()

    open fun getToolbar(): COUIToolbar? {
        // Prefers a toolbar inside the fragment's own view. Falls back to the activity's toolbar
        // when the fragment view has none or has not been created yet.
        return view?.findViewById(R.id.toolbar) ?: activity?.findViewById(R.id.toolbar)
    }

    open fun isHomeAsUpEnabled() = true

    /**
     * By default the scroll target is the androidx.preference RecyclerView id.
     */
    open fun getScrollViewIds() = intArrayOf(androidx.preference.R.id.recycler_view)

    override fun onStateChanged(state: Int) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePreferenceMargin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setHasOptionsMenu(isMenuEnabled())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the superclass returns no view, nothing is adjusted and null is returned.
        val rootView = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        // Only the top padding is reset, to DEFAULT_VALUE (0). Left, right and bottom padding keep
        // their current values.
        rootView.findViewById<COUIToolbar>(R.id.toolbar)?.let { toolbar ->
            toolbar.setPadding(
                toolbar.paddingLeft,
                DEFAULT_VALUE,
                toolbar.paddingRight,
                toolbar.paddingBottom
            )
        }
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Consumes the home/up item by calling the activity's back handling, so the default
            // menu handling never sees it.
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getListStyle defaults to 1 and can be overridden per screen.
        AppBarUtil.setupAppBarForFragment(this, getListStyle(), this)
        ViewCompat.setNestedScrollingEnabled(listView, true)
        updatePreferenceMargin()
    }

    open fun getListStyle() = 1

    /**
     * An embedded activity always gets 0. Otherwise, follow-hand mode or a large screen gets
     * setting_preference_margin_start, and anything else gets 0. Example: a non-embedded
     * FollowHandActivity in follow-hand mode gets the dimension on both start and end.
     */
    private fun updatePreferenceMargin() {
        val isActivityEmbedded = com.oplus.backuprestore.common.dialog.DialogManager.isActivityEmbedded(activity)
        var listMarginStart = 0
        if (isActivityEmbedded.not()) {
            // Follow-hand mode is checked only when the host is a FollowHandActivity. Any other
            // host falls through to the large-screen check.
            if ((activity as? FollowHandActivity)?.isFollowHandMode() == true) {
                listMarginStart = resources.getDimensionPixelOffset(R.dimen.setting_preference_margin_start)
            } else if (DeviceUtilCompat.isLargeScreen()) {
                listMarginStart = resources.getDimensionPixelOffset(R.dimen.setting_preference_margin_start)
            }
        }
        BackupLogger.debug(
            TAG,
            "setPreferenceMargin  listMarginStart = $listMarginStart , isActivityEmbedded = $isActivityEmbedded"
        )
        ScreenUtil.setViewMarginStartEnd(listView, listMarginStart, listMarginStart)
    }
}
