/*
 * A no-argument fun interface; ZenlaRelCallback stores one as its back handler.
 */
package functions

/**
 * 无参数的Function
 */
fun interface VoidCallback<R> : kotlin.Function<R> {
    fun invoke(): R
}
