/*
 * A three-argument fun interface, so lambdas SAM-convert into it.
 */
package functions

/**
 * 三个参数的Function
 *
 */
fun interface ItemCreateFunction<P1, P2, P3, R> : kotlin.Function<R> {
    fun invoke(p1: P1, p2: P2, p3: P3): R
}
