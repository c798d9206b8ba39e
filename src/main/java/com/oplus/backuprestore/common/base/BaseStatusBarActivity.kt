/*
 * A base activity that sets up the status bar, navigation bar, app bar and window background for
 * its subclasses, and routes back navigation through one shared callback. Subclasses steer it
 * mainly by overriding open hooks such as getNavigationState, getLayoutMode and
 * handleOnBackPressed. The base reads these hooks in attachBaseContext, onCreate,
 * onContentChanged, onConfigurationChanged and window attach and detach. lastUiMode and
 * lastNavState are seeded in onCreate and compared on each configuration change to decide whether
 * onNightModeChanged or applyWindowStyle runs again. Depending on release and navigation state,
 * insets listeners on the decor view pad the decor view or a container so content clears the
 * system bars.
 */
package com.oplus.backuprestore.common.base

import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.backuprestore.common.R
import com.oplus.backuprestore.common.behavior.backpress.BackPressCallback
import com.oplus.backuprestore.common.utils.AppBarUtil
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.BarStyleProvider
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat


import zenlarel.BackCallback
import zenlarel.ZenlaRelCallback

open class BaseStatusBarActivity : BaseUIConfigObserverActivity(),
    BarStyleProvider {
    companion object {
        const val TAG = "BaseStatusBarActivity"
        /**
         * onResume cancels the notification with this id every time the page comes to the
         * foreground.
         */
        const val NOTIFICATION_ID = 1000
    }

    open val fitSystemWindowIds: IntArray
        get() = intArrayOf()

    open val ignoredViewIds: IntArray
        get() = intArrayOf()

    open fun isAppBarEnabled(): Boolean = true

    open fun shouldHideTitleBar(): Boolean = false

    open fun getAppBarLayout(): AppBarLayout? {
        return findViewById<AppBarLayout>(R.id.appBarLayout)
    }

    open fun isBackPressCustomized(): Boolean = false

    open fun getPageTitle(): String = ""

    /** Tag naming this page (statistics, logs); defaults to the title. */
    open fun getPageTag(): String = getPageTitle()

    /** Whether the content may extend under the system bars. */
    open fun isContentExtendable(): Boolean = false

    /** Whether the window draws edge to edge (behind the system bars). */
    open val isEdgeToEdgeEnabled: Boolean
        get() = false

    /** Called with the status-bar height when its visibility/inset changes. */
    open fun onStatusBarVisibilityChanged(statusBarHeight: Int) {}

    /** Hook run when the toolbar's navigation (up) button is pressed, before the page is left. */
    open fun onNavigationBack() {}

    override fun onStateChanged(state: Int) {}

    /**
     * Holds the previous configuration uiMode. onCreate seeds it, and onConfigurationChanged
     * updates it only after comparing, so hasUiModeChanged always sees the old value.
     */
    var lastUiMode = 0
    /**
     * Holds the last result of ScreenUtil.getScreenWidthDpLimited; it stays -1 until onCreate
     * seeds it.
     */
    var lastNavState: Int = -1
    open fun onNightModeChanged() {}

    /**
     * Fires onNightModeChanged whenever ScreenUtil.getScreenWidthDpLimited returns a value
     * different from the stored one, then stores it. Two calls that return the same value fire the
     * hook only once.
     */
    fun checkNightModeChange() {
        val currentNavState = ScreenUtil.getScreenWidthDpLimited(this)
        if (currentNavState != lastNavState) {
            onNightModeChanged()
        }
        lastNavState = currentNavState
    }

    /**
     * Reapplies the navigation theme, refreshes the app bar and sets the decor background to
     * window_background_color. onCreate used activity_background_color, so after the first
     * night-mode flip the decor keeps the window color. Overrides must call super.
     */
    @CallSuper
    open fun applyWindowStyle() {
        applyNavigationTheme()
        AppBarUtil.refreshAppBar(this,this)
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(applicationContext, R.color.window_background_color))
    }

    /**
     * The width check runs first. Then uiMode is compared against lastUiMode, and lastUiMode is
     * updated last so the next change compares against this configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        checkNightModeChange()
        if (hasUiModeChanged(lastUiMode, newConfig.uiMode)) {
            applyWindowStyle()
        }
        lastUiMode = newConfig.uiMode
    }

    // Only the night-mode bits of uiMode are compared.
    fun hasUiModeChanged(oldUiMode: Int, newUiMode: Int): Boolean {
        // For example, old 0x11 (night no, normal type) and new 0x21 (night yes) mask with 0x30 to
        // 0x10 and 0x20, so the result is true. A change only in the type bits gives false.
        return (oldUiMode and Configuration.UI_MODE_NIGHT_MASK) !=
                (newUiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    open fun getBackgroundDrawable(): Drawable? = null

    /**
     * This value is passed to AppBarUtil.setupAppBarForActivity in onContentChanged.
     */
    open fun getLayoutMode(): Int = 1

    open fun isNightModeEnabled(): Boolean {
        return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    open fun applyNavigationTheme() {
        StatusBarUtil.setupStatusBar(this, getNavigationState(), true)
    }

    open fun getNavigationState(): NavigationState {
        return NavigationState.NORMAL
    }

    /**
     * This is derived from getNavigationState, so overriding that hook also changes
     * attachBaseContext, onCreate and onContentChanged.
     */
    open fun isStatusBarTransparent(): Boolean {
        return getNavigationState() == NavigationState.TRANSPARENT
    }

    /**
     * By default the back callback is registered on Android 13 and later. Both onAttachedToWindow
     * and onDetachedFromWindow ask this hook.
     */
    open fun shouldRegisterZenlaRel(): Boolean {
        return SdkVersionUtils.isAndroid13OrLater()
    }

    /**
     * Returns null when the layout has no R.id.toolbar, which makes the title, subtitle and
     * visibility setters below do nothing.
     */
    open fun getToolbar(): COUIToolbar? {
        return findViewById(R.id.toolbar)
    }

    open fun setTitleText(title: CharSequence) {
        getToolbar()?.title = title
    }

    open fun setSubtitleText(subtitle: CharSequence) {
        getToolbar()?.subtitle = subtitle
    }

    fun setToolbarVisibility(visibility: Int) {
        getToolbar()?.visibility = visibility
    }

    /**
     * Runs after the content view is set. Only with a transparent navigation state and enforced
     * nav-bar contrast does it install a listener that pads the container bottom by the
     * navigation-bar inset. That listener replaces any listener onCreate put on the same decor
     * view, and it returns the insets unconsumed.
     */
    override fun onContentChanged() {
        AppBarUtil.setupAppBarForActivity(this,getLayoutMode(),this)
        if (getNavigationState() == NavigationState.TRANSPARENT && StatusBarUtil.isNavBarContrastEnforced()) {
            val rootView = window.decorView
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
                val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                BackupLogger.d(TAG, "onContentChanged navbar:$navInsets")
                applyContainerBottomPadding(navInsets.bottom)
                insets
            }

        }
    }

    fun refreshButton(button: COUIButton?) {
        button?.refresh()
    }

    /**
     * Left, top and right padding are kept and only the bottom padding is replaced. If the layout
     * has no container_layout, nothing happens.
     */
    open fun applyContainerBottomPadding(bottomInset: Int) {
        val container = findViewById<ViewGroup>(R.id.container_layout)
        container?.let {
            val left = it.paddingLeft
            val top = it.paddingTop
            val right = it.paddingRight
            it.setPadding(left, top, right, bottomInset)
        }
    }

    /**
     * The decor top padding is forced to 0 whatever statusBarInset is, and the status-bar height
     * goes to onStatusBarVisibilityChanged instead. With top 80 and bottom 48, the padding becomes
     * (left, 0, right, 48) and the hook receives 80.
     */
    open fun applyPaddingForSystemBars(statusBarInset: Int, bottomInset: Int) {
        val rootView = window.decorView
        rootView.setPadding(
            rootView.paddingLeft,
            0,
            rootView.paddingRight,
            bottomInset
        )
        onStatusBarVisibilityChanged(statusBarInset)
    }

    /**
     * Android 15 and later always use the given context. Earlier releases keep it in a special
     * window mode, with a transparent status bar, or on an initialized device whose
     * smallestScreenWidthDp is below 240. Otherwise the base context is swapped for ScreenUtil's
     * default display context; for example, Android 14 with a normal bar and sw 360 gets the
     * proxy.
     */
    override fun attachBaseContext(newBase: Context) {
        if (SdkVersionUtils.isAndroid15OrLater()) {
            super.attachBaseContext(newBase)
        } else if (ActivityStateChecker.isSpecialWindowMode(newBase)
            || isStatusBarTransparent()
            || (DeviceUtilCompat.getInstance().isDeviceInitialized()
                && newBase.resources.configuration.smallestScreenWidthDp < 240)
        ) {
            super.attachBaseContext(newBase)
        } else {
            val proxyContext: Context = ScreenUtil.getDefaultDisplayContext(newBase)
            super.attachBaseContext(proxyContext)
        }
    }


    open fun createActivityBackCallback(
        enabled: Boolean = true
    ) : BackCallback {
        // Android 16 and later get ZenlaRelCallback, and earlier releases get BackPressCallback.
        // Both receive this activity and the enabled flag.
        return if (SdkVersionUtils.isAndroid16OrLater()) {
            ZenlaRelCallback(this,enabled)
        } else {
            BackPressCallback(this,enabled)
        }
    }

    /**
     * The callback is built on first access and bound to handleOnBackPressed by member reference,
     * so subclass overrides are dispatched. register and unregister therefore act on the same
     * instance.
     */
    private val backCallback: BackCallback by lazy {
        createActivityBackCallback().apply {
            setHandler( ::handleOnBackPressed )
        }
    }

    open fun getBackCallBack() :BackCallback{
        return backCallback
    }

    /**
     * The default behavior logs and leaves through finishPage, which subclasses can override
     * separately.
     */
    open fun handleOnBackPressed(
    ) {
        BackupLogger.d(TAG, "handleOnBackPressed - default implementation")
        finishPage()
    }

    open fun finishPage() {
        finish()
    }

    override fun onResume() {
        BackupLogger.d(TAG, "onResume")
        super.onResume()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .cancel(NOTIFICATION_ID)
        // The gesture mode is adjusted on every resume, after the notification is cleared.
        StatusBarUtil.adjustGestureMode(window, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BackupLogger.d(TAG, "onAttachedToWindow shouldRegisterZenlaRel ${shouldRegisterZenlaRel()}")
        // Registration and unregistration both depend on shouldRegisterZenlaRel, so it should
        // return the same value at attach and detach or the callback may stay registered.
        if (shouldRegisterZenlaRel()) {
            getBackCallBack().register()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BackupLogger.d(TAG, "onDetachedFromWindow")
        if (shouldRegisterZenlaRel()) {
            getBackCallBack().unregister()
        }
    }

    open fun isHomeAsUpEnabled(): Boolean {
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            // The hook runs before any routing below. The home item is then consumed by returning
            // true, so super never sees it.
            onNavigationBack()
            // From BAKLAVA onward the up button goes through onBackPressed in special window modes
            // and runs handleOnBackPressed directly otherwise;
            // earlier releases route it only through onBackPressed.
            if (SdkVersionUtils.isAndroid16OrLater()) {
                if (ActivityStateChecker.isSpecialWindowMode(this)) {
                    BackupLogger.d(TAG, "onOptionsItemSelected onBackPressed")
                    onBackPressed()
                } else {
                    BackupLogger.d(TAG, "onOptionsItemSelected handleOnBackPressed")
                    handleOnBackPressed()
                }
            } else {
                onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This only acts while night mode is on, and it forwards isLight to
     * ScreenUtil.updateUIOrientation.
     */
    @CallSuper
    open fun setLightStatusBarMode(isLight: Boolean) {
        if (isNightModeEnabled()) {
            ScreenUtil.updateUIOrientation(this, isLight)
        }
    }

    /**
     * Evaluated once when the activity is constructed; it is the default for
     * shouldApplyInsetsListener.
     */
    val isSimpleMode = SdkVersionUtils.isAndroid15OrLater()

    open fun shouldApplyInsetsListener(): Boolean {
        return isSimpleMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
        // The theme and overlays are applied before lastUiMode and lastNavState are seeded, and
        // seeding happens here so the first configuration change has a baseline.
        applyNavigationTheme()
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        lastUiMode = resources.configuration.uiMode
        lastNavState = ScreenUtil.getScreenWidthDpLimited(this)
        if(isNightModeEnabled()){
            ScreenUtil.updateUIOrientation(this,isStatusBarTransparent())
        }
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(applicationContext, R.color.activity_background_color))
        // The listener pads the decor view for the status and navigation bars. Any Throwable while
        // reading or applying insets is logged rather than rethrown, and the insets are returned
        // unconsumed so child views still receive them.
        if(shouldApplyInsetsListener()){
            val rootView = window.decorView
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
                BackupLogger.i(TAG, "onCreate setOnApplyWindowInsetsListener")
                try {
                    val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    applyPaddingForSystemBars(systemBarsInsets.top, systemBarsInsets.bottom)
                } catch (e: Throwable) {
                    BackupLogger.e(TAG, "onCreate setOnApplyWindowInsetsListener e:$e")
                }
                insets
            }
        }
    }
}
