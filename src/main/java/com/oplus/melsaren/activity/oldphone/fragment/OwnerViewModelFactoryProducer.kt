/*
 * PICKS THE VIEWMODEL FACTORY OF A LAZILY PRODUCED OWNER, FALLING BACK TO THE FRAGMENT'S OWN
 * DEFAULT FACTORY.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

internal class OwnerViewModelFactoryProducer(
    private val ownerProducer: () -> Any?,
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    /*
        RESOLVE VIEWMODEL FACTORY FROM OWNER OR FRAGMENT.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // THE OWNER PRODUCER IS CALLED ANEW ON EVERY INVOKE.
        val ownerInstance = ownerProducer()
        // THE SAFE CAST YIELDS NULL FOR A NULL OWNER OR ONE WITHOUT A DEFAULT FACTORY, E.G. A
        // PLAIN VIEWMODELSTOREOWNER, SO THE FRAGMENT'S FACTORY IS USED.
        return (ownerInstance as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
