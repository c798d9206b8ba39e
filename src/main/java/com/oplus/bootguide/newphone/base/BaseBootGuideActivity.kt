/*
 * Base activity for the boot guide screens. On creation it picks a screen orientation policy and,
 * on Android 15 or later, pads the window's decor view so content sits between the status bar and
 * the navigation bar. Subclasses use createBootGuideIntent to build an explicit intent back to the
 * boot guide package that carries a source tag and a result code, and the status bar is set up
 * from the navigation state.
 */
package com.oplus.bootguide.newphone.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.core.view.WindowInsetsCompat
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.common.utils.StatusBarUtils
import android.view.Surface
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

abstract class BaseBootGuideActivity : BaseStatusBarActivity() {

    companion object {
        const val TAG = "BaseBootGuideActivity"

        const val REQUEST_CODE = 10001

        const val QUICK_START_SOURCE = "melsaren_quickstart"

        const val BOOT_GUIDE_PACKAGE = "com.coloros.selnezo"

        const val ACTION_NEXT = "com.coloros.selnezo.wizard.NEXT"

        /**
         * EXTRA_FROM and EXTRA_RESULT_CODE are the extra keys that createBootGuideIntent writes.
         */
        const val EXTRA_FROM = "extraFrom"

        const val EXTRA_RESULT_CODE = "resultCode"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets, and rooted devices currently at 0 or 180 degrees, follow the user's rotation
        // setting; every other case ignores the sensor.
        if (DeviceUtilCompat.isTablet || (DeviceUtilCompat.getInstance().isDeviceRooted() && isUpOrDown())) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        }
        if (SdkVersionUtils.isAndroid15OrLater()) {
            // keep the content clear of the status bar and the navigation bar
            window.decorView.setOnApplyWindowInsetsListener { _, insets ->
                try {
                    val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    BackupLogger.d(TAG, "onCreate setOnApplyWindowInsetsListener navBar.bottom = ${navBar.bottom}")
                    // Top padding is the status bar height, not the status bar inset, and bottom
                    // padding is the navigation bar inset; left and right keep their current
                    // values. The listener runs on every inset dispatch, so the padding follows
                    // inset changes.
                    window.decorView.setPadding(
                        window.decorView.paddingLeft,
                        StatusBarUtils.getStatusBarHeight(this),
                        window.decorView.paddingRight,
                        navBar.bottom
                    )
                } catch (e: Throwable) {
                    // A failure leaves the previous padding in place, and the insets are still
                    // returned.
                    BackupLogger.e(TAG, "onCreate setOnApplyWindowInsetsListener e:$e")
                }
                // The received insets are returned as they are, without being consumed.
                insets
            }
        }
    }

    /**
     * True while the display is at its natural rotation or turned upside down (0 or 180 degrees).
     */
    @Suppress("DEPRECATION")
    private fun isUpOrDown(): Boolean {
        val rotation = windowManager.defaultDisplay.rotation
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
    }

    /**
     * Builds the intent that hands control back to the boot guide.
     *
     * @param code result code put into the intent
     */
    fun createBootGuideIntent(code: Int, extraFrom: String): Intent {
        BackupLogger.d(TAG, "createBootGuideIntent code = $code")
        val intent = Intent(ACTION_NEXT)
        // Setting the package makes the intent explicit, so only that app can receive ACTION_NEXT
        // from here.
        intent.setPackage(BOOT_GUIDE_PACKAGE)
        intent.putExtra(EXTRA_FROM, extraFrom)
        intent.putExtra(EXTRA_RESULT_CODE, code)
        return intent
    }

    override fun applyNavigationTheme() {
        StatusBarUtil.setupStatusBar(this, getNavigationState(), false)
    }
}
