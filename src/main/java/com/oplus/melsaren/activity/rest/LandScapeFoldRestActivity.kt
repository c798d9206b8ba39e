/*
 * Shows a rest-mode screen with a title, a subtitle and an OK button, and it closes when OK is
 * pressed or when the status bar is switched to light mode. On the first creation it plays an
 * animation and clears the inherited firstLaunch flag. On later creations it hides the animation
 * view and shows a static image instead. Its texts are reloaded on a configuration change. The
 * button wrapper built in onCreate is passed configuration changes and is released in onDestroy.
 */
package com.oplus.melsaren.activity.rest

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garberex.appcompat.button.SingleButtonWrap
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.BigFoldRestLayoutBinding
import com.oplus.melsaren.activity.base.AbstractMelsaRenRestActivity

class LandScapeFoldRestActivity : AbstractMelsaRenRestActivity() {

    private lateinit var binding: BigFoldRestLayoutBinding
    private var buttonWrap: SingleButtonWrap? = null

    override val melsaRenRestType: Int get() {
        return 2
    }

    override fun setLightStatusBarMode(lightMode: Boolean) {
        super.setLightStatusBarMode(lightMode)
        // The base handling runs first, then light mode ends this screen.
        if (lightMode) {
            finish()
        }
    }

    companion object {
        const val TAG = "LandScapeFoldRestActivity"
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // binding is lateinit, so this depends on onCreate having set it.
        binding.foldRestTitle.text = resources.getString(R.string.old_phone_tips_dialog_title)
        binding.foldRestSubtitle.text = resources.getString(R.string.old_phone_tips_dialog_content)
        binding.okButton.text = resources.getString(R.string.btn_ok)
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
        binding = DataBindingUtil.setContentView<ViewDataBinding>(
            this,
            R.layout.big_fold_rest_layout
        ) as BigFoldRestLayoutBinding
        // Built after setContentView because it wraps okButton from the new binding.
        buttonWrap=SingleButtonWrap(binding.okButton,6)
        binding.okButton.setOnClickListener {
            finish()
        }
        // 安装动画或静态图片
        if (firstLaunch) {
            // Only the first creation animates; the flag is cleared so that recreation shows the
            // still image.
            binding.bigFoldAnimView.playAnimation()
            firstLaunch = false
        } else {
            binding.bigFoldAnimView.visibility = View.INVISIBLE
            binding.bigFoldImage.visibility = View.VISIBLE
        }

        // Called last, after the layout, button and images are in place.
        registerRestRelatedCallback()
    }

    override fun onDestroy() {
        super.onDestroy()
        buttonWrap?.release()
    }
}
