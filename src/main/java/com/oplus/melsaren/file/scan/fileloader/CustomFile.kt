/*
 * Wraps a scanned File together with its hidden and .nomedia flags, owning user id, package name
 * and .nomedia path, and exposes them through read-only or settable properties.
 */
package com.oplus.melsaren.file.scan.fileloader

import java.io.File

/**
 * As a data class, equals, hashCode and copy use all six constructor values, including the private
 * ones.
 */
data class CustomFile(
    private val file: File,
    private var isParentOrSelfHiddenFile: Boolean = false,
    val isParentOrSelfNoMediaFile: Boolean = false,
    private val userId: Int = 0,
    private val packageName: String? = null,
    var noMediaFilePath: String? = null
) {
    
    val fileHandle: File
        get() = file
    
    /**
     * This is the plain negation of isNoMedia.
     */
    val isNotNoMediaFile: Boolean
        get() = !isParentOrSelfNoMediaFile
    
    var isParentOrSelfHidden: Boolean
        get() = isParentOrSelfHiddenFile
        set(value) {
            isParentOrSelfHiddenFile = value
        }
    
    val isNoMedia: Boolean
        get() = isParentOrSelfNoMediaFile
    
    val packageNameValue: String?
        get() = packageName
    
    val userIdValue: Int
        get() = userId
}
