/*
 * Declares an internal concrete subclass that adds nothing to RegexMatchBase.
 */
package soltelin

internal class RegexMatchImpl : RegexMatchBase()
