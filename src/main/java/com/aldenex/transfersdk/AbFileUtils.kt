package com.aldenex.transfersdk

import java.io.EOFException
import java.io.IOException
import java.io.InputStream

/**
 * Reads an Android backup ("ab") stream in place: the text header, then the tar entries whose
 * data the caller copies straight from the same stream.
 */
object AbFileUtils {

    private const val BACKUP_MAGIC = "ANDROID BACKUP"
    /**
     * Tar headers are one block each, and entry data is padded to a whole number of blocks.
     */
    private const val BLOCK_SIZE = 512
    private const val APPS_PREFIX = "apps/"
    private const val DOMAIN_EXTERNAL_FILES = "ef"

    /** Sub-directory of the app's data dir (or of Android/data/<package> for "ef") per domain. */
    private val DOMAIN_DIRS = mapOf(
        "r" to "", "f" to "files", "db" to "databases", "sp" to "shared_prefs", "c" to "cache",
        "nb" to "no_backup", "d_r" to "", "d_f" to "files", "d_db" to "databases",
        "d_sp" to "shared_prefs", "d_c" to "cache", "d_nb" to "no_backup", DOMAIN_EXTERNAL_FILES to "files"
    )

    /**
     * Reads and checks the stream header; returns the backup format version. Only uncompressed,
     * unencrypted streams can be copied entry by entry.
     */
    @Throws(IOException::class)
    fun describe(stream: InputStream?): String {
        stream ?: throw AbFileFormatException("no stream")
        if (readLine(stream) != BACKUP_MAGIC) throw AbFileFormatException("not an android backup stream")
        // The version is returned as read; no value is rejected.
        val version = readLine(stream)
        val compressed = readLine(stream)
        val encryption = readLine(stream)
        // Only a "0" compression flag and "none" encryption leave the tar bytes readable as they
        // sit in the stream.
        if (compressed != "0") throw AbFileFormatException("compressed backup stream: $compressed")
        if (encryption != "none") throw AbFileFormatException("encrypted backup stream: $encryption")
        return version
    }

    /**
     * Reads the next entry header (and any pax header before it). Null at the end of the archive.
     */
    @Throws(IOException::class)
    fun readMetadata(stream: InputStream?): FileMetadata? {
        stream ?: return null
        // The stream must sit on a header block: the caller reads exactly size data bytes of the
        // previous entry and calls skipBytes before calling again.
        val block = ByteArray(BLOCK_SIZE)
        var paxPath: String? = null
        var paxSize: Long? = null
        while (true) {
            // A clean end of stream at a block boundary, or the first all-zero block, ends the
            // archive; the second zero block of the tar trailer is left unread.
            if (!readBlock(stream, block) || block.all { it.toInt() == 0 }) return null
            val typeFlag = block[156].toInt().toChar()
            // A size from a preceding pax header wins over the 12-byte octal field, e.g.
            // "00000001750" gives 1000.
            val size = paxSize ?: parseOctal(block, 124, 12)
            // A pax header's body is consumed here, padding included, and its path and size apply
            // to the next real header.
            if (typeFlag == 'x') {
                val data = ByteArray(size.toInt())
                readFully(stream, data)
                skipBytes(stream, size)
                parsePax(String(data, Charsets.UTF_8)).let { pax ->
                    pax["path"]?.let { paxPath = it }
                    pax["size"]?.toLongOrNull()?.let { paxSize = it }
                }
                continue
            }
            // ustar splits long names into a 155-byte prefix and a 100-byte name joined by '/'; a
            // pax path replaces both.
            val prefix = cString(block, 345, 155)
            val name = cString(block, 0, 100)
            val fullPath = paxPath ?: if (prefix.isEmpty()) name else "$prefix/$name"
            return toMetadata(fullPath).apply {
                // Only type '5' is a directory; every other type flag, links included, is reported
                // as a file.
                type = if (typeFlag == '5') FileMetadata.TYPE_DIRECTORY else FileMetadata.TYPE_FILE
                mode = parseOctal(block, 100, 8)
                mtime = parseOctal(block, 136, 12)
                this.size = size
            }
        }
    }

    /**
     * A null domain ("_manifest", "_meta" or paths outside apps/) is not an app domain.
     */
    fun isAppDomain(domain: String?): Boolean = domain != null && domain != DOMAIN_EXTERNAL_FILES

    fun getRelativePath(metadata: FileMetadata): String {
        // Unknown or null domains and "r"/"d_r" add no folder: "db" with "a.db" gives
        // "databases/a.db", "r" with "a" gives "a".
        val dir = DOMAIN_DIRS[metadata.domain].orEmpty()
        return if (dir.isEmpty()) metadata.path else "$dir/${metadata.path}"
    }

    /** Skips the tar padding that follows an entry of [size] data bytes. */
    @Throws(IOException::class)
    fun skipBytes(stream: InputStream?, size: Long) {
        stream ?: return
        // Padding up to the next 512 boundary: 1000 data bytes need 24, 1024 need 0.
        var toSkip = (BLOCK_SIZE - size % BLOCK_SIZE) % BLOCK_SIZE
        while (toSkip > 0) {
            // skip may return 0 before the end; one read() tells a stream that will not skip from
            // one that has ended.
            val skipped = stream.skip(toSkip)
            if (skipped > 0) {
                toSkip -= skipped
            } else if (stream.read() >= 0) {
                toSkip--
            } else {
                throw EOFException("end of stream inside tar padding")
            }
        }
    }

    private fun toMetadata(fullPath: String): FileMetadata {
        val metadata = FileMetadata()
        var path = fullPath
        // "apps/p/f/a/b.txt" gives package "p", domain "f", path "a/b.txt"; paths outside apps/
        // stay whole.
        if (path.startsWith(APPS_PREFIX)) {
            path = path.substring(APPS_PREFIX.length)
            val pkgEnd = path.indexOf('/')
            // With no '/' after the package, packageName stays "" and the remainder is kept as the
            // path.
            if (pkgEnd > 0) {
                metadata.packageName = path.substring(0, pkgEnd)
                path = path.substring(pkgEnd + 1)
                val domainEnd = path.indexOf('/')
                // "_manifest" and "_meta" sit directly under the package and carry no domain.
                if (domainEnd > 0) {
                    metadata.domain = path.substring(0, domainEnd)
                    path = path.substring(domainEnd + 1)
                }
            }
        }
        metadata.path = path
        return metadata
    }

    /**
     * Records are "<len> key=value" lines; the length is not checked, lines without a space or '='
     * are dropped, and a repeated key keeps its last value.
     */
    private fun parsePax(text: String): Map<String, String> = text.lineSequence()
        .mapNotNull { line -> line.substringAfter(' ', "").takeIf { it.contains('=') } }
        .associate { it.substringBefore('=') to it.substringAfter('=') }

    private fun parseOctal(block: ByteArray, offset: Int, length: Int): Long {
        val text = cString(block, offset, length).trim()
        // An empty field reads as 0; a non-octal digit throws NumberFormatException rather than an
        // IOException.
        return if (text.isEmpty()) 0L else text.toLong(8)
    }

    private fun cString(block: ByteArray, offset: Int, length: Int): String {
        var end = offset
        // A field ends at its first NUL, or at its full width when it has none.
        while (end < offset + length && block[end].toInt() != 0) end++
        return String(block, offset, end - offset, Charsets.UTF_8)
    }

    /**
     * Reads byte by byte so nothing past the header's '\n' is taken from the tar data that
     * follows.
     */
    private fun readLine(stream: InputStream): String {
        val builder = StringBuilder()
        while (true) {
            val c = stream.read()
            if (c < 0) throw AbFileFormatException("truncated backup header")
            if (c == '\n'.code) return builder.toString()
            // Each byte becomes one char, so only single-byte header text reads back unchanged.
            builder.append(c.toChar())
        }
    }

    private fun readBlock(stream: InputStream, block: ByteArray): Boolean {
        var read = 0
        while (read < block.size) {
            val n = stream.read(block, read, block.size - read)
            if (n < 0) {
                // Only an end exactly at a block boundary is a normal end; a partial block throws.
                if (read == 0) return false
                throw EOFException("truncated tar header")
            }
            read += n
        }
        return true
    }

    private fun readFully(stream: InputStream, data: ByteArray) {
        if (!readBlock(stream, data) && data.isNotEmpty()) throw EOFException("truncated pax header")
    }
}
