/*
 * Declares an empty final class with no members or behavior.
 */
package com.oplus.melsaren.filter;

public final class FilterConstants {
}
