/*
 * A four-argument fun interface, so lambdas SAM-convert into it.
 */
package functions

/**
 * 四个参数的Function
 *
 */
fun interface OnReportClickListener<P1, P2, P3, P4, R> : kotlin.Function<R> {
    fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
