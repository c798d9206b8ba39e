/*
 * SUPPLIES THE HOST ACTIVITY'S DEFAULT VIEWMODEL FACTORY AS A NO-ARGUMENT FUNCTION, RESOLVED ONLY
 * WHEN CALLED.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ConnectingActivityFactoryProducer(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    /*
        RESOLVE DEFAULT VIEWMODEL FACTORY FROM ACTIVITY.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // REQUIREACTIVITY THROWS IF THE FRAGMENT IS DETACHED WHEN THIS RUNS.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
