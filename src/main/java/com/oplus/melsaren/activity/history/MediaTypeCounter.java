/*
 * Declares an empty final class with no members or behavior.
 */
package com.oplus.melsaren.activity.history;

public final class MediaTypeCounter {
}
