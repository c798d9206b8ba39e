/*
 * Holds device details and file totals that the backup writes out as JSON metadata, with version
 * defaulting to VERSION_2.
 */
package com.oplus.melsaren.thirdPlugin.note

data class NoteMetaInfo(
    val version: Int = VERSION_2,
    val brand: String = "",
    val model: String = "",
    val androidVersionInt: Int,
    val maxCount: Int,
    val totalSize: Long
) {
    companion object {
        const val VERSION_1 = 1
        const val VERSION_2 = 2
    }
}
