/*
 * Declares an empty abstract base and one concrete subclass with no members.
 */
package app.comparator

internal class ReverseOrder : OrderBase()

internal abstract class OrderBase
