/*
 * RESOLVES A VIEWMODEL STORE FROM A LAZILY PRODUCED OWNER ON EACH CALL.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreProducer(
    private val ownerProducer: () -> Any?,
) : () -> ViewModelStore {
    /*
        RESOLVE VIEWMODEL STORE FROM OWNER.
     */
    override fun invoke(): ViewModelStore {
        // THE HARD CAST THROWS IF THE OWNER IS NULL OR NOT A VIEWMODELSTOREOWNER; THERE IS NO
        // FALLBACK.
        val ownerInstance = ownerProducer() as ViewModelStoreOwner
        return ownerInstance.viewModelStore
    }
}
