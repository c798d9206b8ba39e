package com.oplus.melsaren.file.transfer;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 编码工具类。
 *
 */
public class EncodeUtils {
    public static final String TAG = "EncodeUtils";

    /**
     * Minimum allocation for encodeFileInfoBuffer, even when the computed size is smaller.
     */
    public static final int INITIAL_BUFFER_SIZE = 256;

    /**
     * 将文件元数据写入NIO缓冲区（不进行Base64路径编码）。
     *
     * @param version  协议版本。
     * @param type     数据类型。
     * @param fileInfo 文件信息。
     * @param fileSize 文件大小。
     * @param buffer   目标缓冲区。
     * @return 填充后的缓冲区。
     * @throws IOException 写入或序列化失败。
     */
    public static ByteBuffer encodeFileInfo(final int version, final int type, final FileInfo fileInfo,
                                            long fileSize, final ByteBuffer buffer) throws IOException {
        return encodeFileInfoStreaming(version, type, fileInfo, fileSize, buffer, false);
    }

    /**
     * 将文件元数据写入NIO缓冲区，可选择Base64路径编码。
     *
     * @param version   协议版本。
     * @param type      数据类型。
     * @param fileInfo  文件信息。
     * @param fileSize  文件大小。
     * @param buffer    目标缓冲区。
     * @param encodeUrl 是否将路径编码为Base64。
     * @return 填充后的缓冲区。
     * @throws IOException 写入或序列化失败。
     */
    public static ByteBuffer encodeFileInfoStreaming(final int version, final int type, final FileInfo fileInfo,
                                                     long fileSize,
                                                     final ByteBuffer buffer, boolean encodeUrl) throws IOException {
        ((Buffer) buffer).clear();
        String targetPath = fileInfo.getTargetPath();
        if (encodeUrl) {
            targetPath = encodeBase64Path(targetPath);
        }
        writeFileInfoFields(version, type, fileSize, targetPath, fileInfo.getSource(), fileInfo.getFlag(),
                fileInfo.getSendSocketIndex(), fileInfo.getIndexInSocket(), fileInfo.getExtraInfo(), buffer);
        return buffer;
    }

    /**
     * 将文件元数据写入MINA缓冲区。
     *
     * @param version  协议版本。
     * @param type     数据类型。
     * @param fileInfo 文件信息。
     * @param fileSize 文件大小。
     * @return 填充后的IoBuffer。
     * @throws IOException 写入或序列化失败。
     */
    public static IoBuffer encodeFileInfoBuffer(final int version, final int type, final FileInfo fileInfo,
                                                long fileSize) throws IOException {
        String targetPath = fileInfo.getTargetPath();
        int source = fileInfo.getSource();
        int flag = fileInfo.getFlag();
        Map<String, String> extraInfo = fileInfo.getExtraInfo();
        // 48 fixed bytes: version 4 + type 4 + length 8 + size slot 8 + source 4 + fileSize 8 +
        // flag 4 + two indexes 8. For path "abc" this gives 48 + 4 + 3 = 55, so 256 is allocated.
        int requiredSize = 48 + lengthPrefixedSize(targetPath);
        // Must match the 0x20 test in writeFileInfoFields, or the size estimate would not cover
        // the JSON.
        if ((flag & 0x20) == 0x20) {
            requiredSize += lengthPrefixedSize(JsonUtils.toJson(extraInfo));
        }
        IoBuffer buffer = IoBuffer.allocate(Math.max(INITIAL_BUFFER_SIZE, requiredSize), false);
        // Fields are written through buf() straight into the underlying ByteBuffer, so the
        // capacity computed above has to hold every field.
        buffer.setAutoExpand(true);
        // socket index and index in socket are written as 0 here
        writeFileInfoFields(version, type, fileSize, targetPath, source, flag, 0, 0, extraInfo, buffer.buf());
        return buffer;
    }

    /**
     * 对路径字符串进行Base64编码。
     *
     * @param path 原始路径。
     * @return Base64编码后的路径。
     */
    public static String encodeBase64Path(String path) {
        // Base64.DEFAULT wraps long output and ends with a line break, so the result is not a
        // single-line token.
        return Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /**
     * Mirrors putLengthPrefixedString: 4 prefix bytes plus UTF-8 length. A null or empty string
     * counts as 4.
     */
    private static int lengthPrefixedSize(final String str) {
        return 4 + (str != null && str.length() > 0 ? str.getBytes(StandardCharsets.UTF_8).length : 0);
    }

    /**
     * 将各字段写入ByteBuffer，设置长度并切换到读模式。
     *
     * @param version           协议版本。
     * @param type              数据类型。
     * @param fileSize          文件大小。
     * @param targetPath        目标路径。
     * @param source            源对端索引。
     * @param flag              标志位。
     * @param sendSocketIndex   发送Socket索引。
     * @param indexInSocket     Socket内索引。
     * @param extraInfo         扩展信息。
     * @param buffer            目标缓冲区。
     */
    public static void writeFileInfoFields(final int version, final int type, long fileSize, final String targetPath,
                                           final int source, final int flag,
                                           final int sendSocketIndex, final int indexInSocket,
                                           Map<String, String> extraInfo, final ByteBuffer buffer) {
        buffer.putInt(version);
        buffer.putInt(type);
        // Two long slots are written as 0 and back-patched once the end position is known.
        int bodyLengthOffset = buffer.position();
        buffer.putLong(0L);
        int fileSizeOffset = buffer.position();
        buffer.putLong(0L);
        putLengthPrefixedString(buffer, targetPath);
        buffer.putInt(source);
        buffer.putLong(fileSize);
        buffer.putInt(flag);
        buffer.putInt(sendSocketIndex);
        buffer.putInt(indexInSocket);
        if ((flag & 0x20) == 0x20) {
            putLengthPrefixedString(buffer, JsonUtils.toJson(extraInfo));
        }
        // For path "abc" with no extra info, the end is 55. The size slot at 16 gets 55 - 16 = 39,
        // and the length slot gets 55.
        int endPosition = buffer.position();
        ((Buffer) buffer).position(fileSizeOffset);
        buffer.putLong(endPosition - fileSizeOffset);
        ((Buffer) buffer).position(bodyLengthOffset);
        // Holds the end position counted from buffer start, which includes the 16 header bytes
        // when writing began at 0.
        buffer.putLong(endPosition);
        ((Buffer) buffer).position(endPosition);
        ((Buffer) buffer).flip();
    }

    /**
     * 将字符串以"4字节长度 + 内容"格式写入ByteBuffer。
     *
     * @param out 目标缓冲区。
     * @param str 需要写入的字符串。
     */
    public static void putLengthPrefixedString(final ByteBuffer out, final String str) {
        // A null or empty string writes only a 0 length. An exception while writing is logged and
        // not rethrown.
        if (str != null && str.length() > 0) {
            try {
                byte[] rawData = str.getBytes(StandardCharsets.UTF_8);
                out.putInt(rawData.length);
                out.put(rawData);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        } else {
            out.putInt(0);
        }
    }

    /**
     * Same format as putLengthPrefixedString, written to a MINA IoBuffer.
     */
    public static void putLengthPrefixedIoString(final IoBuffer out, final String str) {
        if (str != null && str.length() > 0) {
            try {
                byte[] rawData = str.getBytes(StandardCharsets.UTF_8);
                out.putInt(rawData.length);
                out.put(rawData);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        } else {
            out.putInt(0);
        }
    }
}
