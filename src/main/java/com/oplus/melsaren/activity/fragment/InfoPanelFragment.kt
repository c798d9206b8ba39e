/*
 * Shows a bottom-sheet info panel with either hotspot credentials for manual connection or a
 * website for installing on another Android phone. The info type in the fragment arguments decides
 * which. newInstance stores the info type and phone type in a Bundle. initView inflates a
 * data-binding layout into contentView, reads the arguments back and passes them to
 * bindInfoContent, which fills the title, the subtitle and one or two info rows. onStart hides the
 * dialog window's navigation bars when gesture-mode adjustment applies.
 */
package com.oplus.melsaren.activity.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setTextAndVisibility
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.databinding.ManuallyConnectAndInstallPanelLayoutBinding
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.romupdate.RomUpdateListManager

class InfoPanelFragment : COUIPanelFragment() {

    /**
     * The two TYPE values are what KEY_INFO_TYPE may hold; KEY_PHONE_TYPE holds an int, where 0
     * selects the iPhone wording.
     */
    companion object {
        const val TAG = "InfoPanelFragment"
        const val TYPE_AP_INFO = "type_ap_info"
        const val TYPE_DOWNLOAD_INFO = "type_download_info"
        const val KEY_INFO_TYPE = "info_type"
        const val KEY_PHONE_TYPE = "phone_type"

        @JvmStatic
        fun newInstance(infoType: String?, phoneType: Int): InfoPanelFragment {
            val arguments = Bundle()
            arguments.putString(KEY_INFO_TYPE, infoType)
            arguments.putInt(KEY_PHONE_TYPE, phoneType)
            val infoPanelFragment = InfoPanelFragment()
            infoPanelFragment.setArguments(arguments)
            return infoPanelFragment
        }
    }

    override fun initView(panelView: View?) {
        val inflater = LayoutInflater.from(activity)
        val contentView = contentView
        // The contentView is passed only so the root gets fitting layout params; attachToRoot is
        // false, so the root is added by hand on the next line.
        val binding = DataBindingUtil.inflate<ManuallyConnectAndInstallPanelLayoutBinding>(
            inflater, R.layout.manually_connect_and_install_panel_layout,
            if (contentView is ViewGroup) contentView as ViewGroup? else null, false
        )
        (contentView as? ViewGroup)?.addView(binding?.root)
        val bundle = arguments
        val infoType = bundle?.getString(KEY_INFO_TYPE, "")
        // Bundle.getInt gives 0 for a missing key, so a panel built without a phone type gets the
        // iPhone wording; only null arguments give null.
        val phoneType: Int? = arguments?.getInt(KEY_PHONE_TYPE)
        binding?.let { bindInfoContent(it, infoType, phoneType) }
        contentView.findViewById<COUIButton>(R.id.button_ok)?.setOnClickListener {
            (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
        }
        dragView.visibility = View.INVISIBLE
        // Uses the card background color; requireContext throws if the fragment is detached.
        panelView?.setBackgroundColor(
            COUIContextUtil.getAttrColor(
                requireContext(),
                com.oplus.sauaar.R.attr.couiColorBackgroundWithCard
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // Same gate as elsewhere: it needs a bottom sheet dialog fragment parent and
        // StatusBarUtil's gesture check.
        if (parentFragment !is COUIBottomSheetDialogFragment || !StatusBarUtil.shouldAdjustGestureMode(context)) {
            return
        }
        (parentFragment as COUIBottomSheetDialogFragment).bottomSheetDialog?.window?.let {
            StatusBarUtil.hideNavigationBars(it)
        }
    }

    /**
     * Runs only when contentView is non-null. Inside run, context and resources come from that
     * View, which is why context needs no null check, while getString is the fragment's.
     */
    fun bindInfoContent(binding: ManuallyConnectAndInstallPanelLayoutBinding, infoType: String?, phoneType: Int?) {
        contentView?.run {
            when (infoType) {
                TYPE_AP_INFO -> {
                    val credentials = WifiAp.instance.getApConfig()
                    // A null ssid or shareKey leaves that row with the text from the layout.
                    credentials.ssid?.let { apName ->
                        binding.firstInfo.text = apName
                    }
                    credentials.shareKey?.let { apPassword ->
                        binding.secondInfo.text = apPassword
                    }
                    // The empty format argument fills the string's placeholder with nothing,
                    // leaving only its label.
                    binding.firstInfoTitle.setTextAndVisibility(getString(R.string.phone_clone_ssid, ""))
                    binding.secondInfoTitle.setTextAndVisibility(getString(R.string.phone_clone_password, ""))
                    binding.panelTitle.setTextAndVisibility(getString(R.string.connect_manually))
                    // 类型 0 为 iPhone
                    val methodId = if (phoneType == null || phoneType != 0) R.string.select_wlan_list else R.string.iphone_manual_connect_method
                    binding.panelSubtitle.setTextAndVisibility(getString(methodId))
                }
                TYPE_DOWNLOAD_INFO -> {
                    binding.panelTitle.text = getString(R.string.other_android_install_way)
                    binding.panelSubtitle.text = getString(R.string.other_android_install_way_method)
                    binding.firstInfoTitle.text = getString(R.string.other_android_install_way_website)
                    // A null address sets the text to null, so the row shows as empty.
                    val downloadAddr: String? = RomUpdateListManager.getMelsaRenDownloadAddressSync(context.applicationContext)
                    binding.firstInfo.text = downloadAddr
                    // The same margin goes above the title and below the info text to space the
                    // single remaining row. The params are reassigned so each view takes the new
                    // margins.
                    val topBottomMargin: Int = resources.getDimensionPixelOffset(R.dimen.other_phone_install_panel_margin_top_and_bottom)
                    binding.panelSubtitle.gravity = Gravity.NO_GRAVITY
                    val titleParams = binding.firstInfoTitle.layoutParams as ViewGroup.MarginLayoutParams
                    titleParams.topMargin = topBottomMargin
                    binding.firstInfoTitle.layoutParams = titleParams
                    val infoParams = binding.firstInfo.layoutParams as ViewGroup.MarginLayoutParams
                    infoParams.bottomMargin = topBottomMargin
                    binding.firstInfo.layoutParams = infoParams
                    // The download case uses one row, so the divider and the second row are
                    // removed from the layout.
                    binding.itemDivider.visibility = View.GONE
                    binding.secondInfo.visibility = View.GONE
                    binding.secondInfoTitle.visibility = View.GONE
                }
                else -> BackupLogger.d(TAG, "not ap info or download info")
            }
        }
    }
}
