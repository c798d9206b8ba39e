/*
 * Writes tar entries to a stream in 512-byte blocks. The native getPaxHeader fills a 32768-byte
 * buffer with the header and any pax extended-header blocks, which are written first. For regular
 * files (type 0) the same buffer is then reused to copy the content, zero-padding the last chunk
 * to a block boundary. The native library loads when the class initializes, before any header is
 * built.
 */
package com.oplus.backup.abutils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AbTarUtils {
    public static final String LOG_TAG = "BRE-AbTarUtils";
    /**
     * A multiple of 512, so padding a short chunk never runs past the end of the buffer.
     */
    public static final int BUFFER_SIZE = 32768;

    public static native int getPaxHeader(String name, String pathPrefix, String uname, String gname, String prefix, byte[] buffer, int type, long fileSize, int fileMode, long uid, long gid, long lastModifyTime);

    static {
        System.loadLibrary("abutils");
    }

    public static void writeTarEntry(String name, String pathPrefix, String uname, String gname, String prefix, int type, long fileSize, int fileMode, int uid, int gid, long lastModifyTime, OutputStream os, InputStream is) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        writeHeader(name, pathPrefix, uname, gname, prefix, buffer, type, fileSize, fileMode, uid, gid, lastModifyTime, os);
        // The header is written before content reads overwrite the shared buffer; other entry
        // types carry no data blocks.
        if (type == 0) {
            writeFileContent(is, os, fileSize, buffer);
        }
    }

    // Copies the entry data, zero-padding each written chunk to a multiple of 512 bytes.
    public static void writeFileContent(InputStream is, OutputStream os, long fileSize, byte[] buffer) throws IOException {
        while (fileSize > 0) {
            int length = readChunk(is, buffer, fileSize);
            if (length > 0) {
                fileSize -= length;
                // Equals length % 512 for a non-negative length. For example, a final 1000-byte
                // chunk gives 488, so 24 zeros are added and 1024 bytes are written, while a full
                // 32768-byte chunk needs no padding.
                int blockHeaderRemainder = (length + 512) % 512;
                if (blockHeaderRemainder > 0) {
                    int fillLen = 512 - blockHeaderRemainder;
                    for (int j = 0; j < fillLen; j++) {
                        buffer[length + j] = 0;
                    }
                    length += fillLen;
                    Log.d(LOG_TAG, "writeFileContent remainder=" + fillLen);
                }
                os.write(buffer, 0, length);
            } else {
                return;
            }
        }
        Log.d(LOG_TAG, "writeFileContent " + fileSize);
    }

    // Reads until the buffer is full, fileSize bytes are in, or the stream ends.
    private static int readChunk(InputStream is, byte[] buffer, long fileSize) throws IOException {
        int length = 0;
        while (length < buffer.length && length < fileSize) {
            // Loops because one read may return fewer bytes than asked; a return of 0 or -1 ends
            // the chunk early.
            int n = is.read(buffer, length, buffer.length - length);
            if (n <= 0) {
                break;
            }
            length += n;
        }
        return length;
    }

    // The native call fills the header at offset 0 and, when needed, extra pax blocks from offset 512 on.
    public static void writeHeader(String name, String pathPrefix, String uname, String gname, String prefix, byte[] buffer, int type, long fileSize, int fileMode, int uid, int gid, long lastModifyTime, OutputStream os) throws IOException {
        int longNameCount = getPaxHeader(name, pathPrefix, uname, gname, prefix, buffer, type, fileSize, fileMode, (long) uid, (long) gid, lastModifyTime);
        if (longNameCount > 0) {
            // The pax block at offset 512 and its longNameCount data blocks from 1024 go out
            // before the main header. For example, a count of 2 writes 512 + 1024 + 512 bytes, and
            // the count must stay at most 62 to fit the buffer.
            os.write(buffer, 512, 512);
            os.write(buffer, 1024, longNameCount * 512);
        }
        os.write(buffer, 0, 512);
    }
}
