/*
 * A rest screen that plays a fold animation on its first launch and shows a static image on later
 * launches. It closes itself as soon as the status bar is switched to light mode. It refreshes its
 * title texts whenever the configuration changes.
 */
package com.oplus.melsaren.activity.rest

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.SmallFoldRestLayoutBinding
import com.oplus.melsaren.activity.base.AbstractMelsaRenRestActivity

class PortraitFoldRestActivity : AbstractMelsaRenRestActivity() {
    companion object {
        const val TAG: String = "PortraitFoldRestActivity"
    }

    override val isMelsaRenNotificationEnable: Boolean = false

    /**
     * 返回休息模式
     */
    override val melsaRenRestType: Int get() {
        return 3
    }

    override fun setLightStatusBarMode(isLight: Boolean) {
        super.setLightStatusBarMode(isLight)
        // The base class applies the mode first. A true value then finishes this activity, and a
        // false value leaves it open.
        if (isLight) {
            finish() // 为true时关闭当前Activity
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 更新标题和副标题
        binding.foldRestTextTitle.text = resources.getString(R.string.old_phone_tips_dialog_title)
        binding.foldRestTextSubtitle.text = resources.getString(R.string.old_phone_tips_dialog_content)
    }
    lateinit var binding: SmallFoldRestLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.small_fold_rest_layout)
        // The animation plays only while firstLaunch is true, and the flag is then cleared.
        // Otherwise the animation view is hidden and the static image takes its place.
        if (firstLaunch) {
            binding.smallFoldAnimView.playAnimation()
            // 设置 isFirstLaunch 为false
            firstLaunch = false
        } else {
            binding.smallFoldAnimView.visibility = View.INVISIBLE
            binding.smallFoldImage.visibility = View.VISIBLE
        }
        registerRestRelatedCallback() // 注册相关回调
    }
}
