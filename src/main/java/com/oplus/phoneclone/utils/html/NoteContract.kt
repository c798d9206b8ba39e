package com.oplus.phoneclone.utils.html

import android.net.Uri
import java.util.UUID

/** The note app's provider (com.nearme.note.db.NotesProvider) as the importer writes to it. */
object NoteContract {
    const val AUTHORITY = "com.nearme.note"
    private const val PATH_INSERT_TEXT_NOTE = "insert_text_note"

    /**
     * Built on each call from the authority and the insert path.
     */
    @JvmStatic
    fun getInsertUri(): Uri = Uri.parse("content://$AUTHORITY/$PATH_INSERT_TEXT_NOTE")
}

/** A new note guid. */
fun createGuid(): String = UUID.randomUUID().toString()
