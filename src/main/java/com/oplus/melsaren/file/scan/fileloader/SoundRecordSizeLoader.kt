/*
 * Computes the total byte size of sound recordings by asking MediaStore for audio rows under the
 * recordings directory whose MIME type is one of eight listed types and summing their size column.
 * loadSize queries only for plugin id "1040" and returns 0 for any other id. querySoundRecordSize
 * builds the selection text, runs the query and returns 0 if anything in it throws.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import androidx.annotation.VisibleForTesting
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 ********************************************************************
 ** Description : Load sound record size for pluginId 1040.
 *******************************************************************/
internal class SoundRecordSizeLoader {
    companion object {
        const val TAG = "PluginSizeLoader"

        // Mime type
        const val MIME_MPEG = "audio/mpeg"
        const val MIME_RAW = "audio/raw"
        const val MIME_WAV = "audio/x-wav"
        const val MIME_AMR = "audio/amr"
        const val MIME_AMR_WB = "audio/amr-wb"
        const val MIME_3GPP = "audio/3gpp"
        const val MIME_AAC = "audio/aac"
        const val MIME_AAC_ADTS = "audio/aac-adts"

        // sound record dir path
        const val RECORDINGS_DIR_PATH = "/storage/emulated/0/music/recordings/"
    }

    /**
     * The query reads the external audio table and fetches only the file path and size columns.
     */
    val contentUri: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    val projection: Array<String> = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE)
    val mimeTypes: List<String> = listOf(
        MIME_MPEG,
        MIME_RAW,
        MIME_WAV,
        MIME_AMR,
        MIME_AMR_WB,
        MIME_3GPP,
        MIME_AAC,
        MIME_AAC_ADTS
    )

    fun loadSize(pluginId: String, resolver: ContentResolver): Long {
        return when (pluginId) {
            "1040" -> querySoundRecordSize(resolver)
            else -> 0
        }
    }

    /**
     * query sound record total size, 0 on failure
     */
    @SuppressLint("NewApi")
    @VisibleForTesting
    fun querySoundRecordSize(resolver: ContentResolver): Long {
        val selectStringBuilder = StringBuilder()
        // The finished clause reads as DATA LIKE '<recordings dir>%' AND (MIME_TYPE = 'audio/mpeg'
        // OR ... OR MIME_TYPE = 'audio/aac-adts'), giving eight alternatives joined by seven ORs.
        selectStringBuilder.append("${MediaStore.Audio.Media.DATA} LIKE '$RECORDINGS_DIR_PATH%' AND (")
        mimeTypes.forEachIndexed { index, mimeType ->
            if (index + 1 == mimeTypes.size) {
                selectStringBuilder.append("${MediaStore.Audio.Media.MIME_TYPE} = '$mimeType'")
            } else {
                selectStringBuilder.append("${MediaStore.Audio.Media.MIME_TYPE} = '$mimeType' OR ")
            }
        }
        selectStringBuilder.append(")")
        BackupLogger.debug(TAG, "querySoundRecordSize , where clause $selectStringBuilder")
        var totalSize = 0L
        runCatching {
            // A null cursor skips the block and leaves the total at 0; use closes the cursor after
            // summing.
            resolver.query(contentUri, projection, selectStringBuilder.toString(), null, null, null)?.use {
                // A missing SIZE column throws here and is handled by onFailure.
                val sizeIndex = it.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                totalSize = 0L
                while (it.moveToNext()) {
                    totalSize += it.getLong(sizeIndex)
                }
                BackupLogger.debug(TAG, "querySoundRecordSize total size :$totalSize")
            }
        }.onFailure {
            BackupLogger.error(TAG, "querySoundRecordSize exception $it")
            // This return leaves querySoundRecordSize itself, so any failure yields 0 rather than
            // a partial sum.
            return 0L
        }
        return totalSize
    }
}
