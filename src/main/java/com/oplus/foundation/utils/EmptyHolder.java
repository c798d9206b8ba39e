/*
 * An empty final class with no members, state or behavior.
 */
package com.oplus.foundation.utils;

public final class EmptyHolder {
}
