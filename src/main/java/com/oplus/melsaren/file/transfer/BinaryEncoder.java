/*
 * Serialises outgoing Packet objects into the same 16-byte header plus body framing that
 * BinaryDecoder reads. encode switches on the packet type: commands and heartbeats are built into
 * an IoBuffer by encodeCommand or encodeHeartbeat, while a file is sent as a header buffer from
 * EncodeUtils followed by a FilenameFileRegion over its open channel. Every write to the encoder
 * output happens inside writeLock, so one packet's buffers do not interleave with another encode
 * call on this instance. If a buffer cannot be built the error is logged and the packet is
 * dropped; for files a result code on the packet records the reason.
 */
package com.oplus.melsaren.file.transfer;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.oplus.backuprestore.common.utils.BackupLogger;
import crypto.AgreementKeyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.Channel;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.file.FilenameFileRegion;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * MINA binary encoder.
 *
 */
public class BinaryEncoder implements ProtocolEncoder {
    public static final String TAG = "BinaryEncoder";

    public static final int LENGTH_FIELD_OFFSET = 8;
    public static final int PAYLOAD_INT_SIZE = 4;
    /**
     * Header size in bytes: version 4 + type 4 + body length 8.
     */
    public static final int HEADER_SIZE = 16;
    public static final int INITIAL_CAPACITY = 1024;
    public static final int HEARTBEAT_BUFFER_SIZE = 16;

    /**
     * Shared by all encode calls so that a file's header and its region are written back to back.
     */
    public final Object writeLock = new Object();

    /**
     * 关闭指定通道。
     *
     * @param channel 需要关闭的文件通道。
     */
    public final void closeChannel(final Channel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Log.e(TAG, "close channel failed", e);
            }
        }
    }

    /**
     * Returns an auto-expanding buffer whose first 8 bytes are the version and type; capacity is
     * only a starting size, and callers must write the 8-byte body length next.
     */
    public final IoBuffer allocateBuffer(final Packet packet, final int type, final int capacity) {
        IoBuffer buffer = IoBuffer.allocate(capacity, false);
        buffer.setAutoExpand(true);
        buffer.putInt(packet.getVersion());
        buffer.putInt(type);
        return buffer;
    }

    /**
     * Writes a 4-byte length and the UTF-8 bytes; a null or empty string becomes a length of 0,
     * which the decoder reads back as null.
     */
    public final void putString(IoBuffer out, String v) {
        if (v != null && v.length() > 0) {
            try {
                byte[] rawData = v.getBytes(StandardCharsets.UTF_8);
                out.putInt(rawData.length);
                out.put(rawData);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        } else {
            out.putInt(0);
        }
    }

    public final IoBuffer encodeCommand(final Packet packet, final int type) {
        final IoBuffer buffer = allocateBuffer(packet, type, INITIAL_CAPACITY);

        buffer.putLong(0); //bodyLength
        PacketCommand command = (PacketCommand) packet.getBody();
        Parcelable parcelable = command.getParcelable();

        int cmd = command.getCommand();
        buffer.putInt(cmd);
        // 告诉手机大版本是否支持加密能力
        if (cmd == 4007 && parcelable != null) {
            // For command 4007 with an object attached, the params slot carries "true" or "false"
            // for the encryption flag instead of the command's own params.
            putString(buffer, String.valueOf(command.isShouldEncrypt()));
        } else {
            putString(buffer, command.getParams());
        }
        buffer.putInt(command.getFlag());
        // The marshalled parcel follows the flag, as encrypted UTF-8 text or as raw bytes, each
        // with a 4-byte length prefix.
        if (cmd == 4007 && parcelable != null) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeParcelable(parcelable, 0);
                byte[] p = parcel.marshall();
                String base64 = new String(p, StandardCharsets.UTF_8);
                if (command.isShouldEncrypt()) {
                    // 进行加密处理
                    String encryptData = AgreementKeyUtil.encrypt(base64);
                    byte[] encBuffer = encryptData.getBytes(StandardCharsets.UTF_8);
                    buffer.putInt(encBuffer.length);
                    buffer.put(encBuffer);
                } else {
                    // 不需要加密时，直接写入原始数据
                    buffer.putInt(p.length);
                    buffer.put(p);
                }
            } catch (Exception e) {
                BackupLogger.e(TAG, "encodeCommand " + e.getMessage());
            } finally {
                parcel.recycle();
            }
        }

        // Always appended; the decoder reads these two ints only when they fit inside the declared
        // body length.
        buffer.putInt(command.getSendSessionIndex());
        buffer.putInt(command.getIndexInSession());

        if (TransferDebugFlags.generalLogEnabled) {
            BackupLogger.v(TAG, "encode cmd " + command);
        }

        // Back-patches the body length: for command 1 with empty params and no parcel the body is
        // 4 + 4 + 4 + 4 + 4 = 20 bytes, pos is 36, and 36 - 16 = 20 is stored at offset 8 before
        // the position is restored.
        int pos = buffer.position();
        buffer.position(LENGTH_FIELD_OFFSET); // offset version type int: 4 bytes.
        buffer.putLong(pos - HEADER_SIZE); // body length:header size
        buffer.position(pos);
        buffer.flip();
        return buffer;
    }

    public final IoBuffer encodeHeartbeat(final Packet packet, final int type) {
        IoBuffer buffer = allocateBuffer(packet, type, HEARTBEAT_BUFFER_SIZE);
        // A heartbeat body is one int, so its declared length is 4; the buffer grows past its
        // 16-byte start to hold it.
        buffer.putLong(PAYLOAD_INT_SIZE);
        buffer.putInt((Integer) packet.getBody());
        buffer.flip();
        return buffer;
    }

    public final FileChannel openFileChannel(final IoSession session, final FileInfo key, final File file) throws FileNotFoundException {
        // The channel is stored as a session attribute keyed by the FileInfo, so it can be looked
        // up later for this session.
        FileChannel fileChannel = new FileInputStream(file).getChannel();
        session.setAttribute(key, fileChannel);
        return fileChannel;
    }

    @Override
    public void dispose(final IoSession session) throws Exception {
        // ignore
    }

    @Override
    public void encode(final IoSession session, final Object message, final ProtocolEncoderOutput out) throws Exception {
        final Packet packet = (Packet) message;
        final int version = packet.getVersion();
        final int type = packet.getType();
        IoBuffer buffer;
        switch (type) {
            case Packet.TYPE_COMMAND:
                // Here, it is decided to process the details of a command.
                try {
                    buffer = encodeCommand(packet, type);
                } catch (Exception e) {
                    Log.e(TAG, "encode command failed", e);
                    return;
                }
                synchronized (writeLock) {
                    out.write(buffer);
                }
                break;
            case Packet.TYPE_HEARTBEAT:
                if (TransferDebugFlags.detailsLogEnabled) {
                    Log.d(TAG, "encode heartbeat");
                }
                try {
                    buffer = encodeHeartbeat(packet, type);
                } catch (Exception e) {
                    Log.e(TAG, "encode heartbeat failed", e);
                    return;
                }
                synchronized (writeLock) {
                    out.write(buffer);
                }
                break;
            case Packet.TYPE_FILE:
                FileInfo fileInfo = (FileInfo) packet.getBody();
                File file = fileInfo.getFile();
                String path = file.getAbsolutePath();
                // A missing source file is skipped instead of aborting the transfer.
                if (!file.exists()) {
                    // ignore this file.
                    Log.w(TAG, "file not exist, ignore this file: " + path);
                    // Result code 1 marks a missing file, 2 an open failure and 3 a header
                    // failure; in each case nothing is written.
                    packet.setResultCode(1);
                    return;
                }

                FileChannel fileChannel;

                try {
                    fileChannel = openFileChannel(session, fileInfo, file);
                } catch (Exception e) {
                    Log.w(TAG, "encode file info get file channel failed", e);
                    packet.setResultCode(2);
                    return;
                }

                long fileLen = fileChannel.size();

                IoBuffer headBuffer = null;
                try {
                    headBuffer = EncodeUtils.encodeFileInfoBuffer(version, type, fileInfo, fileLen);
                } catch (Exception e) {
                    packet.setResultCode(3);
                    Log.w(TAG, "encode file info failed", e);
                }
                // The channel opened above is closed here because no region will be written for
                // it.
                if (headBuffer == null) {
                    closeChannel(fileChannel);
                    packet.setResultCode(3);
                    return;
                }

                if (TransferDebugFlags.detailsLogEnabled) {
                    BackupLogger.v(TAG, "encode file path : " + path + "file length " + fileLen);
                }
                // Header and file region go out under one lock so the file bytes directly follow
                // their own header.
                synchronized (writeLock) {
                    out.write(headBuffer);
                    out.write(new FilenameFileRegion(file, fileChannel, 0, fileLen));
                }
                break;
            default:
                Log.w(TAG, "encode data type not support " + type);
                break;
        }
    }
}
