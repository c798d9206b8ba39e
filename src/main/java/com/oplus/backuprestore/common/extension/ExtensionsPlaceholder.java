/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.backuprestore.common.extension;

public final class ExtensionsPlaceholder {
}
