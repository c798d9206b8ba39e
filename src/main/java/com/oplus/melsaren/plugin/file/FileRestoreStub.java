/*
 * Declares an empty final class with no members or behavior.
 */
package com.oplus.melsaren.plugin.file;

public final class FileRestoreStub {
}
