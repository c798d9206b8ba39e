/*
 * Base for producers that build entities from a content provider query. toEntity maps each row,
 * possibly to null, and path filtering uses an EmptyPathFilter.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.database.Cursor
import android.net.Uri
import com.oplus.melsaren.file.scan.entity.MediaFileEntity

abstract class MediaCursorProducer : AbstractFileProducer(EmptyPathFilter()) {
    abstract val contentUri: Uri?
    abstract val projection: Array<String>?
    abstract val selection: String?
    abstract val selectionArgs: Array<String>?
    open var sortOrder: String? = null

    abstract fun toEntity(cursor: Cursor): MediaFileEntity?
}
