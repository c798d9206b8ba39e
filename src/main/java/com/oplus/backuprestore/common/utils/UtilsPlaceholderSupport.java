/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.backuprestore.common.utils;

public final class UtilsPlaceholderSupport {
}
