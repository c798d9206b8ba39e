/*
 * Fragment counterpart of the observer base: it lazily creates the UI config observer and the fold
 * observer from the fragment's context. It registers both in onCreate, feeds them configuration
 * changes and stops both in onDestroy. Incoming UI config changes are reduced to a single
 * onFoldStateChanged call whenever the unfolded state flips.
 */
package com.oplus.backuprestore.common.base

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garberex.responsiveui.config.UIConfig

abstract class BaseUIConfigObserverFragment : Fragment(),
    ResponsiveUIConfigObserver.ConfigListener, FoldStatusObserver.FoldListener {

    private val uiConfigObserver: ResponsiveUIConfigObserver by lazy {
        createUiConfigObserver()
    }
    private val contentObserver: FoldStatusObserver by lazy {
        createContentObserver()
    }

    private fun createContentObserver(): FoldStatusObserver {
        // requireContext throws unless the fragment is attached, so the first access must come no
        // earlier than onCreate.
        return FoldStatusObserver(requireContext().applicationContext)
    }

    private fun createUiConfigObserver(): ResponsiveUIConfigObserver {
        return ResponsiveUIConfigObserver(requireContext())
    }

    override fun onConfigChanged(oldInfo: UIConfig?, newInfo: UIConfig) {
        // A null old config counts as not unfolded. A first UNFOLD config therefore fires
        // onFoldStateChanged(true), while a first non-UNFOLD config fires nothing, and repeated
        // configs with the same status are ignored.
        if ((oldInfo?.status == UIConfig.Status.UNFOLD) != (newInfo.status == UIConfig.Status.UNFOLD)) {
            onFoldStateChanged(newInfo.status == UIConfig.Status.UNFOLD)
        }
    }

    fun isUiConfigEnabled(): Boolean {
        return contentObserver.queryFoldState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        uiConfigObserver.applyConfiguration(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiConfigObserver.observe(this, this)
        contentObserver.registerObserver(requireContext().contentResolver, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        uiConfigObserver.stopObserving()
        contentObserver.unregisterObserver(requireContext().contentResolver)
    }
}
