/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.backuprestore.compat.apkinstall;

public final class ApkInstallPlaceholder {
}
