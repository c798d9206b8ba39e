/*
 * Declares an empty class with no members or behaviour.
 */
package com.oplus.melsaren.file.scan.fileloader

class FileLoaderHelper
