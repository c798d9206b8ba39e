/*
 * Declares ScanUtils2, an empty class with no fields or methods.
 */
package com.oplus.melsaren.file.scan

class ScanUtils2
