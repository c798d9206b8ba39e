/*
 * Picks the ViewModel factory for a chosen owner, falling back to the fragment's own default
 * factory.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

class OwnerViewModelFactoryProvider(
    private val ownerProducer: () -> Any,
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * The owner is produced anew on each call; if it does not implement
     * HasDefaultViewModelProviderFactory, the safe cast yields null and the fragment's factory is
     * returned instead.
     */
    override fun invoke(): ViewModelProvider.Factory {
        (ownerProducer() as? HasDefaultViewModelProviderFactory)
        ?.defaultViewModelProviderFactory
            ?.let { return it }
        return fragment.defaultViewModelProviderFactory
    }
}
