/*
 * Reads or copies a byte range out of a stream by skipping to the start offset, then reading in a
 * loop until the count is met or the stream ends. Both methods close the streams passed in, so
 * callers must not reuse them afterwards.
 */
package media.io

import java.io.InputStream
import java.io.OutputStream

internal object StreamUtils {
    const val BUFFER_SIZE = 4096

    @JvmStatic
    fun readBytes(inputStream: InputStream, start: Long, count: Int): ByteArray {
        return inputStream.use { stream ->
            skipFully(stream, start)

            // The full count is allocated up front, so a negative count throws here.
            val buffer = ByteArray(count)
            var totalRead = 0
            var remainingBytes = count
            while (totalRead < count) {
                val read = stream.read(buffer, totalRead, remainingBytes)
                if (read == -1) {
                    break
                }
                totalRead += read
                remainingBytes -= read
            }
            // A short stream gives a shorter array: with count 10 and only 6 bytes left after the
            // skip, the result holds 6 bytes.
            buffer.copyOfRange(0, totalRead)
        }
    }

    @JvmStatic
    fun copyRange(inputStream: InputStream, start: Long, length: Long, outputStream: OutputStream) {
        inputStream.use { input ->
            skipFully(input, start)

            outputStream.use { output ->
                val buffer = ByteArray(BUFFER_SIZE)
                var remainingBytes = length
                while (remainingBytes > 0L) {
                    // Each read asks for at most 4096 bytes; with 10000 remaining, three reads
                    // request 4096, 4096 and 1808.
                    val read = input.read(buffer, 0, minOf(buffer.size.toLong(), remainingBytes).toInt())
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                    remainingBytes -= read
                }
            }
        }
    }

    // skip may skip fewer bytes than requested, so it repeats until count bytes are passed; when
    // it skips nothing, one byte is read instead, and the end of the stream stops the loop.
    private fun skipFully(stream: InputStream, count: Long) {
        var remaining = count
        while (remaining > 0L) {
            val skipped = stream.skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
            } else if (stream.read() == -1) {
                break
            } else {
                remaining--
            }
        }
    }
}
