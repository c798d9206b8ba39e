/*
 * Shows a permission explanation screen whose texts depend on the permission name passed in the
 * EXTRA_PERM intent extra, and reports the user's choice to the caller as an activity result.
 * onCreate inflates the data-binding layout first, because both updateContentForPermission and
 * bindClickListeners read the binding. The confirm button then sets RESULT_OK and the cancel
 * button sets RESULT_CANCELED, and each finishes the activity. onResume may pad the root view by
 * the navigation-bar inset so the buttons stay clear of it.
 */
package com.oplus.melsaren.activity

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.FeatureUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.databinding.ThirdLocationNotifyActivityBinding

class ThirdLocationNotifyActivity : BaseStatusBarActivity() {
    /**
     * Assigned in onCreate before any other use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ThirdLocationNotifyActivityBinding

    override fun isAppBarEnabled(): Boolean = false

    override fun getNavigationState(): NavigationState = NavigationState.TRANSPARENT_ALL

    companion object {
        private const val TAG = "ThirdLocationNotifyActivity"
        /**
         * Value a caller may put in EXTRA_PERM instead of a manifest permission name; it selects
         * the location texts plus the draw-overlay rows.
         */
        const val MULTI_PERMISSION: String = "multi_permission"
        /**
         * Intent extra key holding the permission name that picks which texts the screen shows.
         */
        const val EXTRA_PERM = "extra_perm"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.third_location_notify_activity
        )
        updateContentForPermission()
        bindClickListeners()
        COUITextViewCompatUtil.setPressRippleDrawable(binding.btnThirdLocationCancel)
        COUITextViewCompatUtil.setPressRippleDrawable(binding.btnThirdLocationKnow)
    }

    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (getNavigationState() == NavigationState.TRANSPARENT && FeatureUtils.isNavigationPaddingSupported()) {
            val rootView = window.decorView
            // Keep the content above the navigation bar by padding the root with its inset
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
                val navbar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                BackupLogger.d(TAG, " onResume updatePanelPadding navbar:$navbar, ${navbar.bottom}")
                // Only the bottom padding changes while left, top and right keep their current
                // values, so each inset pass sets the bottom to the bar height rather than adding
                // to it.
                binding.thirdNotifyRoot.setPadding(
                    binding.thirdNotifyRoot.paddingLeft,
                    binding.thirdNotifyRoot.paddingTop,
                    binding.thirdNotifyRoot.paddingRight,
                    navbar.bottom
                )
                // Returns the insets unchanged; the listener's only effect is the root's bottom
                // padding.
                insets
            }
        }
    }

    fun bindClickListeners() {
        binding.btnThirdLocationKnow.setOnClickListener {
            BackupLogger.d(TAG, "intObserver btnThirdLocationKnow click")
            // Tells the caller the user acknowledged the explanation.
            setResult(Activity.RESULT_OK)
            finish()
        }
        binding.btnThirdLocationCancel.setOnClickListener {
            BackupLogger.d(TAG, "intObserver btnThirdLocationCancel click")
            // Tells the caller the user declined.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private fun updateContentForPermission() {
        // A missing intent or extra becomes the empty string, which matches no branch and falls
        // through to the else case.
        val permName = intent?.getStringExtra(EXTRA_PERM)?: ""
        when (permName) {
            Manifest.permission.CAMERA -> {

                // Each single-permission case hides the draw-overlay rows; only MULTI_PERMISSION
                // makes them visible.
                binding.drawOverlayTitle.visibility = View.GONE
                binding.drawOverlaySummary.visibility = View.GONE

                binding.permTip.text = getString(R.string.third_notify_permission_tip_camera)
                binding.permTitle.text = getString(R.string.phone_clone_third_camera)
                binding.permSummary.text = getString(R.string.third_camera_permission_description)
            }

            Manifest.permission.POST_NOTIFICATIONS -> {
                binding.drawOverlayTitle.visibility = View.GONE
                binding.drawOverlaySummary.visibility = View.GONE

                binding.permTip.text = getString(R.string.third_perm_tip_for_notification)
                binding.permTitle.text = getString(R.string.third_perm_title_for_notification)
                binding.permSummary.text = getString(R.string.third_perm_summary_for_notification)
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                binding.drawOverlayTitle.visibility = View.GONE
                binding.drawOverlaySummary.visibility = View.GONE
                binding.permTip.text = getString(R.string.third_notify_permission_tip_location)
                binding.permTitle.text = getString(R.string.permission_location_name)
                binding.permSummary.text = getString(R.string.third_location_permission_description)
            }

            MULTI_PERMISSION -> {
                // For example, EXTRA_PERM = "multi_permission" shows the same location texts as
                // ACCESS_FINE_LOCATION, plus these two draw-overlay rows.
                binding.drawOverlayTitle.visibility = View.VISIBLE
                binding.drawOverlaySummary.visibility = View.VISIBLE

                binding.permTip.text = getString(R.string.third_notify_permission_tip_location)
                binding.permTitle.text = getString(R.string.permission_location_name)
                binding.permSummary.text = getString(R.string.third_location_permission_description)
            }

            else -> {
                BackupLogger.e(TAG, "wrong perm extra")
                // finish only schedules the activity to close, so onCreate still goes on to bind
                // listeners and ripples on the unfilled layout.
                finish()
            }
        }
    }
}
