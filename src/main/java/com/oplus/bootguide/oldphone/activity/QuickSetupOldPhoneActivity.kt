/*
 * Hosts a bottom sheet that cannot be cancelled or dragged, with the navigation fragment as its
 * main panel, and holds a wake lock from onCreate until onDestroy. showPanel swaps in a new sheet
 * and then calls updatePanelPadding. Under gesture navigation with enforced bar contrast, that
 * method installs an insets listener that adds the navigation bar height to stored heights and
 * pads the sheet bottom. transmitPanelWithAnim collapses the panel to zero and regrows it to a
 * target height, stretching further if the container measures taller. An exit intent cancels the
 * connection and finishes, and finishAndRemoveTask dismisses the sheet before a delayed removal.
 */
package com.oplus.bootguide.oldphone.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.bootguide.oldphone.fragment.QuickSetupNavigationFragment
import com.oplus.bootguide.oldphone.viewmodel.QuickSetupOldPhoneViewModel
import com.oplus.foundation.utils.PowerManagerHelper
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.systembarlib.BaseSystemBarActivity
import com.oplus.systembarlib.SystemBarStyle

/**
 * 旧手机快速启动页面
 */
class QuickSetupOldPhoneActivity : BaseSystemBarActivity() {
    /**
     * The sheet currently shown; showPanel dismisses the previous one before assigning a new one,
     * and the insets listener reads this field each time it runs, so it always targets the latest
     * sheet.
     */
    private var bottomSheetFragment: COUIBottomSheetDialogFragment? = null

    //手势导航高度
    private var keyboardGestureHeight = 0
    /**
     * Like keyboardGestureHeight, these start from dimension resources in updatePanelPadding and
     * get the navigation bar bottom inset added when that inset is nonzero.
     */
    private var mainWaitLockHeight = 0
    private var captureHeight = 0

    /**
     * A single instance, so getSystemBarStyle returns the same style object on every call.
     */
    private val callback = ActivityCallback()

    override fun getSystemBarStyle(): SystemBarStyle {
        return callback
    }

    inner class ActivityCallback : SystemBarStyle() {
        override fun applySystemBarStyle() {

            // Content draws under transparent status and navigation bars, which is why
            // updatePanelPadding has to pad the sheet for the navigation bar itself.
            setImmersiveEnabled(true)
            setStatusBarColor(Color.TRANSPARENT)
            setNavigationBarColor(Color.TRANSPARENT)
        }
    }

    /**
     * Scoped to this activity, so onNewIntent acts on the same view model the hosted fragments use
     * through viewModels.
     */
    private val viewModel: QuickSetupOldPhoneViewModel by viewModels()

    /**
     * 初始化主页面Fragment
     */
    val navigationFragment: QuickSetupNavigationFragment by lazy { QuickSetupNavigationFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with releaseWakeLock in onDestroy; the lock is held for the whole life of the
        // activity.
        PowerManagerHelper.getInstance(this).acquireWakeLock();
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)

        showPanel(navigationFragment)

    }

    fun showPanel(fragment: COUIPanelFragment) {
        bottomSheetFragment?.dismiss()
        bottomSheetFragment = COUIBottomSheetDialogFragment().apply {
            setMainPanelFragment(fragment)
        }
        // With cancel and drag both off, the sheet can only go away through code such as showPanel
        // or finishAndRemoveTask.
        bottomSheetFragment?.setCancelable(false)
        bottomSheetFragment?.setDraggable(false)
        bottomSheetFragment?.setIsShowInMaxHeight(false)
        bottomSheetFragment?.bottomSheetDialog?.setPanelBackgroundTintColor(R.color.quick_start_panel_background)
        bottomSheetFragment?.show(supportFragmentManager, FRAGMENT_TAG)

        // Runs after show so the insets listener it installs finds the new sheet in
        // bottomSheetFragment.
        updatePanelPadding()
    }

    fun transmitPanelWithAnim(height: Int? = null) {
        // The whole transition only runs when setDeviceFlag returns true; otherwise it just logs
        // and leaves the panel as is.
        if (DeviceUtilCompat.getInstance().setDeviceFlag(isUiConfigEnabled())) {
            val panelView = bottomSheetFragment?.bottomSheetDialog?.contentView
            if (panelView != null) {
                // 小屏动画
                val selfAnimator = ValueAnimator.ofFloat(1f, 0f)
                val panelAnimator = ValueAnimator.ofFloat(0f, 1f)
                val oldHeight = panelView.height
                // With no height given the panel shrinks and grows back to its old size; e.g. old
                // 800, height 600 gives 800 to 0, then 0 to 600.
                val newHeight = height ?: oldHeight

                BackupLogger.d(TAG, "transmitPanelWithAnim $oldHeight, $newHeight")

                selfAnimator.duration = ANIMATION_DURATION
                panelAnimator.duration = ANIMATION_DURATION
                selfAnimator.interpolator = COUIEaseInterpolator()
                panelAnimator.interpolator = COUIEaseInterpolator()

                selfAnimator.addUpdateListener {
                    val layoutParams = panelView.layoutParams
                    layoutParams.height = (oldHeight * it.animatedValue as Float).toInt()

                    panelView.layoutParams = layoutParams
                }

                // The container height seen after the last resize. Once a later frame measures the
                // container at exactly this positive height, resizing stops, so the panel stops
                // growing at the content size even before newHeight is reached.
                var expectedHeight = 0
                panelAnimator.addUpdateListener {
                    val layoutParams = panelView.layoutParams
                    val animHeight = (newHeight * it.animatedValue as Float).toInt()

                    val navigationView = navigationFragment.view?.findViewById<View>(R.id.old_phone_quick_start_layout_container)
                    val hasExpectHeight = expectedHeight > 0 && navigationView != null && expectedHeight == navigationView.measuredHeight
                    if (!hasExpectHeight) {
                        layoutParams.height = animHeight
                        panelView.layoutParams = layoutParams
                        // Peek height tracks the layout height on each frame so the sheet's
                        // resting position matches the animated size.
                        bottomSheetFragment?.bottomSheetDialog?.setPeekHeight(animHeight)
                        if (navigationView != null) {
                            expectedHeight = navigationView.height
                        }
                    }

                    // Only on the final frame (value exactly 1f): e.g. newHeight 600 with the
                    // container at 680 gives heightDelta 80, and animDelta grows the panel from
                    // 600 to 680.
                    if (it.animatedValue == 1f && navigationView != null) {
                        val measuredHeight = navigationView.height
                        // Skipped when this frame had already stopped resizing, or when the
                        // container is not taller than the target.
                        if (!hasExpectHeight && measuredHeight > 0 && measuredHeight > newHeight) {
                            val animDelta = ValueAnimator.ofFloat(0f, 1f)
                            val heightDelta = measuredHeight - newHeight
                            animDelta.interpolator = COUIEaseInterpolator()
                            animDelta.addUpdateListener { deltaUpdateListener ->
                                val deltaLayoutParams = panelView.layoutParams
                                deltaLayoutParams.height = newHeight + (heightDelta * deltaUpdateListener.animatedValue as Float).toInt()
                                panelView.layoutParams = deltaLayoutParams

                                if (deltaUpdateListener.animatedValue == 1f) {
                                    // The last frame sets measuredHeight exactly, so the toInt
                                    // rounding in the line above cannot leave the panel a pixel
                                    // short.
                                    deltaLayoutParams.height = measuredHeight
                                    panelView.layoutParams = deltaLayoutParams
                                }
                            }
                            animDelta.start()
                        }
                    }
                }
                // Chains the phases: the panel grows only after the collapse ends, so each phase
                // takes 250 ms and both together take 500 ms.
                selfAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        panelAnimator.start()
                    }
                })
                selfAnimator.start()
            }
        } else {
            BackupLogger.d(TAG, "transmitPanelWithAnim not small Screen return")
        }
    }

    fun updatePanelPadding() {
        /**
         * 开始之前先更新底部间距
         */
        BackupLogger.d(TAG, "updatePanelPadding")
        // Reset from the resources on every call before any inset is added, so values from an
        // earlier configuration do not carry over.
        keyboardGestureHeight = resources.getDimensionPixelOffset(R.dimen.quick_setup_old_keyboard_height_gesture)
        mainWaitLockHeight = resources.getDimensionPixelOffset(R.dimen.quick_setup_old_main_waitLock)
        captureHeight = resources.getDimensionPixelOffset(R.dimen.quick_setup_old_capture_height)
        val navigationState = this.navigationState

        // With classic navigation, or when contrast is not enforced, no listener is installed, the
        // heights stay at their resource values and the sheet gets no extra padding.
        if (navigationState == NavigationState.TRANSPARENT) {
            val isNavBarContrastEnforced = StatusBarUtil.isNavBarContrastEnforced()
            if (isNavBarContrastEnforced) {
                val contentView = window.decorView
                // Setting a listener replaces the decor view's previous one, so calling showPanel
                // again does not stack listeners.
                ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
                    // 获取导航栏插值
                    val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    val diffHeight = navInsets.bottom
                    BackupLogger.d(TAG, "updatePanelPadding navbar:$navInsets, $diffHeight")
                    if (navInsets.bottom != 0) {
                        // Recomputed from the resource rather than added to the current value, so
                        // repeated inset dispatches do not pile up: dimen 100 with inset 48 always
                        // gives 148.
                        keyboardGestureHeight = resources.getDimensionPixelOffset(R.dimen.quick_setup_old_keyboard_height_gesture) + navInsets.bottom
                        mainWaitLockHeight = resources.getDimensionPixelOffset(R.dimen.quick_setup_old_main_waitLock) + navInsets.bottom
                        captureHeight = resources.getDimensionPixelOffset(R.dimen.quick_setup_old_capture_height) + navInsets.bottom
                    }

                    bottomSheetFragment?.bottomSheetDialog?.contentView?.setBackgroundColor(getColor(R.color.quick_start_panel_background))
                    val defaultDevice = DeviceUtilCompat.getInstance().setDeviceFlag(isUiConfigEnabled())

                    if (defaultDevice) {
                        bottomSheetFragment?.bottomSheetDialog?.contentView?.apply {
                            // Bottom padding equals the inset even when it is zero, which clears
                            // padding left over from an earlier dispatch.
                            setPadding(paddingLeft, paddingTop, paddingRight, navInsets.bottom)
                        }
                    }
                    // Returned unconsumed so child views still receive the same insets.
                    insets
                }
            }
        }
    }

    override val navigationState: NavigationState get() {
        // Gesture navigation maps to TRANSPARENT, the only state in which updatePanelPadding
        // reacts to insets.
        return if (StatusBarUtil.isGestureNavigation()) {
            NavigationState.TRANSPARENT
        } else {
            NavigationState.NORMAL
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The color is resolved again so the panel follows resources for the new configuration.
        bottomSheetFragment?.bottomSheetDialog?.contentView?.setBackgroundColor(getColor(R.color.quick_start_panel_background))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        BackupLogger.d(TAG, "onNewIntent")
        try {
            // Both extras default to false; the activity exits only when both are true.
            val isEnterFromOAF = IntentUtils.getBooleanExtra(intent, "isEnterFromOAF", false)
            val isExitIntent = IntentUtils.getBooleanExtra(intent, "isExit", false)
            BackupLogger.d(TAG, "onNewIntent isEnterFromOAF:$isEnterFromOAF, isExit:$isExitIntent")
            if (isEnterFromOAF && isExitIntent) {
                // The connection is cancelled and the view model told of the user cancel before
                // finish.
                viewModel.cancelBleConnect(true)
                viewModel.onUserCancel()
                finish()
                return
            }
        } catch (e: Throwable) {
            // Any throwable from reading extras or cancelling is logged and swallowed, and the
            // activity stays open.
            BackupLogger.e(TAG, "onCreate e:$e")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PowerManagerHelper.getInstance(this).releaseWakeLock()
    }

    override fun finishAndRemoveTask() {
        bottomSheetFragment?.bottomSheetDialog?.dismiss(true)
        // The sheet is dismissed at once, and the task is removed 1000 ms later on the UI thread.
        TaskExecutorManager.runOnUIThreadDelay(FINISH_DELAY) {
            super.finishAndRemoveTask()
        }
    }

    companion object {
        const val TAG = "QuickSetupOldPhoneActivity"
        const val FRAGMENT_TAG = "quick_setup_old_phone_fragment"
        const val ANIMATION_DURATION = 250L
        const val FINISH_DELAY = 1000L
    }
}
