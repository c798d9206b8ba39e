/*
 * Looks up the ViewModelStore of whatever owner the producer returns, calling the producer again
 * on every invocation.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
