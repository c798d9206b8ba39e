/*
 * Hosts the new-phone app store flow in a navigation graph whose first screen is picked from the
 * "verify_from" intent extra. onCreate builds the NavController, binds MarketAppDistCompat to the
 * lifecycle, runs initFragment and then observeData, in that order. initFragment either closes the
 * activity with a result or sends a destination id through the view model's destinationFlow.
 * observeData collects that flow and navigates. The view model is shared state: it holds the
 * custom navigator, the flow and the last destination reached.
 */
package com.oplus.melsaren.activity.newphone

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.extension.invalidIntId
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.PlatformLevelCompat
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.compat.market.MarketAppDistCompat
import com.oplus.backuprestore.compat.market.MarketDownloadCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.foundation.utils.BigSizeDataHolder
import com.oplus.foundation.utils.navigateSafely as navigateTo
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAppStoreViewModel
import com.oplus.melsaren.connect.manager.ConnectManager2
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.clone.stats.DcsEventUtil

class MelsaRenAppStoreActivity : BaseStatusBarActivity() {
    companion object {
        const val TAG = "MelsaRenAppStoreActivity"
    }

    /**
     * Scoped to this activity, so the navigator and flow set here stay available to whatever else
     * reads the same view model.
     */
    private val viewModel: MelsaRenAppStoreViewModel by viewModels()
    private val navGraphId: Int = R.navigation.phone_clone_app_store_navi_graph
    private val backEnabled: Boolean = true
    /**
     * Null when the layout has no NavHostFragment; every navigation call goes through a safe call
     * on it.
     */
    private var navController: NavController? = null

    /**
     * Inside run, navController resolves to the NavHostFragment's controller, not the activity
     * field, so the result is the host's own controller. It returns null if the container holds no
     * NavHostFragment.
     */
    @Suppress("DEPRECATION")
    private fun initNavController(): NavController? {
        return (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as? NavHostFragment)?.run {
            val controller = navController
            val noStacksNavigator = NoStacksNavigator(
                this@MelsaRenAppStoreActivity,
                this.childFragmentManager,
                R.id.nav_host_fragment_container
            )
            viewModel.navigator = noStacksNavigator
            // Registered before the graph is inflated, so destinations using the
            // "no_stack_fragment" navigator resolve when the graph is set.
            controller.navigatorProvider.addNavigator("no_stack_fragment", noStacksNavigator)

            val finalGraph = this.navController.navInflater.inflate(navGraphId)
            val verifyFrom = this@MelsaRenAppStoreActivity.intent.getIntExtra("verify_from", -1)
            // A value of 1 starts at the necessary-app screen and 2 at the iOS app-update screen.
            // Any other value, including the default -1, keeps the graph's own start destination.
            when (verifyFrom) {
                1 -> {
                    finalGraph.setStartDestination(R.id.necessaryAppFragment)
                }
                2 -> {
                    finalGraph.setStartDestination(R.id.appUpdateIOSFragment)
                }
                else -> {
                }
            }
            // Setting the graph creates the start destination, so the start destination has to be
            // changed before this assignment.
            this.navController.graph = finalGraph
            controller
        }
    }

    /**
     * Collection runs only while the activity is at least STARTED and restarts after each stop and
     * start.
     */
    private fun observeData() {
        BackupLogger.d(TAG, "initDataObserve() $navController ${viewModel.destinationFlow}")
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.destinationFlow.asSharedFlow().collect {
                    BackupLogger.d(TAG, "intDataObserve, naviDestinationId:$it")
                    // Only positive ids are navigation requests; invalidIntId and other
                    // non-positive values are ignored.
                    if (it > 0) {
                        // The foundation.utils extension, not NavController's own navigate
                        navController?.navigateTo(it)
                        viewModel.destinationId = it
                        // Resets the flow after each navigation. If the flow replays its latest
                        // value, a restarted collector then sees the reset marker rather than the
                        // old id.
                        viewModel.destinationFlow.emit(invalidIntId)
                    }
                }
            }
        }
    }

    /**
     * isFrom is the same "verify_from" value that picked the start destination. Only 1 and 2 do
     * anything; any other value leaves the graph where it is.
     */
    fun initFragment(isFrom: Int) {
        lifecycleScope.launch {
            val isStartForOtaUpgrade = PlatformLevelCompat.getInstance().isStartForOtaUpgrade
            val isSrcDevice = ConnectManager2.getInstance().isNetworkConnected().not()
            val isSwiperTilt = ActivityStateChecker.isDeviceUnprovisioned(this@MelsaRenAppStoreActivity)
            val isNotSupportMarketDist = MarketAppDistCompat.getInstance().isSupportMarketDist2.not()
            val isMarketAppsEmpty = BigSizeDataHolder.getMarketApps().isEmpty()
            // Any single true condition is enough to skip. For example, an empty market app list
            // skips even when market distribution is supported.
            val shouldSkip =
                isStartForOtaUpgrade || isSrcDevice || isSwiperTilt || isNotSupportMarketDist || isMarketAppsEmpty

            BackupLogger.d(TAG, "initFragment() isFrom=$isFrom $isStartForOtaUpgrade $isSrcDevice $isSwiperTilt $isNotSupportMarketDist $isMarketAppsEmpty")

            if (isFrom == 1) {
                if (shouldSkip) {
                    setResultExtras()
                    finish()
                }
            } else if (isFrom == 2) {
                // When uninstalled apps exist and downloading is supported, the update screen
                // stays and only an exposure event is reported.
                if (BigSizeDataHolder.getUninstalledApps().isNotEmpty() && MarketDownloadCompat.getInstance().isDownloadSupported()) {
                    DcsEventUtil.reportCommonEvent(
                        this@MelsaRenAppStoreActivity,
                        "phone_clone_ios_app_update_expose"
                    )
                } else {
                    if (shouldSkip) {
                        setResultExtras()
                        finish()
                    }
                    setResultExtras()
                    // Otherwise the flow falls back to the necessary-app screen through the action
                    // id. The action is handed to observeData's collector rather than navigated
                    // directly.
                    viewModel.destinationFlow.emit(R.id.action_appUpdateIOSFragment_to_necessaryAppFragment)
                }
            }
        }
    }

    /**
     * Result code 100 always carries all three flags. Every call in this file uses the defaults:
     * complete page true, both entry flags false.
     */
    fun setResultExtras(
        shouldGoToCompletePage: Boolean = true,
        appUpdateEntry: Boolean = false,
        necessaryAppEntry: Boolean = false
    ) {
        setResult(
            100,
            Intent().apply {
                putExtras(
                    Bundle().apply {
                        putBoolean(
                            "should_go_to_complete_page",
                            shouldGoToCompletePage
                        )
                        putBoolean(
                            "app_update_entry",
                            appUpdateEntry
                        )
                        putBoolean(
                            "necessary_app_entry",
                            necessaryAppEntry
                        )
                    }
                )
            }
        )
    }

    override fun isContentExtendable() = true

    /**
     * On a provisioned device that is idle, back goes to the home screen in a new task instead of
     * closing this activity. A failed launch is only logged.
     */
    override fun handleOnBackPressed() {
        if (!ActivityStateChecker.isDeviceUnprovisioned(this) && DeviceUtilCompat.getInstance().isDeviceIdle()) {
            val intent = Intent(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addCategory(Intent.CATEGORY_HOME)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$intent")
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        // The layout has to be set before initNavController, because the nav host fragment is
        // looked up in it.
        setContentView(R.layout.phone_clone_app_store_activity)
        val isFrom = intent.getIntExtra("verify_from", -1)
        navController = initNavController()
        MarketAppDistCompat.getInstance().apply {
            bindLifecycle(lifecycle)
        }
        // Runs before observeData, so any finish or destination request from initFragment is
        // issued while onCreate is still executing.
        initFragment(isFrom)
        observeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
        // Pairs with bindLifecycle in onCreate.
        MarketAppDistCompat.getInstance().apply {
            unbindLifecycle(lifecycle)
        }
    }

    override fun getNavigationState(): NavigationState {
        // Gesture navigation gets a transparent navigation bar; button navigation gets the normal
        // one.
        return if (StatusBarUtil.isGestureNavigation()) NavigationState.TRANSPARENT else NavigationState.NORMAL
    }

    override fun shouldRegisterZenlaRel(): Boolean {
        // backEnabled is a constant true, so this always returns true.
        return backEnabled
    }
}
