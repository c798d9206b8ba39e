/*
 * Shows the privacy apps whose restore failed, in a RecyclerView backed by a
 * PrivacyFailAppListAdapter. onCreate applies the theme overlay, inflates the layout and attaches
 * the adapter. Only then does it read the list from the intent extra, sort it with appComparator
 * and pass it to the adapter. Sorting is by failCode first, then by each package's position in a
 * priority list fetched lazily from RomUpdateListManager. The remaining overrides fit the list to
 * the system bars through bottom padding, navigation bar style and the view that fits system
 * windows.
 */
package com.oplus.melsaren.activity.newphone

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.melsaren.activity.newphone.adapter.PrivacyAppFailInfo
import com.oplus.melsaren.activity.newphone.adapter.PrivacyFailAppListAdapter
import com.oplus.melsaren.romupdate.RomUpdateListManager
import java.util.Collections
import java.util.Comparator

class PrivacyAppRestoreFailListActivity : BaseStatusBarActivity() {

    companion object {
        const val TAG = "PrivacyAppRestoreFailListActivity"
        const val EXTRA_FAIL_APP_LIST = "privacy_fail_app_list"
    }

    /**
     * 优先级包名顺序（从RomUpdateListManager获取）
     */
    private val priorityAppList: List<String> by lazy {
        // Loaded on the first comparison that reaches it; a null result becomes empty, so all apps
        // with the same failCode then compare as equal.
        RomUpdateListManager.getPriorityAppTransferList(this) ?: emptyList()
    }

    /**
     * Created on first access, which is initRecyclerView in onCreate; the same instance is
     * reattached on configuration change and filled by readIntent.
     */
    val adapter by lazy {
        PrivacyFailAppListAdapter(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val recyclerView = findViewById<COUIRecyclerView>(R.id.app_list_recycler_view)
        // Setting the adapter again makes the RecyclerView rebuild its item views, and the title
        // is reloaded, so both pick up resources for the new configuration.
        recyclerView.adapter = adapter
        getToolbar()?.title = getPageTag()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        COUIThemeOverlay.getInstance().applyThemeOverlays(this)

        setContentView(R.layout.privacy_app_restore_fail_activity_layout)
        initRecyclerView()

        readIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
    }

    override fun getPageTag(): String {
        return getString(R.string.privacy_combine_apps_and_data)
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<COUIRecyclerView>(R.id.app_list_recycler_view)
        recyclerView?.let {
            it.layoutManager = COUILinearLayoutManager(this)
            it.adapter = adapter
            it.setOverScrollEnable(true)
        }
    }

    private fun readIntent() {
        runCatching {
            val list = intent.getParcelableArrayListExtra<PrivacyAppFailInfo>(EXTRA_FAIL_APP_LIST)
            // The return leaves readIntent itself, since runCatching is inline; a missing or empty
            // extra leaves the adapter without data.
            if (list.isNullOrEmpty()) return
            // Collections.sort is stable, so apps the comparator calls equal keep the order they
            // had in the intent.
            Collections.sort(list, appComparator)
            BackupLogger.dWithObject(TAG, "readIntent() list=$list")
            adapter.setData(list)
        }.onFailure { e ->
            BackupLogger.e(TAG, "readIntent() e=${e}")
        }
    }

    /**
     * 列表排序
     * 1. 首先按 failCode 排序（failCode 小的优先）
     * 2. 当 failCode 相同时，按优先级包名列表排序
     * 3. 都不在优先级列表中的应用保持原有顺序
     */
    private val appComparator = Comparator<PrivacyAppFailInfo> { app1, app2 ->
        // 首先比较 failCode：failCode 小的优先
        if (app1.failCode != app2.failCode) {
            // Ascending by failCode: failCodes 1 and 3 give -2, so the first app is listed first.
            return@Comparator app1.failCode - app2.failCode
        }
        // 如果 failCode 相同，再按优先级包名列表排序
        val index1 = priorityAppList.indexOf(app1.packageName)
        // indexOf returns -1 for packages not in the list. With the list [a, b], apps b and a with
        // the same failCode compare as 1 - 0 = 1, so a comes first.
        val index2 = priorityAppList.indexOf(app2.packageName)

        when {
            index1 >= 0 && index2 >= 0 -> {
                // 都在优先级列表中，按照优先级列表的索引排序（索引小的优先级高）
                index1 - index2
            }
            index1 >= 0 -> {
                // app1在优先级列表中，app2不在，app1优先级更高
                -1
            }
            index2 >= 0 -> {
                // app2在优先级列表中，app1不在，app2优先级更高
                1
            }
            else -> {
                // 都不在优先级列表中，相等
                0
            }
        }
    }

    override val fitSystemWindowIds: IntArray get() {
        return intArrayOf(R.id.app_list_recycler_view)
    }

    override fun getLayoutMode(): Int {
        return 8
    }

    override fun getNavigationState(): NavigationState {
        // Transparent navigation bar under gesture navigation, the normal one otherwise.
        return if (StatusBarUtil.isGestureNavigation()) {
            NavigationState.TRANSPARENT
        } else {
            NavigationState.NORMAL
        }
    }

    override fun applyContainerBottomPadding(bottomMargin: Int) {
        val recyclerView = findViewById<View>(R.id.app_list_recycler_view)
        // Bottom padding is the system bar margin plus a fixed dimension, so 48 px and 16 px give
        // 64 px; the other three sides keep their current padding.
        val extraMarginBottom =
            resources.getDimensionPixelOffset(R.dimen.report_item_summary_margin_right)
        recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop,
            recyclerView.paddingRight, bottomMargin + extraMarginBottom)
    }
}
