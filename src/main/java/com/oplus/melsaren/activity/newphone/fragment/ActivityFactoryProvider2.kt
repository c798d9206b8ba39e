/*
 * Each call returns the host activity's default ViewModel factory; requireActivity throws if the
 * fragment is not yet attached.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProvider2(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
