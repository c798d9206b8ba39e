package app.ui.navigation

import android.graphics.drawable.Drawable
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.backuprestore.common.R

interface ActivityCallbacks {
    // By default the toolbar is looked up inside the app bar layout.
    val toolbar: COUIToolbar?
        get() = appBarLayout?.findViewById(R.id.toolbar)
    /**
     * If this is null, the default toolbar is null too, unless toolbar is overridden.
     */
    val appBarLayout: AppBarLayout?
    val title: String
    val navigationIcon: Drawable?
    val isTitleVisible: Boolean
    val displayMode: Int
    val tabColors: IntArray
    val collapsedColors: IntArray
    val isCollapsed: Boolean
    val isHomeAsUpEnabled: Boolean
    val isSearchEnabled: Boolean
}
