/*
 * Hands out the fragment's host activity default ViewModel factory on every call, so calling
 * before attach throws via requireActivity.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProvider4(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
