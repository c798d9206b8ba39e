/*
 * Describes one scanned file: its path, size, media type code, owner, optional package and
 * noMediaFilePath. update retypes the file and records its package, keeping the given type in
 * realMediaType while a hidden media file's mediaType becomes 128. The predicates then classify
 * the entry for tar batching and media-record validity.
 */
package com.oplus.melsaren.file.scan.entity

import app.clone.stats.SDCardUtils
import app.untar.TarFileTaskManager

data class MediaFileEntity(
    @JvmField
    val path: String,
    @JvmField
    val size: Long,
    @JvmField
    var mediaType: Int,
    @JvmField
    val owner: Int = 0,
    @JvmField
    var packageName: String?,
    @JvmField
    val source: Int = 1,
    @JvmField
    var noMediaFilePath: String? = null,
    @JvmField
    var isHideFile: Boolean = false
) {

    /**
     * Computed once, e.g. a path with no volume name and owner 10 gives "rootDir-10".
     */
    val rootDir: String = "${SDCardUtils.getStorageVolumeName(path) ?: "rootDir"}-$owner"

    var realMediaType = mediaType

    /** Media type codes 96, 64, 32 and 128 count as media files. */
    private fun isMediaType(): Boolean {
        return mediaType == 96
                || mediaType == 64
                || mediaType == 32
                || mediaType == 128
    }

    fun update(
        type: Int,
        name: String? = null
    ) {
        mediaType = type
        realMediaType = type
        packageName = name
        if (this.isMediaType() && isHideFile) {
            // hidden media files are tagged with type 128
            mediaType = 128
        }
    }

    fun isAppPath(): Boolean {
        return !packageName.isNullOrEmpty()
    }

    fun isMediaSrc(): Boolean {
        return source == 1
    }

    fun isNoNeedPrepareTar() =
        isAppPath() || owner != 0 ||
                size > TarFileTaskManager.getManager().smallFileConditionSize

    fun isValidMediaRecord(): Boolean {
        // Non-media types return false; media types are valid only when noMediaFilePath is null or
        // empty.
        return isMediaType().apply {
            if (this) {
                return noMediaFilePath.isNullOrEmpty()
            }
        }
    }
}
