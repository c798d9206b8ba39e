/*
 * Flips a comparator by swapping its arguments; reversing it returns the delegate.
 */
package app.comparator

internal class ReverseComparator<T>(val delegate: Comparator<T>) : Comparator<T> {
 override fun compare(a: T, b: T): Int = delegate.compare(b, a)
 override fun reversed(): Comparator<T>   = delegate
}
