/*
 * Shows a list of permissions for a distributed app, built from two string extras in the launching
 * intent. onCreate applies the theme overlay, inflates the layout, attaches the adapter to the
 * recycler view, starts collecting the view model's dataFlow and only then asks the view model to
 * parse the extras. Each list the flow emits replaces the adapter's items. The adapter and the
 * recycler view id are shared by setup, configuration changes and padding updates.
 */
package com.oplus.melsaren.activity.newphone

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.melsaren.activity.newphone.adapter.MarketDistAppListAdapter
import com.oplus.melsaren.activity.newphone.viewmodel.MarketDistAppPermViewModel
import kotlinx.coroutines.launch

class MarketDistAppPermissionActivity : BaseStatusBarActivity() {
    companion object {
        const val TAG = "MarketDistAppPermissionActivity"
    }

    /**
     * Created once on first use, so setup, the flow collector and configuration changes all work
     * on the same adapter instance.
     */
    private val adapter by lazy {
        MarketDistAppListAdapter(this)
    }

    private val viewModel by viewModels<MarketDistAppPermViewModel>()

    override fun getPageTag(): String = getString(R.string.market_dist_app_perm)
    /**
     * Gives the base class the recycler view as the view to fit against the system windows.
     */
    override val fitSystemWindowIds: IntArray get() {
        return intArrayOf(R.id.dist_app_recycler_view)
    }

    /**
     * Gesture navigation gets a transparent navigation bar, and any other mode keeps the normal
     * one.
     */
    override fun getNavigationState(): NavigationState {
        return if (StatusBarUtil.isGestureNavigation()) NavigationState.TRANSPARENT else NavigationState.NORMAL
    }

    private fun setupRecyclerView() {
        // The safe call skips all setup if the layout has no view with this id.
        findViewById<COUIRecyclerView>(R.id.dist_app_recycler_view)?.apply {
            layoutManager = COUILinearLayoutManager(this@MarketDistAppPermissionActivity)
            adapter = this@MarketDistAppPermissionActivity.adapter
            setOverScrollEnable(true)
        }
    }

    private fun observeData() {
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED: it is cancelled on stop
            // and started again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.dataFlow.collect { data ->
                    adapter.replaceItems(data)
                }
            }
        }
    }

    fun loadPermissions() {
        // Clears the shared list before both parses so a repeated call starts empty; the sensitive
        // extra is parsed with 1 and the normal extra with 2, and an absent extra is passed on as
        // null.
        viewModel.permissionInfos.clear()
        viewModel.parsePermissionInfo(
            this, intent.getStringExtra("extra_sensitive_permission"), 1
        )
        viewModel.parsePermissionInfo(
            this, intent.getStringExtra("extra_normal_permission"), 2
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycleScope.launch {
            // Setting the same adapter again makes the list drop its current item views and bind
            // them again, so rows pick up the new configuration's resources.
            findViewById<COUIRecyclerView>(R.id.dist_app_recycler_view).adapter = adapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before setContentView so the views inflated next use the overlaid theme.
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        setContentView(R.layout.market_dist_app_perm_activity_layout)
        setupRecyclerView()
        observeData()
        // Runs after observeData so the collector is already started when parsing begins.
        loadPermissions()
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
    }

    override fun applyContainerBottomPadding(height: Int) {
        findViewById<View>(R.id.dist_app_recycler_view).apply {
            // Bottom padding is the given height plus a fixed dimension, for example 48 px + 16 px
            // gives 64 px; the other sides keep their current padding.
            setPadding(paddingLeft, paddingTop, paddingRight,
                height + resources.getDimensionPixelOffset(R.dimen.report_item_summary_margin_right))
        }
    }
}
