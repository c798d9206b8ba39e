/*
 * Shows a bottom-sheet panel with a QR code and texts for installing the app on another Android
 * phone. onCreate fetches the download address and builds the QR bitmap, with the phone clone icon
 * as its logo, into qrCodeBitmap. initView then adds the panel layout to contentView, shows that
 * bitmap, makes the OK button dismiss the parent sheet and fills the texts. The button wrapper is
 * created in initView, gets configuration changes, and is released in onDestroyView.
 */
package com.oplus.melsaren.activity.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setTextAndVisibility
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.QrCodeUtils

/**
 * 下载提示面板
 */
class DownloadPanelFragment : COUIPanelFragment() {

    //二维码地址
    private var androidDownloadAddress: String? = null

    //二维码图片
    private var qrCodeBitmap: Bitmap? = null
    /**
     * Set only when initView finds the OK button; otherwise stays null, so configuration
     * forwarding and release are skipped.
     */
    private var buttonWrap: SingleButtonWrap? = null

    /**
     * Does nothing until contentView exists, so it only has an effect once initView has added the
     * layout.
     */
    fun showTexts() {
        contentView?.let {
            it.findViewById<TextView>(R.id.button_ok)?.setTextAndVisibility(getString(R.string.other_android_old_phone_has_install))
            it.findViewById<TextView>(R.id.panel_title)?.setTextAndVisibility(getString(R.string.phone_clone_install_title))
            it.findViewById<TextView>(R.id.panel_subtitle)?.setTextAndVisibility(getString(R.string.download_phone_clone_tips))
        }
    }

    /**
     * Returns early without a context. The layout is inflated without a parent and then added to
     * contentView when that is a ViewGroup, so later lookups through contentView find its views.
     */
    override fun initView(panelView: View?) {
        val context = context ?: return
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(
            R.layout.download_phone_clone_panel_layout, null, false
        )
        contentView?.let {
            (it as? ViewGroup)?.addView(view)
        }

        // Shows the bitmap built in onCreate; if that was null, the image view is left empty.
        contentView?.findViewById<ImageView>(R.id.iv_download_android)?.setImageBitmap(qrCodeBitmap)
        contentView?.findViewById<COUIButton>(R.id.button_ok)?.let {
            buttonWrap = SingleButtonWrap(it, 0)
            // The click only dismisses when the parent is a bottom sheet dialog fragment; under
            // any other parent it does nothing.
            it.setOnClickListener { (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss() }
        }
        // INVISIBLE hides the drag handle but keeps its space in the layout.
        dragView.visibility = View.INVISIBLE
        panelView?.setBackgroundColor(
            COUIContextUtil.getAttrColor(
                context,
                com.oplus.sauaar.R.attr.couiColorSurface
            )
        )
        showTexts()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        androidDownloadAddress = RomUpdateListManager.getAndroidDownloadAddress()
        //生成二维码
        context?.let {
            // Draws the icon at its intrinsic size into an ARGB bitmap; the bounds cover the whole
            // canvas so the icon fills it.
            val drawable: Drawable = ContextCompat.getDrawable(it, R.drawable.ic_phone_clone_icon)!!
            val bitmap: Bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            // The dimension is in pixels and truncated, so 240.7 becomes 240. A null activity sets
            // qrCodeBitmap to null, and a null context skips the whole block.
            qrCodeBitmap = activity?.resources?.getDimension(R.dimen.qrcode_panel_size)?.let { dimen ->
                QrCodeUtils.createQrCodeWithLogo(activity, androidDownloadAddress, bitmap, dimen.toInt())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        buttonWrap?.release()
    }

    override fun onStart() {
        super.onStart()
        // Navigation bars are hidden only when hosted in a bottom sheet dialog fragment and
        // StatusBarUtil asks for gesture-mode adjustment.
        if (parentFragment !is COUIBottomSheetDialogFragment || !StatusBarUtil.shouldAdjustGestureMode(context)) {
            return
        }
        (parentFragment as COUIBottomSheetDialogFragment).bottomSheetDialog?.window?.let {
            StatusBarUtil.hideNavigationBars(it)
        }
    }
}
