/*
 * SUPPLIES THE HOST ACTIVITY'S DEFAULT VIEWMODEL FACTORY AS A NO-ARGUMENT FUNCTION, SO THE LOOKUP
 * WAITS UNTIL THE PRODUCER IS CALLED.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProducer(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    /*
        RESOLVE DEFAULT VIEWMODEL FACTORY FROM ACTIVITY.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // REQUIREACTIVITY THROWS IF THE FRAGMENT IS NOT ATTACHED, SO CALL ONLY WHILE ATTACHED.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
