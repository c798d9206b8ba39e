/*
 * Encodes a BRMessage into an IoBuffer laid out as version, type, payload byte length and UTF-8
 * JSON, then flips the buffer for reading. The two read helpers pull a length-prefixed UTF-8
 * string back out.
 */
package backup.pc;

import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.pc.transfer.message.entity.BRMessage;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Message数据格式：| version(int) | msgType(int) |  jsonLength(long) | msgJson |
 */
public class MessageBufferUtils {

    public static final String TAG = "BufferUtils";

    public static IoBuffer toIoBuffer(BRMessage msg) {
        String data = msg.getBufferJson();
        int length = 0;
        byte[] dataBuffer = null;
        if (!TextUtils.isEmpty(data)) {
            dataBuffer = data.getBytes(StandardCharsets.UTF_8);
            length = dataBuffer.length;
        }
        // Null or empty JSON gives length 0, so only the header is written.
        int bufferSize = calcBufferSize(length);
        BackupLogger.d(TAG, "getBuffer size = " + bufferSize);
        IoBuffer buffer = IoBuffer.allocate(bufferSize);
        buffer.putInt(msg.getVersion());
        buffer.putInt(msg.getType());
        buffer.putLong(length);
        if (dataBuffer != null) {
            buffer.put(dataBuffer);
        }
        buffer.flip();
        return buffer;
    }

    public static int calcBufferSize(int strByteLength) {
        // 4+4+8 covers version, type and length, and 16 spare bytes are added on top, so a 10-byte
        // payload allocates 42 bytes.
        return strByteLength + 4 + 4 + 8 + 16;
    }

    public static String readString(ByteBuffer buffer, long length) {
        // Negative and too-long lengths are rejected before the int cast, so nothing is read on
        // failure.
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[(int) length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String readNullableString(IoBuffer buffer, long length) {
        // A zero or negative length returns null and consumes nothing.
        if (length > 0) {
            if (length > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] bytes = new byte[(int) length];
            buffer.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
        return null;
    }
}
