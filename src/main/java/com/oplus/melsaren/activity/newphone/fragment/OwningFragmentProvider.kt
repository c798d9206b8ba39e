/*
 * Wraps a fragment as a function that always returns that same instance.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.fragment.app.Fragment

class OwningFragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
