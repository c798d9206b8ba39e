/*
 * Shows the apps that cannot be transferred, taken from a parcelable list extra in the launching
 * intent. loadAppList adds one extra entry of kind 1 to the list, sorts it with the comparator and
 * hands it to the adapter. The comparator orders items by kind and, within a kind, by each
 * package's position in the priority transfer list from RomUpdateListManager, which is loaded on
 * first use. A configuration change reattaches the adapter and resets the toolbar title.
 */
package com.oplus.melsaren.activity.newphone

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.melsaren.activity.newphone.adapter.NotSupportAppListAdapter
import com.oplus.melsaren.activity.newphone.adapter.bean.NotSupportAppInfo
import com.oplus.melsaren.romupdate.RomUpdateListManager
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.Comparator

class NotSupportAppListActivity : BaseStatusBarActivity() {
    companion object {
        const val TAG = "NotSupportAppListActivity"
        /**
         * The intent extra key is the same string as TAG.
         */
        const val EXTRA_APP_LIST = "NotSupportAppListActivity"
    }

    private val adapter by lazy {
        NotSupportAppListAdapter(this)
    }

    /**
     * Loaded on the first comparison; a null result becomes an empty list, so no item then counts
     * as a priority package.
     */
    private val priorityPackages by lazy {
        RomUpdateListManager.getPriorityAppTransferList(this@NotSupportAppListActivity)
            ?: emptyList()
    }

    // Orders by kind first, then by position in the priority transfer list
    private val comparator: Comparator<NotSupportAppInfo> =
        Comparator { o1, o2 ->
            if (o1.kind != o2.kind) {
                // Lower kind sorts first, so the added kind 1 entry lands after every item of
                // lower kind and before every item of higher kind.
                return@Comparator o1.kind - o2.kind
            }
            if (priorityPackages.contains(o1.packageName) && priorityPackages.contains(o2.packageName)) {
                // Both packages are listed, so the earlier index wins. With priority [a, b, c], a
                // against c gives 0 - 2 = -2, so a comes first.
                return@Comparator priorityPackages.indexOf(o1.packageName) - priorityPackages.indexOf(o2.packageName)
            }
            // A listed package goes before an unlisted one. Two unlisted packages compare equal,
            // and because Collections.sort is stable they keep their intent order.
            return@Comparator if (priorityPackages.contains(o1.packageName)) {
                -1
            } else if (priorityPackages.contains(o2.packageName)) {
                1
            } else {
                0
            }
        }

    override fun getPageTag(): String = getString(R.string.not_transfer_app)

    override val fitSystemWindowIds: IntArray get() {
        return intArrayOf(R.id.app_list_recycler_view)
    }

    override fun getNavigationState(): NavigationState {
        return if (StatusBarUtil.isGestureNavigation()) NavigationState.TRANSPARENT else NavigationState.NORMAL
    }

    private fun setupRecyclerView() {
        findViewById<COUIRecyclerView>(R.id.app_list_recycler_view)?.apply {
            layoutManager = COUILinearLayoutManager(this@NotSupportAppListActivity)
            adapter = this@NotSupportAppListActivity.adapter
            setOverScrollEnable(true)
        }
    }

    private fun loadAppList() {
        val list = intent.getParcelableArrayListExtra<NotSupportAppInfo>(EXTRA_APP_LIST)
        // A missing or empty extra leaves the adapter untouched, so the added kind 1 entry only
        // appears when there is at least one app.
        if (!list.isNullOrEmpty()) {
            list.add(NotSupportAppInfo(kind = 1))
            // Example: kind 0 items c, x, a with priority [a, b, c] sort as a, c, x, followed by
            // the kind 1 entry.
            Collections.sort(list, comparator)
            BackupLogger.dTag(TAG, "readIntent() list=$list")
            adapter.replaceItems(list)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycleScope.launch {
            findViewById<COUIRecyclerView>(R.id.app_list_recycler_view).adapter = adapter
            // The title is read again through getPageTag, so it reflects the string resource for
            // the new configuration.
            getToolbar()?.title = getPageTag()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        setContentView(R.layout.not_support_app_list_activity_layout)
        setupRecyclerView()
        // Runs after setupRecyclerView so the adapter is already attached when its items are
        // replaced.
        loadAppList()
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
    }

    override fun applyContainerBottomPadding(height: Int) {
        findViewById<View>(R.id.app_list_recycler_view).apply {
            // Bottom padding is the given height plus a fixed dimension; the other sides keep
            // their current padding.
            setPadding(paddingLeft, paddingTop, paddingRight,
                height + resources.getDimensionPixelOffset(R.dimen.report_item_summary_margin_right))
        }
    }
}
