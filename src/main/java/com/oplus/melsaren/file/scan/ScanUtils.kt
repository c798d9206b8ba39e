/*
 * Declares an empty class with no members or behavior.
 */
package com.oplus.melsaren.file.scan

class ScanUtils
