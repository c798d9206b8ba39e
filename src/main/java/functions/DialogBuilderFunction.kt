/*
 * A one-argument fun interface, so lambdas SAM-convert into it.
 */
package functions

/**
 * 一个参数的Function
 *
 */
fun interface DialogBuilderFunction<P1, R> : kotlin.Function<R> {
    fun invoke(p1: P1): R
}
