package com.oplus.melsaren.activity.oldphone.fragment

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    /*
        RETURN FRAGMENT AS VIEW MODEL OWNER.
     */
    override fun invoke(): Fragment {
        // Always the same fragment, so view models are scoped to its lifetime.
        return fragment
    }
}
