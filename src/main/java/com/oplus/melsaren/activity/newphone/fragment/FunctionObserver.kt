/*
 * Adapts a Kotlin function to a LiveData Observer. Equality and hash come from the wrapped
 * function, so two wrappers of the same function match, for example when an observer is looked up
 * for removal.
 */
package com.oplus.melsaren.activity.newphone.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> , FunctionAdapter{
    override fun getFunctionDelegate() = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // A value that is not both an Observer and a FunctionAdapter is never equal.
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the same delegate that equals compares, so equal wrappers hash alike.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
