/*
 * Zero-argument function value bound to one fragment. Invoking it runs the fragment's static
 * click-time reset, and its reference metadata names the fragment's resetClickTime method.
 */
package com.oplus.melsaren.activity.newphone.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

private class ResetClickTimeReference(private val fragment: AbstractMelsaRenProgressFragment) :
    FunctionReferenceImpl(
        0,
        fragment,
        AbstractMelsaRenProgressFragment::class.java,
        "resetClickTime",
        "resetClickTime()V",
        0
    ), () -> Unit {
    override fun invoke() {
        AbstractMelsaRenProgressFragment.resetClickTimeStatic(fragment)
    }
}
