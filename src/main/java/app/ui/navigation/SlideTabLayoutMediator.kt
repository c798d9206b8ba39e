/*
 * Builds a fixed number of tabs in a SlideTabLayout, lets a callback configure each one, and then
 * selects the tab at the index given at construction.
 */
package app.ui.navigation

import com.oplus.backuprestore.common.base.SlideTabLayout
import com.oplus.backuprestore.common.base.TitleTabView
import com.oplus.backuprestore.common.utils.BackupLogger

class SlideTabLayoutMediator(
    private val tabLayout: SlideTabLayout,
    private val tabCallback: TabCallback,
    private val currentItem: Int
) {
    private var attached = false

    fun attach() {
        attached = true
        populateTabs()
    }
    /**
     * Clears the existing tabs first, so repeated calls never stack up duplicates. Tabs are added
     * unselected, and selection is applied once at the end.
     */
    fun populateTabs() {
        tabLayout.removeAllTabs()
        val count = PAGE_COUNT
        // With PAGE_COUNT 2, positions 0 and 1 are created in order.
        for (position in 0 until count) {
            val tab = tabLayout.createTabView()
            tabCallback.onConfigureTab(tab, position)
            tabLayout.addTab(tab, false)
        }
        updateSelectedView()
    }

    fun updateSelectedView() {
        val item = currentItem
        BackupLogger.d(LOG_TAG, "updateSelectedView, currItem: $item")
        val selectedView = tabLayout.getTabAt(item)
        // Selects only when the tab exists and is not already selected. For example, with
        // currentItem 1 and selected position 0, selectTab is called on tab 1; a null tab is
        // skipped.
        if (!(item == tabLayout.selectedTabPosition || selectedView == null)) {
            selectedView.selectTab()
        }
    }

    companion object {
        const val PAGE_COUNT = 2
        private const val LOG_TAG = "SlideTabLayoutMediator"
    }

    interface TabCallback {
        fun onConfigureTab(tabView: TitleTabView, position: Int)
    }
}
