package com.oplus.phoneclone.utils.html

import java.io.File
import java.util.regex.Pattern

/**
 * Reads an exported note file. [parse] returns the HTML of its body; the title (the page's
 * <title>) and the folder name (the "folder" meta tag) of the last parsed file are kept for
 * [getTitle] and [getFolderName].
 */
object HtmlParser {
    private val TITLE_PATTERN = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE or Pattern.DOTALL)
    private val FOLDER_PATTERN =
        Pattern.compile("<meta\\s+name=\"folder\"\\s+content=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE)
    private val BODY_PATTERN = Pattern.compile("<body[^>]*>(.*?)</body>", Pattern.CASE_INSENSITIVE or Pattern.DOTALL)

    /**
     * One title and folder name shared by all callers: they belong to the last parse, so read them
     * before another file is parsed.
     */
    private var title = ""
    private var folderName = ""

    @JvmStatic
    fun parse(file: String, guid: String): String {
        val html = File(file).readText()
        title = find(TITLE_PATTERN, html).trim()
        folderName = find(FOLDER_PATTERN, html).trim()
        // Without a body element the whole file text is returned.
        return find(BODY_PATTERN, html).ifEmpty { html }
    }

    private fun find(pattern: Pattern, html: String): String {
        val matcher = pattern.matcher(html)
        // Only the first match counts; a missing tag or group gives an empty string.
        return if (matcher.find()) matcher.group(1) ?: "" else ""
    }

    @JvmStatic
    fun getTitle(): String = title

    @JvmStatic
    fun getFolderName(): String = folderName
}
