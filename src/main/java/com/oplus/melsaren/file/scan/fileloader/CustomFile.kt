package com.oplus.melsaren.file.scan.fileloader

import java.io.File

/**
 * Scan entry for one file carrying the flags inherited from its parents; the hide flag and
 * no-media path can change after creation.
 */
data class CustomFile(
    private val file: File,
    private var isParentOrSelfHideFile: Boolean = false,
    private val isParentOrSelfNoMediaFile: Boolean = false,
    private val userID: Int = 0,
    private val packageName: String? = null,
    private var noMediaFilePath: String? = null
) {
    
    val fileHandle: File
        get() = file
    
    /**
     * Inverse of isNoMediaFile, kept so callers can filter without negating.
     */
    val isNotNoMediaFile: Boolean
        get() = !isParentOrSelfNoMediaFile
    
    var isHideFile: Boolean
        get() = isParentOrSelfHideFile
        set(value) {
            isParentOrSelfHideFile = value
        }
    
    val isNoMediaFile: Boolean
        get() = isParentOrSelfNoMediaFile
    
    var noMediaPath: String?
        get() = noMediaFilePath
        set(value) {
            noMediaFilePath = value
        }
    
    val packageNameValue: String?
        get() = packageName
    
    fun getUserId(): Int {
        return userID
    }
}
