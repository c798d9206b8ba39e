package com.oplus.backuprestore.common.base

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.ui.navigation.ActivityCallbacks
import app.ui.navigation.SwipeGate
import zenlarel.BackCallback
import zenlarel.ZenlaRelCallback
import com.garberex.responsiveui.config.UIConfig
import com.google.android.material.appbar.AppBarLayout
import com.oplus.backuprestore.common.behavior.backpress.BackPressCallback
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.AppBarUtil
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.BarStyleProvider
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.support.appcompat.R
import java.util.Locale

/**
 * BaseStatusBarFragment is a base class for fragments with status bar.
 *
 */
@Suppress("detekt:TooManyFunctions")
abstract class BaseStatusBarFragment<BD : ViewDataBinding> :
    BaseUIConfigObserverFragment(), ActivityCallbacks, BarStyleProvider, SwipeGate {

    /**
     * Provides access to the BackCallback instance of this fragment.
     *
     * This property lazily creates the callback via [createBackCallback]
     * and sets a handler that triggers [handleOnBackPressed]. The callback
     * is initialized only when first accessed.
     *
     * @property backCallback The `BackCallback` instance used
     *                        to handle back button press events.
     */
    open val backCallback: BackCallback? by lazy {
        // The lazy value is cached on first access. If that happens while the fragment has no
        // activity, createBackCallback returns null and backCallback stays null for the life of
        // the fragment.
        createBackCallback()?.apply { setHandler { handleOnBackPressed() } }
    }

    /**
     * data binding
     */
    lateinit var binding: BD
    var customContentView: View? = null
    var registerFlag = false
    private var lastUiMode = 0  // 深色模式
    /**
     * Holds the ScreenUtil.getScreenWidthDpLimited result. -1 means not yet sampled. onViewCreated
     * seeds it, so onScreenChange fires only on a real width change.
     */
    private var cachedStatusBarMode = -1
    private var currentLocale: Locale? = null


    /**
     * 根据当前 UI 模式和来自新配置的 UI 模式判断夜间模式状态。
     * 此方法需要传入 [oldUiMode] 和 [newUiMode]，与当前 [Configuration] 对象分离。
     *
     * @param oldUiMode 先前的 UI 模式。
     * @param newUiMode 新配置的 UI 模式。
     * @return 当夜间模式从启用变为禁用，或从禁用变为启用时返回 true，否则返回 false。
     */
    private fun isNightModeChanged(oldUiMode: Int, newUiMode: Int): Boolean {
        // Infix `and` binds tighter than `!=`, so only the night bits are compared. Example: old
        // 0x11 (NIGHT_NO|TYPE_NORMAL) vs new 0x21 (NIGHT_YES|TYPE_NORMAL) gives 0x10 != 0x20,
        // which is true. A change to the type bits alone returns false.
        return oldUiMode and Configuration.UI_MODE_NIGHT_MASK != newUiMode and Configuration.UI_MODE_NIGHT_MASK
    }

    /**
     * 是否需要注册返回键监听（分发）
     */
    open val shouldRegisterBackPressCallback = true

    /**
     * Called when a new Intent is delivered while the activity is running.
     *
     * This method handles the incoming intent data when the activity is in the foreground.
     * Typically used to update the UI or process new data based on the intent.
     *
     * @param intent The new Intent object containing the data and action for the activity.
     */
    /** Whether the content may extend under the system bars. */
    open fun isContentExtendable(): Boolean = false

    /** Views left out of the window-inset padding. */
    open fun getIgnoredViewIds(): IntArray = intArrayOf()

    /** Views whose width adapts to the responsive layout. */
    open fun getAdaptiveViewIds(): IntArray = intArrayOf()

    /** True when the page handles back presses itself. */
    open fun isBackPressCustomized(): Boolean = false

    /** Layout mode of the page (same meaning as the activity's getLayoutMode). */
    open fun getLayoutMode(): Int = 1

    /** Page type reported to the host (0 = ordinary page). */
    open fun getPageType(): Int = 0

    open fun isSingleItemPage(): Boolean = false

    open fun isNavigationBarTransparent(): Boolean = false

    open fun isNeedHideStatusBar(): Boolean = false

    /** Called when the page should redraw its content (e.g. after a theme or size change). */
    open fun onRefreshView() {}

    open fun handleNewIntent(intent: Intent?) {
        BackupLogger.debug(TAG, "handleNewIntent")
    }

    /**
     * Called when the back button is pressed.
     *
     * This method handles custom back navigation behavior. The default implementation
     * only logs, but subclasses can override this method to implement custom
     * back press handling.
     */
    open fun handleOnBackPressed() {
        BackupLogger.debug(TAG, "handleOnBackPressed - default implementation")
    }

    /**
     * Determines whether the search functionality is enabled.
     * This method indicates the availability of a search feature within the current context.
     *
     * @return `true` if the search functionality is enabled; `false` otherwise.
     */
    override fun isSearchEnabled(): Boolean {
        return false
    }

    /**
     * 获取并初始化应用的AppBarLayout组件 子类可以覆盖实现自定义的AppBarLayout设置逻辑
     */
    open fun setupAppBarLayout() {
        AppBarUtil.setupAppBarForFragment(this, getDisplayMode(), this)
    }

    /**
     * 获取toolbar的导航图标
     */
    override fun getNavigationIcon(): Drawable? {
        // Null while the fragment is detached from a context.
        return context?.let { ContextCompat.getDrawable(it, R.drawable.coui_back_arrow) }
    }

    /**
     * Determines whether the current state is in a collapsed mode.
     *
     * @return `true` if the state is collapsed, `false` otherwise.
     */
    override fun isCollapsed(): Boolean {
        return false
    }

    override fun getAppBarLayout(): AppBarLayout? {
        // Throws if called before onCreateView has set binding. Returns null if the layout has no
        // appBarLayout id.
        return binding.root.findViewById(com.oplus.backuprestore.common.R.id.appBarLayout)
    }

    /**
     * 统一处理返回事件
     */
    open fun onBackPressed() {
        // From BAKLAVA on, handleOnBackPressed runs and the activity finishes directly. Below
        // that, handling goes through the activity's own back dispatch.
        val sdkVersion = Build.VERSION.SDK_INT
        BackupLogger.debug(TAG, "onBackPressed $sdkVersion")
        if (sdkVersion >= SdkVersionUtils.ANDROID_16) {
            BackupLogger.debug(TAG, "onBackPressed finish")
            handleOnBackPressed()
            this.activity?.finish()
        } else {
            this.activity?.onBackPressed()
        }
    }

    /**
     * 子类可以按需覆盖该方法
     */
    open fun onVisibilityChanged(visible: Boolean) {

    }

    /**
     * Called to notify the implementing class that the configuration
     * of the application has changed.
     *
     * This method serves as a hook for handling updates to the application's
     * configuration, such as screen size, night mode or locale changes. It can be
     * overridden by the subclasses to provide custom behavior when a
     * configuration change is detected.
     *
     * @param newConfig The new Configuration object that reflects the updated settings.
     */
    @CallSuper
    open fun onConfigurationUpdated(newConfig: Configuration) {
        // Deferred to the view's message queue. The fragment may have been removed by the time it
        // runs, hence the isAdded check.
        binding.root.post {
            if (!isAdded) {
                return@post
            }
            checkScreenChange()
            // 分离监测夜间模式变化
            if (isNightModeChanged(lastUiMode, newConfig.uiMode)) {
                applyStatusBarStyle()
            }
            // 监听语言变化
            if (currentLocale != newConfig.locale) {
                currentLocale = newConfig.locale
                switchLanguage()
            }
            // Updated only after the comparison above, so the next update compares against this
            // configuration.
            lastUiMode = newConfig.uiMode
        }
    }

    /**
     * Calls [onScreenChange] when the limited screen width differs from the cached one.
     */
    private fun checkScreenChange() {
        // With no activity, nothing is sampled and the cached width is left unchanged.
        activity?.let {
            val screenWidthDpLimited = ScreenUtil.getScreenWidthDpLimited(it)
            if (screenWidthDpLimited != cachedStatusBarMode) {
                cachedStatusBarMode = screenWidthDpLimited
                onScreenChange()
            }
        }
    }

    open fun onScreenChange() {
        BackupLogger.debug(TAG, "onScreenChange")
    }

    /**
     * The flag comes from BaseUIConfigObserverFragment.onConfigChanged and is true when the new
     * status is UNFOLD.
     */
    final override fun onFoldStateChanged(isFolded: Boolean) {
        binding.root.post {
            onVisibilityChanged(isFolded)
        }
    }

    open fun switchLanguage() {
        BackupLogger.debug(TAG, "switchLanguage")
    }

    /**
     * 定义基础的状态栏和导航栏样式应用
     * 子类可以覆盖实现实现自定义的状态栏和导航栏样式设置逻辑
     */
    @CallSuper
    open fun applyStatusBarStyle() {
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        activity?.let { AppBarUtil.refreshAppBar(it as AppCompatActivity, this) }
    }

    final override fun onConfigChanged(
        oldInfo: UIConfig?,
        newInfo: UIConfig
    ) {
        // Needs binding to be set. Subclasses receive the change on a later pass of the main
        // thread.
        binding.root.post {
            onUIConfigChanged(oldInfo, newInfo)
        }
    }

    /**
     * 子类可以按需覆盖该方法
     */
    open fun onUIConfigChanged(oldInfo: UIConfig?, newInfo: UIConfig) {
        // default not do anything
    }

    /**
     * 获取子类指定的布局资源ID
     */
    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options menu is enabled only when search is enabled, so onOptionsItemSelected
        // depends on that override.
        setHasOptionsMenu(isSearchEnabled() == true)
        // Baseline for the locale comparison in onConfigurationUpdated.
        currentLocale = resources.configuration.locale
    }

    /**
     * Called to create the view hierarchy of the fragment.
     *
     * This method inflates the view associated with the layout for the fragment, binds
     * the views using data binding, and returns the root view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate views.
     * @param container The parent view that this fragment's UI will be attached to.
     * @param savedInstanceState Optional Bundle containing the fragment's previous state.
     * @return The root view of the inflated layout for this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        return binding.root
    }

    /**
     * View created callback
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Baselines are seeded here, before any configuration update can compare against them.
        lastUiMode = resources.configuration.uiMode
        activity?.let { cachedStatusBarMode = ScreenUtil.getScreenWidthDpLimited(it) }
        // The app bar is configured before initView, so subclasses see it already set up.
        setupAppBarLayout()
        initView(savedInstanceState)
    }

    /**
     * 子类统一设置页面内容的方法
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Lifecycle method called when the fragment is being destroyed.
     * This method is used to clean up resources associated with the fragment.
     */
    override fun onDestroy() {
        // Reading backCallback here creates it if it was never accessed.
        super.onDestroy()
        // 清理资源（如backCallback）
        backCallback?.unregister()
    }

    /**
     * Handles changes to the visibility state of the fragment.
     * This method is called when the fragment's visibility changes.
     *
     * @param hidden A boolean indicating whether the fragment is now hidden (true) or visible (false).
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // In show/hide mode the callback follows the hidden state. In replace mode, onResume and
        // onPause handle it instead.
        if (shouldRegisterBackPressCallback && !isTransactByReplace()) {
            if (hidden) {
                BackupLogger.debug(TAG, "onHiddenChanged unregister")
                backCallback?.unregister()
            } else {
                BackupLogger.debug(TAG, "onHiddenChanged register")
                backCallback?.register()
            }
        } else {
            BackupLogger.debug(TAG, "onHiddenChanged shouldRegisterBackPressCallback not")
        }
    }

    /**
     * Null when not attached. BAKLAVA and later use ZenlaRelCallback; onOptionsItemSelected
     * casts to that type on those versions.
     */
    open fun createBackCallback(isEnabled: Boolean = true): BackCallback? {
        val callback = if (SdkVersionUtils.isAndroid16OrLater()) {
            activity?.let { ZenlaRelCallback(it, isEnabled) }
        } else {
            activity?.let { BackPressCallback(it, isEnabled) }
        }
        return callback
    }

    /**
     * Called when an item in the options menu is selected.
     *
     * @param item The selected menu item.
     * @return `true` if the event is handled; `false` otherwise.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (SdkVersionUtils.isAndroid16OrLater()) {
                (backCallback as ZenlaRelCallback).clearCallback()
                // With snap disabled, Home clears the callback and goes through onBackPressed.
                // Unprovisioned devices go through onBackPressed instead of finish.
                if (isSnapEnabled()) {
                    if (ActivityStateChecker.isDeviceUnprovisioned(activity)) {
                        activity?.onBackPressed()
                    } else {
                        activity?.finish()
                    }
                } else {
                    activity?.onBackPressed()
                }
            } else {
                activity?.onBackPressed()
            }
            // Home is always consumed, so super never sees it.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Lifecycle method called when the fragment is paused.
     * This method is used to unregister the back press callback.
     */
    override fun onPause() {
        super.onPause()
        // Only replace mode unregisters on pause. Show/hide mode relies on onHiddenChanged.
        if (shouldRegisterBackPressCallback && isTransactByReplace()) {
            backCallback?.unregister()
        } else {
            BackupLogger.debug(TAG, "onPause shouldRegisterBackPressCallback not")
        }
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This method is invoked after {@link #onStart()} and before {@link #onPause()}.
     *
     * This implementation is used to register the back press callback if the
     * fragment should respond to back press events.
     */
    override fun onResume() {
        super.onResume()
        BackupLogger.debug(TAG, "onResume shouldRegisterBackPressCallback $shouldRegisterBackPressCallback" +
                "isHidden $isHidden isTransactByReplace ${isTransactByReplace()}")
        // Reduces to: replace mode, or a show/hide fragment that is not hidden.
        if (shouldRegisterBackPressCallback && (isTransactByReplace() || !isTransactByReplace() && !isHidden)) {
            backCallback?.register()
        }
    }

    /**
     * 子类可以按需覆盖该方法
     */
    override fun isTransactByReplace(): Boolean {
        return true
    }

    /**
     * 子类可以按需覆盖该方法
     */
    override fun isSnapEnabled(): Boolean {
        return false
    }

    /**
     * 是否显示toolbar标题
     */
    override fun isTitleVisible(): Boolean {
        return false
    }

    /**
     * 子类可以按需覆盖该方法
     */
    override fun getCollapsedColors(): IntArray {
        return IntArray(0)
    }

    /**
     * 子类可以按需覆盖该方法
     */
    override fun getTabColors(): IntArray {
        return IntArray(0)
    }

    /**
     * 子类可以按需覆盖该方法
     */
    override fun getTitle(): String {
        return ""
    }

    /**
     * 子类可以按需覆盖该方法
     */
    override fun onStateChanged(state: Int) {
    }

    /**
     * 子类可以按需覆盖该方法
     */
    override fun getDisplayMode(): Int {
        return 0
    }

    /**
     * 获取抽离出来的headerView
     */
    fun getHeaderView(): View? {
        return null
    }

    /**
     * 是否显示返回按键
     * 子类可以按需覆盖该方法
     */
    override fun isHomeAsUpEnabled(): Boolean {
        return true
    }

    public companion object {
        const val TAG = "BaseStatusBarFragment"
        const val DELAY_MILLIS = 200L
    }

    /**
     * Called when the configuration of the resources for this application changes.
     *
     * Forwards the change to [onConfigurationUpdated] once the binding is initialized,
     * which reacts to screen size, night mode and locale changes.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes can arrive before onCreateView. Skipping them then avoids touching
        // an unset binding.
        val hadBinding = this::binding.isInitialized
        // 执行配置变更逻辑
        if (hadBinding) {
            onConfigurationUpdated(newConfig)
        }
    }
}
