/*
 * Base fragment that inflates its layout with data binding in onCreateView, keeps the binding in
 * mBinding and then calls the subclass's initView from onViewCreated. Configuration, split-mode
 * and UI-config callbacks are deferred with a post on the binding root, so all of them need
 * mBinding to be set first. A configuration change compares only the night-mode bits of the old
 * and new uiMode.
 */
package com.oplus.backuprestore.common.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garberex.responsiveui.config.UIConfig

abstract class BaseFragment<BD : ViewDataBinding> : BaseUIConfigObserverFragment() {
    /**
     * Starts at 0, whose night bits equal UI_MODE_NIGHT_UNDEFINED. So the first configuration
     * change whose night bits are YES or NO calls onDarkModeChanged.
     */
    protected var uiMode: Int = 0

    protected lateinit var mBinding: BD

    protected abstract fun initView()

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * Masks both values with UI_MODE_NIGHT_MASK, so a change in other uiMode bits, such as the
     * mode type, is not counted as a dark-mode change.
     */
    private fun isNightModeChanged(currentUiMode: Int, newUiMode: Int): Boolean {
        return currentUiMode and Configuration.UI_MODE_NIGHT_MASK !=
                newUiMode and Configuration.UI_MODE_NIGHT_MASK
    }

    protected open fun onDarkModeChanged() {

    }

    fun applySplitMode(isSplitMode: Boolean) {

    }

    fun applyUIConfig(currentUIConfig: UIConfig?, uiConfigNew: UIConfig) {
    }

    open fun onSplitModeChanged(isSplitMode: Boolean) {
        mBinding.root.post {
            applySplitMode(isSplitMode)
        }
    }

    open fun onUIConfigChanged(currentUIConfig: UIConfig?, uiConfigNew: UIConfig) {
        mBinding.root.post {
            applyUIConfig(currentUIConfig, uiConfigNew)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The comparison and the store happen in the same posted runnable, so uiMode always holds
        // the last configuration that was processed.
        mBinding.root.post {
            if (isNightModeChanged(uiMode, newConfig.uiMode)) {
                onDarkModeChanged()
            }
            uiMode = newConfig.uiMode
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
