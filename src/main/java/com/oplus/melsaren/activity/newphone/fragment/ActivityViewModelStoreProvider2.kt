/*
 * Returns the host activity's ViewModelStore when invoked; calling it before the fragment is
 * attached throws from requireActivity.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider2(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
