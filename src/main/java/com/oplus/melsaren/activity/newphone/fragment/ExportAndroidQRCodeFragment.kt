/*
 * Shows the QR page for exporting to another Android phone: a two-method guide whose texts
 * initTipsTexts fills on prepareContentView and again on every onResume. Step one shows a download
 * address read synchronously from RomUpdateListManager. refreshThemeColors recolours each guide
 * line and rebuilds the span texts, and getActionToPrepareRestore supplies the navigation action
 * to the prepare-restore fragment.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setTextAndVisibility
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.FragmentQrCodeExportAndroidBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.backuprestore.R as prinodorR
import com.oplus.sauaar.R as sauaiR

class ExportAndroidQRCodeFragment : BaseQRCodeFragment<FragmentQrCodeExportAndroidBinding>() {
    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        setQrCodeImageView(binding.ivQrcode)
        setLoadingView(binding.loadingLayout)
    }

    override fun prepareContentView() {
        BackupLogger.d("QRCodeFragment", "initOtherAndroidQRCodeView")
        context ?: return
        initTipsTexts()
        with(binding) {
            tipsLayoutOs.visibility = View.VISIBLE
            loadingLayout.visibility = View.GONE
            // INVISIBLE keeps the QR container's space in the layout, unlike GONE, while the tips
            // are shown instead.
            qrCodeContainerLayout.visibility = View.INVISIBLE
            // For a CN country, the method-two number gets a top margin from
            // tips_title_margin_top_os; other locales keep the margin from the layout.
            if (isChineseLocale()) {
                (textViewQrcodeMethod2NumberOs.layoutParams as? RelativeLayout.LayoutParams)?.let {
                    textViewQrcodeMethod2NumberOs.context ?: return
                    it.setMargins(
                        0,
                        textViewQrcodeMethod2NumberOs.resources.getDimensionPixelSize(R.dimen.tips_title_margin_top_os),
                        0,
                        0
                    )
                    // Assigning layoutParams again makes the view request a new layout with the
                    // changed margin.
                    textViewQrcodeMethod2NumberOs.layoutParams = it
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initTipsTexts()
    }

    override fun refreshThemeColors() {
        super.refreshThemeColors()
        val context = context ?: return
        val mainColor = COUIContextUtil.getAttrColor(context, sauaiR.attr.couiColorPrimaryNeutral)
        val subColor = COUIContextUtil.getAttrColor(context, sauaiR.attr.couiColorSecondNeutral)
        with(binding) {
            mainTitle.setTextColor(mainColor)
            googlePlayGuideTips.background = getContext()?.getDrawable(R.drawable.qrcode_tips_background)
            textViewQrcodeMethod1NumberOs.setTextColor(mainColor)
            textViewQrcodeMethod1TitleOs.setTextColor(mainColor)
            textViewQrcodeMethod1TipsOs.setTextColor(subColor)
            textViewQrcodeMethod2TipsOs.setTextColor(subColor)
            textViewQrcodeMethod1UrlAndroidOtherOs.setTextColor(mainColor)
            textViewQrcodeMethod2NumberOs.setTextColor(mainColor)
            textViewQrcodeMethod2TitleOs.setTextColor(mainColor)
            showInstallSpanTips()
            showConnectSpanTextView(qrcodeTipsConnect, getConnectType() == "0")
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_qr_code_export_android

    /**
     * The navigation action leading from this fragment to the prepare-restore fragment.
     */
    override fun getActionToPrepareRestore(): Int {
        return R.id.action_ExportAndroidQRCodeFragment_to_prepareRestoreFragment
    }

    /**
     * Checks only the country of the first configured locale, so a zh locale with country TW gives
     * false; with no context it returns true.
     */
    private fun isChineseLocale(): Boolean {
        context ?: return true
        return resources.configuration.locales[0].country == "CN"
    }

    /**
     * Runs from both prepareContentView and onResume, so the texts and the download address are
     * read again each time the page resumes.
     */
    fun initTipsTexts() {
        with(binding) {
            val resources = resources
            // When DeviceUtilCompat.isO2osOrH2os is set or the device is debuggable, prinodorR's
            // app_name is used; otherwise app_name_new.
            val androidName =
                if (DeviceUtilCompat.isO2osOrH2os || DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                    resources.getString(prinodorR.string.app_name)
                } else {
                    resources.getString(R.string.app_name_new)
                }
            mainTitle.setText(R.string.phone_clone_qrcode_title_os12)
            showConnectSpanTextView(qrcodeTipsConnect)

            // Fetched synchronously, so this call waits until RomUpdateListManager returns the
            // address.
            val whiteListUrl =
                RomUpdateListManager.getAndroidDownloadAddressSync(BackupRestoreApplication.getAppContext())
            textViewQrcodeMethod1UrlAndroidOtherOs.setTextAndVisibility(whiteListUrl)
            val googlePlayName = resources.getString(R.string.google_play_clone_phone_name)

            textViewQrcodeMethod1TitleOs.setTextAndVisibility(getString(R.string.phone_clone_uses_tips1, androidName))
            textViewQrcodeMethod1TipsOs.setTextAndVisibility(getString(R.string.download_phone_clone_tips1, googlePlayName))
            textViewQrcodeMethod2TitleOs.setTextAndVisibility(getString(R.string.phone_clone_uses_tips2, androidName))
            textViewQrcodeMethod2TipsOs.setTextAndVisibility(getString(R.string.download_phone_clone_tips2))
        }
    }
}
