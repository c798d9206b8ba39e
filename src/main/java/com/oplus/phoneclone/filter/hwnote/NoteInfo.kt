package com.oplus.phoneclone.filter.hwnote

/** One note read from another brand's note file, ready for the note provider. */
class NoteInfo {
    /**
     * Empty strings and type 0 until the reader fills the note in.
     */
    var guid: String = ""
    var title: String = ""
    var content: String = ""
    var type: Int = 0
}
