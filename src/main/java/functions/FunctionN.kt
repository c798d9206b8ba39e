package functions

import kotlin.jvm.internal.FunctionBase

/**
 * Function interface for a Function with variable number of arguments (vararg).
 */
@SinceKotlin("1.3")
public interface FunctionN<out R> : Function<R>, FunctionBase<R> {
    /**
     * The arity of the function.
     */
    override val arity: Int

    /**
     * All arguments arrive in one Any? array; arity states how many are expected.
     */
    public operator fun invoke(vararg args: Any?): R
}
