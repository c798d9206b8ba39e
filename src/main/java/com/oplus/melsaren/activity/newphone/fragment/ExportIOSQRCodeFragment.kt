/*
 * Shows the QR page for exporting to an iPhone: a two-method guide titled with the
 * scan_qr_to_install and scan_qr_to_connect strings. initTipsTexts fills every text on
 * prepareContentView and again on each onResume. refreshThemeColors recolours the guide lines and
 * rebuilds the span texts, and getActionToPrepareRestore supplies the navigation action to the
 * prepare-restore fragment.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.os.Bundle
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setTextAndVisibility
import com.oplus.backuprestore.databinding.FragmentQrCodeExportIosBinding
import com.oplus.sauaar.R as sauaiR

/**
 * 泛指导出数据至iOS
 */
class ExportIOSQRCodeFragment : BaseQRCodeFragment<FragmentQrCodeExportIosBinding>() {
    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        setQrCodeImageView(binding.ivQrcode)
        setLoadingView(binding.loadingLayout)
    }

    /**
     * All content comes from initTipsTexts, so preparing and resuming show the same texts.
     */
    override fun prepareContentView() {
        initTipsTexts()
    }

    override fun onResume() {
        super.onResume()
        initTipsTexts()
    }

    /**
     * Main-colour for titles and numbers, second-neutral colour for the two content lines, then
     * both span texts are rebuilt.
     */
    override fun refreshThemeColors() {
        super.refreshThemeColors()

        val context = context ?: return
        val mainColor = COUIContextUtil.getAttrColor(context, sauaiR.attr.couiColorPrimaryNeutral)
        val subColor = COUIContextUtil.getAttrColor(context, sauaiR.attr.couiColorSecondNeutral)
        with(binding) {
            mainTitle.setTextColor(mainColor)
            qrcodeGuideTips.background = getContext()?.getDrawable(R.drawable.qrcode_tips_background)
            textViewQrcodeMethod1Number.setTextColor(mainColor)
            textViewQrcodeMethod1Title.setTextColor(mainColor)
            textViewQrcodeMethod1Content.setTextColor(subColor)
            textViewQrcodeMethod2Number.setTextColor(mainColor)
            textViewQrcodeMethod2Title.setTextColor(mainColor)
            textViewQrcodeMethod2Content.setTextColor(subColor)
            showInstallSpanTips()
            showConnectSpanTextView(qrcodeTipsConnect, getConnectType() == "0")
        }
    }

    private fun initTipsTexts() {
        // Returns while detached, because getString needs a context.
        context ?: return

        with(binding) {
            textViewQrcodeMethod1Title.setTextAndVisibility(getString(R.string.scan_qr_to_install))
            textViewQrcodeMethod2Title.setTextAndVisibility(getString(R.string.scan_qr_to_connect))
            // Both contents insert app_name_new into their format string.
            textViewQrcodeMethod1Content.setTextAndVisibility(
                getString(R.string.qrcode_iphone_first_tips, getString(R.string.app_name_new))
            )
            textViewQrcodeMethod2Content.setTextAndVisibility(
                getString(R.string.rescan_qr_connect, getString(R.string.app_name_new))
            )
            mainTitle.setTextAndVisibility(getString(R.string.phone_clone_qrcode_title_os12))
            showConnectSpanTextView(qrcodeTipsConnect)
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_qr_code_export_ios

    /**
     * The navigation action leading from this fragment to the prepare-restore fragment.
     */
    override fun getActionToPrepareRestore(): Int {
        return R.id.action_ExportIOSQRCodeFragment_to_prepareRestoreFragment
    }
}
