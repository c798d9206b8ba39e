/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.oplus.foundation.activity;

public final class EmptyActivityHolder {
}
