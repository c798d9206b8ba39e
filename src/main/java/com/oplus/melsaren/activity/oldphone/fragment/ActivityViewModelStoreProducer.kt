/*
 * SUPPLIES THE HOST ACTIVITY'S VIEWMODEL STORE ON DEMAND AS A NO-ARGUMENT FUNCTION.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProducer(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    /*
        RESOLVE VIEWMODEL STORE FROM ACTIVITY.
     */
    override fun invoke(): ViewModelStore {
        // ACTIVITY-SCOPED VIEWMODELS OUTLIVE THIS FRAGMENT AND ARE SHARED WITH ITS SIBLING
        // FRAGMENTS.
        return fragment.requireActivity().viewModelStore
    }
}
