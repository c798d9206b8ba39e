/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.backuprestore.compat.app;

public final class AppPlaceholder {
}
