package app.ui.navigation

import android.graphics.drawable.Drawable
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.backuprestore.common.R

interface ActivityCallbacks {
    // By default the toolbar is looked up inside the app bar layout.
    fun getToolbar(): COUIToolbar? = getAppBarLayout()?.findViewById(R.id.toolbar)
    /**
     * If this is null, the default toolbar is null too, unless getToolbar is overridden.
     */
    fun getAppBarLayout(): AppBarLayout?
    fun getTitle(): String
    fun getNavigationIcon(): Drawable?
    fun isTitleVisible(): Boolean
    fun getDisplayMode(): Int
    fun getTabColors(): IntArray
    fun getCollapsedColors(): IntArray
    fun isCollapsed(): Boolean
    fun isHomeAsUpEnabled(): Boolean
    fun isSearchEnabled(): Boolean
}
