/*
 * Shows the new phone's quick setup confirmation screen and passes the user's choice to a
 * QuickSetupNewPhoneViewModel shared with the hosting activity. initView sets the pair code
 * visibility and the toolbar, builds the cancel and confirm buttons, and starts watching the
 * socket state. onScreenChange rebuilds the buttons and re-applies the image size. Back and cancel
 * both call onCancelQuickSetup. Confirm either asks the old phone for an access point or sends a
 * command to the view model's processor. When the socket state becomes 1, the fragment opens the
 * receive activity.
 */
package com.oplus.bootguide.newphone.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.button.SimpleButtonGroupCtrl
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.IncludeBottomConfirmBinding
import com.oplus.backuprestore.databinding.QuickSetupConfirmFragmentBinding
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import com.oplus.melsaren.msg.MessageFactory
import app.clone.stats.DcsEventUtil
import kotlinx.coroutines.launch

class QuickSetupConfirmFragment : BaseStatusBarFragment<QuickSetupConfirmFragmentBinding>() {

    companion object {
        const val TAG = "QuickSetupConfirmFragment"
    }

    /**
     * Because the view model is scoped to the activity, values such as advertiserName and
     * socketStateFlow come from the activity's instance rather than one owned by this fragment.
     */
    private val viewModel: QuickSetupNewPhoneViewModel by activityViewModels()
    /**
     * Set again on each call to initBottomButtonGroup, so it always refers to the button layout
     * inflated last.
     */
    private var bottomBinding: IncludeBottomConfirmBinding? = null

    /**
     * Back press cancels quick setup in the fragment's lifecycle scope, just as the cancel button
     * does.
     */
    override fun handleOnBackPressed() {
        lifecycleScope.launch { viewModel.onCancelQuickSetup() }
    }

    override fun isBackPressCustomized(): Boolean = true

    override fun initView(bundle: Bundle?) {
        // The pair code and its description are shown together only when a name was advertised and
        // BLE is connected. An empty name, or no BLE link, hides both.
        if (viewModel.advertiserName.isNotEmpty() && viewModel.isBleConnected()) {
            binding.pairCode.visibility = View.VISIBLE
            binding.description.visibility = View.VISIBLE
            binding.pairCode.text = viewModel.advertiserName
        } else {
            binding.pairCode.visibility = View.GONE
            binding.description.visibility = View.GONE
        }
        if (DeviceUtilCompat.getInstance().isDeviceRooted()) {
            binding.quickSetupMainDescriptionImg.setImageResource(R.drawable.quick_setup_connect_tips_first_frame_fold)
        }
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false)
        initBottomButtonGroup()
        intDataObserve()
    }

    override fun onScreenChange() {
        // Old buttons are removed first, because the inflate below attaches to this container;
        // without this, each screen change would add another button group.
        binding.includeBottomConfirm.removeAllViews()
        initBottomButtonGroup()
        val imgView = binding.quickSetupMainDescriptionImg
        // Height and top margin are read from resources again so that values for the new screen
        // configuration apply.
        val layoutParams = imgView.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = resources.getDimensionPixelOffset(R.dimen.quick_setup_new_phone_main_image_height)
        imgView.layoutParams = layoutParams

        val imgTopMargin = resources.getDimensionPixelOffset(R.dimen.quick_setup_main_view_height)
        ScreenUtil.setViewTopMargin(imgView, imgTopMargin)
    }

    fun initBottomButtonGroup() {
        bottomBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.include_bottom_confirm,
            binding.includeBottomConfirm,
            true,
        )

        bottomBinding?.cancelButton?.setOnClickListener {
            BackupLogger.debug(TAG, "confirmCancelButton click")
            lifecycleScope.launch { viewModel.onCancelQuickSetup() }
        }

        bottomBinding?.submitButton?.setOnClickListener {
            BackupLogger.debug(TAG, "confirmSubmitButton click")
            // With BLE connected and advertiserName equal to bleDeviceAddress, the old phone is
            // asked for an access point. Otherwise command 4010 with an empty payload goes to the
            // processor. The event is reported on both paths.
            if (viewModel.isBleConnected() && viewModel.advertiserName == viewModel.bleDeviceAddress) {
                viewModel.notifyOldPhoneRequestAp()
            } else {
                viewModel.processor.onMessage(MessageFactory.INSTANCE.createCommand(4010, ""))
            }
            DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "quick_setup_no_lock_confirm")
        }

        // Both buttons are registered with the same SimpleButtonGroupCtrl instance.
        SimpleButtonGroupCtrl().apply {
            bottomBinding?.cancelButton?.let { registerButton(it) }
            bottomBinding?.submitButton?.let { registerButton(it) }
        }
    }

    private fun intDataObserve() {
        lifecycleScope.launch {
            // Collection lasts as long as the lifecycle scope. Each emission of 1 starts the
            // receive activity, and other states are only logged.
            viewModel.socketStateFlow.collect { state ->
                BackupLogger.debug(TAG, "intDataObserve state: $state")
                if (state == 1) {
                    startMelsaRenReceiveUIActivity()
                }
            }
        }
    }

    private fun startMelsaRenReceiveUIActivity() {
        BackupLogger.debug(TAG, "startMelsaRenReceiveUIActivity")
        // If the fragment has no context, nothing runs, including the event report.
        context?.let {
            val localIntent = Intent(it, MelsaRenReceiveUIActivity::class.java)
            localIntent.putExtra("old_phone_type", 2)
            localIntent.putExtra("openPrepareRestoreFragment", 1)
            localIntent.putExtra("connect_type", 4)
            // A failed start is logged rather than thrown, and the launch event below is reported
            // either way.
            try {
                startActivity(localIntent)
            } catch (e: Exception) {
                BackupLogger.error("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
            }
            DcsEventUtil.reportCommon(
                BaseApplication.instance,
                "phone_clone_app_launch",
                mapOf("phone_clone_app_launch_from" to "2"),
            )
        }
    }

    fun getTitleResId(): Int = 0

    override val layoutId: Int = R.layout.quick_setup_confirm_fragment
}
