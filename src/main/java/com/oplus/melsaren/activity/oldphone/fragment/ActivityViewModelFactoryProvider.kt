/*
 * Supplies the hosting activity's default view-model factory on each call, so fragment code builds
 * view models with the activity's factory.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
