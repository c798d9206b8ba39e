package functions

/**
 * Function interface for a Function with 7 arguments.
 */
public fun interface Function7<in P1, in P2, in P3, in P4, in P5, in P6, in P7, out R> : kotlin.Function<R> {
    /**
     * Seven inputs, all contravariant, with a covariant result as in kotlin.Function.
     */
    public fun invoke(p1: P1, p2: P2, p3: P3, p4: P4, p5: P5, p6: P6, p7: P7): R
}
