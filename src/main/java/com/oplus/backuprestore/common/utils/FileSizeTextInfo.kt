package com.oplus.backuprestore.common.utils

/**
 * A file size split for display: the localized number and its unit.
 */
data class FileSizeTextInfo(val numberText: String, val unitText: String)
