/*
 * Returns the host activity's ViewModelStore, so view models resolved with it are shared
 * activity-wide rather than fragment-scoped.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreProvider1(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
