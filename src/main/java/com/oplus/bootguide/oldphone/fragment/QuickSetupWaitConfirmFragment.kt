/*
 * Shows the old phone's waiting screen during quick setup, choosing between a pairing-code layout
 * and a generic title/subtitle layout. onCreate reads the advertiser MAC and the new phone's
 * version from the host activity's intent, so it must run before initView uses them. The cancel
 * button opens confirmation dialog 2071, and switchLanguage re-registers that dialog's callbacks
 * through restoreDialogs. A collector on the shared view model's connectStatusFlow closes the task
 * when state 2 arrives. Confirming the dialog and receiving state 2 both call restartConnection
 * and then finishAndRemoveTask.
 */
package com.oplus.bootguide.oldphone.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.QuickSetupWaitConfirmFragmentBinding
import com.oplus.bootguide.oldphone.viewmodel.QuickSetupOldPhoneViewModel
import com.oplus.foundation.utils.DialogUtils2
import dialog.DialogFactory
import dialog.quickstart.QuickStartDialogs
import kotlinx.coroutines.launch

class QuickSetupWaitConfirmFragment : BaseStatusBarFragment<QuickSetupWaitConfirmFragmentBinding>(),
    DialogFactory by QuickStartDialogs {
    companion object {
        const val TAG = "QuickSetupWaitConfirmFragment"
    }

    /**
     * Scoped to the host activity, so restartConnection and connectStatusFlow act on the same
     * instance the activity and its other fragments use.
     */
    private val viewModel by activityViewModels<QuickSetupOldPhoneViewModel>()

    /**
     * Set once in onCreate from the intent; null when the extra is absent, and otherwise shown as
     * the pairing code.
     */
    private var advertiserMac: String? = null
    /**
     * Falls back to 0 when the extra is missing; only the value 1 enables the pairing-code layout.
     */
    private var quickSetupVersion: Int = 0

    override val layoutId: Int
        get() = R.layout.quick_setup_wait_confirm_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = activity?.intent
        advertiserMac = IntentUtils.getStringExtra(intent, "advertiserMac")
        quickSetupVersion = IntentUtils.getIntExtra(
            intent, "newPhoneQuickSetupVersion", 0
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        COUITextViewCompatUtil.setPressRippleDrawable(binding.closePanelBtn)
        binding.closePanelBtn.setOnClickListener {
            BackupLogger.d(TAG, "confirmWaitCancelButton click")
            // The id 2071 must match the key in switchLanguage's restoreDialogs map, so a restored
            // dialog gets the same actions; the positive action restarts the connection before
            // finishing the task, and the negative action only dismisses.
            DialogUtils2.showDialog(this, this, 2071, { _, _ ->
                viewModel.restartConnection()
                activity?.finishAndRemoveTask()
            }, { dialog, _ ->
                dialog.dismiss()
            })
        }

        BackupLogger.d(TAG, "initView $advertiserMac, $quickSetupVersion")
        // Both conditions are needed: for example, a non-empty MAC with version 0 still takes the
        // else branch and shows the generic title and subtitle.
        if (!advertiserMac.isNullOrEmpty() && quickSetupVersion == 1) {
            binding.apply {
                waitPairCode.visibility = View.VISIBLE
                waitPairText.visibility = View.VISIBLE
                waitConfirmTitle.visibility = View.GONE
                waitConfirmSubTitle.visibility = View.GONE
                waitPairCode.text = advertiserMac
            }
        } else {
            binding.apply {
                waitPairCode.visibility = View.GONE
                waitPairText.visibility = View.GONE
                waitConfirmTitle.visibility = View.VISIBLE
                waitConfirmSubTitle.visibility = View.VISIBLE
            }
        }

        if (DeviceUtilCompat.getInstance().isDeviceRooted()) {
            binding.waitConfirmImage.setImageResource(R.drawable.quick_setup_old_phone_connect_fold)
        }

        // Runs after the visibility choice; it sets the three fixed strings but not waitPairCode,
        // so the MAC written above survives.
        switchLanguage()
        applyStatusBarStyle()
        observeIntData()
    }

    /**
     * These dialog lambdas duplicate the click handler in initView, so any change to the cancel
     * behaviour has to be made in both places.
     */
    override fun switchLanguage() {
        super.switchLanguage()
        binding.apply {
            waitPairText.text = getString(R.string.quick_setting_old_phone_confirm_subtitle)
            waitConfirmTitle.text = getString(R.string.quick_start_setting_none_panel_title)
            waitConfirmSubTitle.text = getString(R.string.quick_start_continue_setup_device_subtitle)
        }

        DialogUtils2.restoreDialogs(
            this, this, mapOf(
                2071 to Pair(
                    { _: DialogInterface, _: Int ->
                        viewModel.restartConnection()
                        activity?.finishAndRemoveTask()
                    },
                    { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    })
            )
        )
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // When the fragment has no context, every color update is skipped and the views keep their
        // layout colors.
        context?.let {
            binding.apply {
                waitConfirmPanelRoot.setBackgroundColor(
                    COUIContextUtil.getColor(
                        it, R.color.quick_start_panel_background
                    )
                )
                closePanelBtn.setTextColor(
                    COUIContextUtil.getAttrColor(
                        it, com.oplus.sauaar.R.attr.couiColorLabelTheme
                    )
                )
                waitConfirmTitle.setTextColor(
                    COUIContextUtil.getAttrColor(
                        it, com.oplus.sauaar.R.attr.couiColorLabelPrimary
                    )
                )
                waitConfirmSubTitle.setTextColor(
                    COUIContextUtil.getAttrColor(
                        it, com.oplus.sauaar.R.attr.couiColorLabelSecondary
                    )
                )
                waitPairCode.setTextColor(
                    COUIContextUtil.getAttrColor(
                        it, com.oplus.sauaar.R.attr.couiColorLabelPrimary
                    )
                )
                waitPairText.setTextColor(
                    COUIContextUtil.getAttrColor(
                        it, com.oplus.sauaar.R.attr.couiColorLabelSecondary
                    )
                )
            }
        }
    }

    private fun observeIntData() {
        viewModel.run {
            // The collector is tied to the view's lifecycle scope, so it stops when the view is
            // destroyed and a new one starts with the rebuilt view.
            viewLifecycleOwner.lifecycleScope.launch {
                connectStatusFlow.collect {
                    BackupLogger.d(TAG, "intDataObserve connectState:$it")
                    // Only state 2 triggers an action, and every emission is logged; the call
                    // order matches the cancel dialog's positive action, restarting the connection
                    // before the activity's task is removed.
                    if (it == 2) {
                        viewModel.restartConnection()
                        activity?.finishAndRemoveTask()
                    }
                }
            }
        }
    }
}
