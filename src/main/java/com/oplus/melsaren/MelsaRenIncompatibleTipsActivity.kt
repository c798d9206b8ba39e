/*
 * Shows a tips screen when the two devices cannot work together. initViews picks one of three
 * layouts, based on two fusion checks on the DeviceUtilCompat instance and on whether the
 * launching intent marks this device as the new one. onCreate reads that flag before it builds the
 * views, because both the view setup and the later navigation depend on it. In the default case, a
 * store link for this package is drawn as a QR code. Retry and back both return to
 * MelsaRenMainActivity with CLEAR_TOP, and the button wrapper follows configuration changes until
 * it is released in onDestroy.
 */
package com.oplus.melsaren

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.garberex.appcompat.button.SingleButtonWrap
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.MelsaRenIncompatibleTipsLayoutBinding
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.utils.QrCodeUtils

/**
 * 系统版本不兼容时的提示页面
 */
class MelsaRenIncompatibleTipsActivity : BaseStatusBarActivity() {
    companion object {
        const val TAG50 = "MelsaRenIncompatibleTipsActivity"
        const val KEY_IS_AS_NEW_DEVICE = "key_is_as_new_device"

        const val EMPTY_STRING = ""

        const val KEY_P = "p"
        const val KEY_E = "e"
        const val KEY_OS = "os"
        const val KEY_M = "m"
        const val KEY_B = "b"
        const val KEY_A = "a"
        const val KEY_VC = "vc"
        const val PLAY_STORE_URL = "https://play.google.com/store/apps/details?id="
    }

    private var isAsNewDevice: Boolean = false
    private var singleButtonWrap: SingleButtonWrap? = null
    private lateinit var mBinding: MelsaRenIncompatibleTipsLayoutBinding

    private val deviceFusionFlag: Int = if (DeviceUtilCompat.isNeedDeviceFusion()) 1 else 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing intent or a missing extra both give false, so the screen then acts as the
        // non-new device.
        isAsNewDevice = intent?.getBooleanExtra(KEY_IS_AS_NEW_DEVICE, false) ?: false
        BackupLogger.i(TAG50, "isAsNewDevice =$isAsNewDevice")
        mBinding =
            DataBindingUtil.setContentView(this, R.layout.phone_clone_incompatible_tips_layout)
        initViews()
        // Only the new-device side tears down the WifiAp instance, and it does so after the views
        // are set up.
        if (isAsNewDevice) {
            WifiAp.instance.destroy()
        }

    }

    private fun initViews() {
        // Kept in a field so that onConfigurationChanged and onDestroy can reach the same wrapper.
        singleButtonWrap = SingleButtonWrap(mBinding.retryButton, 6)
        mBinding.retryButton.setOnClickListener {
            startMainActivity()
        }
        // The order matters. Unsupported is checked first, then limited, and only when neither
        // holds does the QR layout show.
        if (DeviceUtilCompat.getInstance().isFusionUnsupported()) {
            mBinding.qrcode.visibility = View.GONE
            mBinding.incompatibleSummary.visibility = View.GONE
            if (isAsNewDevice) {
                mBinding.tipsTitle.setText(R.string.old_phone_clone_not_support_fusion_tips_title)
                mBinding.tipsSummary.setText(R.string.old_phone_clone_not_support_fusion_tips_summary)
            } else {
                mBinding.tipsTitle.setText(R.string.new_phone_clone_not_support_fusion_tips_title)
                mBinding.tipsSummary.setText(R.string.new_phone_clone_not_support_fusion_tips_summary)
            }

            // 提示文案后换行附上应用商店链接
            val tips = getString(R.string.phone_clone_not_support_fusion_tips_way2) + "\n$PLAY_STORE_URL$packageName"
            mBinding.tipsWay2.text = tips

        } else if (DeviceUtilCompat.getInstance().isFusionLimited()){
            mBinding.qrcode.visibility = View.GONE
            mBinding.tipsWay1.visibility = View.GONE
            mBinding.tipsWay2.visibility = View.GONE
            // In the limited case, the new-phone texts are used whatever the value of
            // isAsNewDevice.
            mBinding.tipsTitle.setText(R.string.new_phone_clone_not_support_fusion_tips_title)
            mBinding.tipsSummary.setText(R.string.new_phone_clone_not_support_fusion_tips_summary)
        }else{
            mBinding.qrcode.visibility = View.VISIBLE
            // In the default layout the incompatible tips block is hidden and the QR code is shown
            // instead.
            mBinding.incompatibleLayout.visibility = View.GONE
            mBinding.incompatibleTitle.setText(R.string.phone_clone_connect_failed_title)
            if (isAsNewDevice) {
                mBinding.incompatibleSummary.setText(R.string.old_device_version_not_support_fusion_tips)
            } else {
                mBinding.incompatibleSummary.setText(R.string.new_device_version_not_support_fusion_tips)
            }
            // If no content or bitmap is produced, the image view keeps what the layout gave it.
            generateQrCode(mBinding.qrcode)

        }
    }

    /**
     * The extra tells the main screen whether to open straight to the QR code screen (new device)
     * or the capture screen (other device), and then this screen closes.
     */
    private fun startMainActivity() {
        val intent = Intent(this, MelsaRenMainActivity::class.java)
        intent.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (isAsNewDevice) {
                putExtra("direct_intent_create_qr_code", true)
            } else {
                putExtra("direct_intent_create_capture", true)
            }
            startActivity(this)

        }
        // The transition is set after startActivity and before finish, so it applies to this
        // switch.
        overridePendingTransition(R.anim.activity_close_slide_enter, com.oplus.sauaar.R.anim.coui_close_slide_exit)
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        singleButtonWrap?.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        singleButtonWrap?.release()
    }

    override fun isContentExtendable(): Boolean = true

    override fun getLayoutMode(): Int = 4

    override val ignoredViewIds: IntArray
        get() = intArrayOf(R.id.incompatible_title)

    override fun shouldRegisterZenlaRel(): Boolean = true

    /**
     * A new device first reopens the main activity above a cleared stack, and then the normal back
     * handling still runs. Other devices only get the normal back handling.
     */
    override fun handleOnBackPressed() {
        if (isAsNewDevice) {
            val intent = Intent(this, MelsaRenMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            overridePendingTransition(R.anim.activity_close_slide_enter, com.oplus.sauaar.R.anim.coui_close_slide_exit)
        }
        super.handleOnBackPressed()
    }

    fun generateQrCode(imageView: ImageView) {
        // When genQrContent gives null, no QR image is set.
        val qrContent = genQrContent() ?: return
        val qrDimension = resources.getDimension(com.oplus.backuprestore.R.dimen.op_qrcode_size).toInt()
        val qrBitmap = QrCodeUtils.createQrCodeBitmap(this, qrContent, qrDimension)
        if (qrBitmap != null) {
            imageView.setImageBitmap(qrBitmap)
        }
    }

    /**
     * Looks up this app's own package info. If the lookup throws NameNotFoundException, it logs
     * and returns null. Otherwise it returns the store URL followed by packageName.
     */
    private fun genQrContent(): String? {
        try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (exp: PackageManager.NameNotFoundException) {
            BackupLogger.w(TAG50, "genQrContent error: ${exp.message}")
            null
        }?: return null
        return buildString {
            append(PLAY_STORE_URL)
            append(packageName)
        }
    }
}
