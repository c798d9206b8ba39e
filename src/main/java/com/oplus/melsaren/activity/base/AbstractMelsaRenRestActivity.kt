/*
 * Drives a full-screen rest activity whose lifecycle stage, kept in step, decides how
 * notifications behave. onResume marks the activity resumed and cancels any notification. onStop
 * posts one if the activity was resumed, and finish marks it finished. When the rest screen ends,
 * the listener reads step and progressType to choose between a final notification and cancelling.
 * A fresh launch from a notification only opens the main activity if it is not already started,
 * then finishes at once. progressType survives recreation through the saved state.
 */
package com.oplus.melsaren.activity.base

import com.oplus.backuprestore.common.extension.isFinishingOrDestroyed
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.extension.invalidIntId
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.NotificationManager
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.rest.RestScreenManager
import kotlinx.coroutines.launch
import app.chain.RestNotificationHelper
import app.manager.ReceiverCallback
import app.manager.ReceiverManager
import com.oplus.melsaren.rest.RestInfo
import com.oplus.melsaren.rest.RestListener

/**
 * Base activity of the rest screen shown during phone clone.
 *
 * It registers a listener with [RestScreenManager] to refresh the rest screen,
 * keeps the screen on with a brightness of at least [DIM_BRIGHTNESS],
 * and shows a notification when the activity is stopped.
 */
abstract class AbstractMelsaRenRestActivity : BaseStatusBarActivity() {
    /**
     * Read from an intent extra in onCreate; false when the extra is absent.
     */
    var firstLaunch: Boolean = false // Whether the rest screen is launched for the first time
    /**
     * Takes STEP_RESUMED, STEP_STOPPED or STEP_FINISHED.
     */
    private var step = STEP_RESUMED // [AbstractMelsaRenRestActivity] life cycle stage
    /**
     * True after a notification launch or after onStop posts a notification. onDestroy then skips
     * unregistering the listener, and onResume clears it.
     */
    private var finishByNotification = false
    protected open val isMelsaRenNotificationEnable: Boolean = true
    /**
     * Only REST_TYPE_3 changes behaviour here: it keeps the activity open on screen-off and
     * overheating broadcasts.
     */
    protected open val melsaRenRestType: Int = REST_TYPE_1
    /**
     * Saved state takes precedence over the intent extra. The values 3 and 4 select the final
     * notification operation.
     */
    protected var progressType: Int = invalidIntId
    private var listener: RestListener = object : RestListener {
        // The work is posted with runOnUiThread, so onRestInfo, the notification calls and finish
        // run on the main thread.
        override fun onRestStatusChanged(type: Int, vararg restInfo: RestInfo?) {
            runOnUiThread {
                // Type 1 forwards each non-null info, type 3 ends the rest screen, and any other
                // type just finishes.
                when (type) {
                    1 -> for (info in restInfo) {
                        if (info != null) {
                            onRestInfo(info)
                        }
                    }

                    3 -> {
                        BackupLogger.d(TAG, "onReceive REST_SCREEN_END")
                        // A final notification is shown only when the activity is no longer in the
                        // foreground. For example, progressType 3 while stopped calls
                        // notifyRestState(3), which also unregisters the listener. Every other
                        // case cancels the notification.
                        if (step == STEP_STOPPED || step == STEP_FINISHED) {
                            when (progressType) {
                                3 -> notifyRestState(3)
                                4 -> notifyRestState(4)
                                else -> cancelNotification()
                            }
                        } else {
                            cancelNotification()
                        }
                        finish()
                    }

                    else -> finish()
                }
            }
        }
    }
    private val callback: ReceiverCallback = object : ReceiverCallback {
        override fun onReceive(action: String?, intent: Intent) {
            // Screen-off or device overheating closes the rest screen unless the rest type is 3.
            if (action == Intent.ACTION_SCREEN_OFF || action == "com.oplus.melsaren.action_prompt_device_overheating") {
                if (melsaRenRestType != REST_TYPE_3) {
                    finish()
                }
            }
        }
    }

    /**
     * Cancels the notification.
     */
    protected fun cancelNotification() {
        BackupLogger.d(TAG, "cancelNotification")
        NotificationManager.cancelNotification()
    }

    /**
     * Set the screen brightness and keep screen on.
     */
    protected fun applyWindowFlags() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Raises brightness to at least 0.3 and keeps higher values. For example, the "no
        // override" value -1 becomes 0.3, while 0.8 stays 0.8.
        window.attributes.screenBrightness =
                window.attributes.screenBrightness.coerceAtLeast(DIM_BRIGHTNESS)
        if (!isFinishingOrDestroyed()) {
            // Clears the decor view's padding and passes the insets on unchanged; this is skipped
            // while finishing or destroyed.
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                v.setPadding(0, 0, 0, 0)
                return@setOnApplyWindowInsetsListener insets
            }
        }
    }

    /**
     * Registers the rest status listener and the receiver callback.
     */
    protected fun registerRestRelatedCallback() {
        // The listener is registered inside a coroutine, while the receiver callback is added
        // right away. onDestroy removes the callback and unregisters the listener unless
        // finishByNotification is set.
        lifecycleScope.launch {
            RestScreenManager.getInstance().registerRestStatusListener(listener, this@AbstractMelsaRenRestActivity)
        }
        ReceiverManager.getInstance().addCallback(callback)
    }

    protected fun notifyRestState(operation: Int) {
        // Shows the notification for the given operation, then stops listening for rest status.
        NotificationManager.showNotificationWithOperation(isMelsaRenNotificationEnable, operation)
        RestScreenManager.getInstance().unregisterRestStatusListener()
    }

    protected open fun onRestInfo(info: RestInfo) {
    }

    /**
     * Called when the phone's rest mode is switched on or off. Does nothing here.
     */
    protected open fun onRestModeChanged(enabled: Boolean) {
    }

    /**
     * Shows or hides the title area. Does nothing here; subclasses adjust their layout.
     */
    protected open fun showOrHideTitle() {
    }

    override fun finish() {
        super.finish()
        BackupLogger.d(TAG, "finish")
        // Set after super.finish, so a later onStop sees STEP_FINISHED and posts no notification.
        step = STEP_FINISHED
        overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Window flags and brightness are applied again after each configuration change.
        applyWindowFlags()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The redirect applies only to a fresh launch; a recreated activity with saved state stays
        // open.
        if (intent.getBooleanExtra("start_from_notification", false) && savedInstanceState == null) {
            if (!RestNotificationHelper.isMainActivityStarted()) {
                RestNotificationHelper.prepareMainActivityStart()
                startActivity(Intent(this, MelsaRenMainActivity::class.java))
            }
            finishByNotification = true
            finish()
            BackupLogger.w(TAG, "onCreate, KEY_START_FROM_NOTIFICATION , finish")
            return
        }
        // Falls back to invalidIntId when neither the saved state nor the intent carries the
        // value.
        progressType = savedInstanceState?.getInt("progress_type", invalidIntId)
                ?: intent.getIntExtra("progress_type", invalidIntId)
        firstLaunch = intent.getBooleanExtra("code_first_launch_rest", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
        // Skipped when the activity ended through the notification path.
        if (!finishByNotification) {
            RestScreenManager.getInstance().unregisterRestStatusListener()
        }
        ReceiverManager.getInstance().removeCallback(callback)
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.d(TAG, "onResume")
        applyWindowFlags()
        // Returning to the foreground undoes the onStop notification state.
        finishByNotification = false
        step = STEP_RESUMED
        cancelNotification()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Restored in onCreate ahead of the intent extra.
        outState.putInt("progress_type", progressType)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        BackupLogger.d(TAG, "onStop step: $step")
        // A notification with operation 6 is posted only when stopping from the resumed stage, not
        // after finish.
        if (step == STEP_RESUMED) {
            finishByNotification = true
            NotificationManager.showNotificationWhenOnPause(isMelsaRenNotificationEnable, 6)
        }
        step = STEP_STOPPED
    }

    companion object {
        private const val REST_TYPE_1 = 1
        private const val REST_TYPE_2 = 2
        private const val REST_TYPE_3 = 3

        private const val STEP_RESUMED = 0x0000
        private const val STEP_STOPPED = 0x0001
        private const val STEP_FINISHED = 0x0002
        private const val TAG = "AbstractMelsaRenRestActivity"

        /**
         * Brightness floor on the window's 0 to 1 scale.
         */
        private const val DIM_BRIGHTNESS = 0.3f
    }
}
