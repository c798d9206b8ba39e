/*
 * A two-argument fun interface, so lambdas SAM-convert into it.
 */
package functions

/**
 * 两个基本参数的Function
 *
 */
fun interface CoroutineFunction<P1, P2, R> : kotlin.Function<R> {
    fun invoke(p1: P1, p2: P2): R
}
