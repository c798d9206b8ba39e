/*
 * Turns the byte stream of one MINA session into Packet objects, using a 16-byte header of
 * version, type and body length followed by a type-specific body. doDecode fetches the per-session
 * DecodeState and goes to decodeHeader or decodeBody; decodeHeader stores the parsed header in
 * that state and moves straight on to decodeBody. Returning false makes the cumulative decoder
 * keep unread bytes and call again when more arrive. A header already consumed must therefore
 * survive in the session until its body is complete, after which clearCachePkg drops the state so
 * the next call starts at a header.
 */
package com.oplus.melsaren.file.transfer;

import android.os.Parcel;
import android.util.Log;

import com.android.internal.widget.LockscreenCredential;
import com.oplus.backuprestore.common.utils.BackupLogger;
import crypto.AgreementKeyUtil;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * MINA binary decoder.
 *
 */
public class BinaryDecoder extends CumulativeProtocolDecoder {
    public static final String TAG = "BinaryDecoder";
    /**
     * Key of the session attribute holding the DecodeState; because the state lives on the
     * session, not on this instance, one decoder can serve several connections.
     */
    public final AttributeKey cachePkgKey = new AttributeKey(getClass(), "CACHEPKG");

    /**
     * Progress of the packet being decoded: version, type and bodyLength only mean something once
     * needHeader has been set to false.
     */
    public static class DecodeState {
        public boolean needHeader = true;
        public int version;
        public int type;
        public long bodyLength;
    }

    /**
     * 清理会话中缓存的数据包。
     *
     * @param session 当前会话。
     * @throws IOException IO异常。
     */
    public void clearCachePkg(final IoSession session) throws IOException {
        session.removeAttribute(cachePkgKey);
    }

    /**
     * Returns the session's existing state, or creates, stores and returns a fresh one with
     * needHeader true, so the first call after clearCachePkg restarts at a header.
     */
    public final DecodeState getCachePkg(final IoSession session) {
        if (session.getAttribute(cachePkgKey) != null) {
            return (DecodeState) session.getAttribute(cachePkgKey);
        }
        DecodeState newDecodeState= new DecodeState();
        session.setAttribute(cachePkgKey, newDecodeState);
        return newDecodeState;
    }

    public final int readInt(IoBuffer in, DecodeState state) {
        return in.getInt();
    }

    /**
     * Reads a 4-byte length, then that many UTF-8 bytes; a length of zero or less yields null, so
     * an empty string written by the encoder comes back as null.
     */
    public final String readString(IoBuffer in, DecodeState state) {
        String result = null;
        int stringLength = in.getInt();
        if (stringLength > 0) {
            byte[] rawData = new byte[stringLength];
            in.get(rawData);
            result = new String(rawData, StandardCharsets.UTF_8);
        }
        return result;
    }

    @Override
    public boolean doDecode(final IoSession session, final IoBuffer in, final ProtocolDecoderOutput out) throws Exception {
        DecodeState decodeState = getCachePkg(session);
        if (!decodeState.needHeader) {
            return decodeBody(session, in, out, decodeState);
        }
        return decodeHeader(session, in, out, decodeState);
    }

    public final boolean decodeBody(final IoSession session, final IoBuffer in, final ProtocolDecoderOutput out, final DecodeState decodeState) throws Exception {
        int version = decodeState.version;
        int type = decodeState.type;
        switch (type) {
            case Packet.TYPE_HEARTBEAT:
                // Waits until the whole declared body is buffered; the encoder declares a
                // heartbeat body of one 4-byte int.
                if (in.remaining() < decodeState.bodyLength) {
                    return false;
                }
                int body = in.getInt();
                Packet packetHeartbeat = new Packet(version, type, body);
                out.write(packetHeartbeat);
                clearCachePkg(session);
                return true;
            case Packet.TYPE_COMMAND:
                // The length of the various elements of a command is not necessarily the same.
                // Here, it is decided to process the details of a command.
                if (in.remaining() >= decodeState.bodyLength) {
                    // Reached only when the whole declared body has arrived, otherwise the switch
                    // breaks and returns false with the state kept; the start position lets the
                    // optional trailing fields be measured against bodyLength.
                    int bodyStart = in.position();
                    int command = readInt(in, decodeState);
                    String params = readString(in, decodeState);
                    int flag = readInt(in, decodeState);

                    PacketCommand cmd = new PacketCommand(command, params, flag);
                    if (command == 4007) {
                        Parcel parcel = Parcel.obtain();
                        try {
                            boolean supportEncrypt = false;
                            // For command 4007 the params slot carries the encryption flag, "true"
                            // or "false" from the encoder, and Boolean.parseBoolean picks the
                            // decrypt path only for "true" in any letter case.
                            if (Boolean.parseBoolean(params)) {
                                // 参数表明支持加密时，对数据进行解密
                                supportEncrypt = true;
                            }
                            BackupLogger.d(TAG, "supportEncrypt = " + supportEncrypt);
                            if (supportEncrypt) {
                                // Encrypted form: a 4-byte length, then UTF-8 text that
                                // AgreementKeyUtil.decrypt turns back into the marshalled parcel
                                // data.
                                int dataLen = in.getInt();
                                byte[] rawDataEncode = new byte[dataLen];
                                in.get(rawDataEncode);
                                String base64 = new String(rawDataEncode, StandardCharsets.UTF_8);
                                String decodeBase64 = AgreementKeyUtil.decrypt(base64);
                                byte[] rawData = decodeBase64.getBytes(StandardCharsets.UTF_8);
                                parcel.unmarshall(rawData, 0, rawData.length);
                            } else {
                                int dataLen = in.getInt();
                                byte[] rawData = new byte[dataLen];
                                in.get(rawData);
                                parcel.unmarshall(rawData, 0, rawData.length);
                            }
                            // unmarshall leaves the data position at the end, so it is reset
                            // before the parcelable is read.
                            parcel.setDataPosition(0);
                            LockscreenCredential credential = parcel.readParcelable(
                                    LockscreenCredential.class.getClassLoader(), LockscreenCredential.class);
                            BackupLogger.d(TAG, "processBody credential is " + credential);
                            cmd.setParcelable(credential);
                        } catch (Exception e) {
                            // Any failure here is only logged; the command is still emitted, just
                            // without a parcelable.
                            BackupLogger.e(TAG, "deCode QUICK_SETUP_CHECK_LOCK_SCREEN error " + e.getMessage());
                        } finally {
                            parcel.recycle();
                        }
                    }

                    // fields that commands from older versions do not carry
                    try {
                        // sendSessionIndex indexInSession
                        if (in.position() - bodyStart + 8 > decodeState.bodyLength) {
                            // The two trailing ints are read only if they fit in the declared
                            // body: command 4 + empty params 4 + flag 4 gives 12 bytes, and 12 + 8
                            // = 20 exceeds a bodyLength of 12, so both indices stay 0, while a
                            // bodyLength of 20 reads them.
                            throw new BufferUnderflowException();
                        }
                        int index = readInt(in, decodeState);
                        int indexInSession = readInt(in, decodeState);
                        cmd.setSendSessionIndex(index);
                        cmd.setIndexInSession(indexInSession);
                    } catch (BufferUnderflowException e) {
                        // intercept exception because the 'PacketCommand' maybe not contains
                        // 'SessionIndex' and indexInSession if client from the previous version
                        Log.e(TAG, "old version command: " + cmd);
                    }
                    Packet packetCommand = new Packet(version, type, cmd);

                    out.write(packetCommand);
                    clearCachePkg(session);
                    return true;
                }
                break;
            // Only heartbeat and command bodies are decoded here; any other type, TYPE_FILE
            // included, ends in DataLostException.
            default:
                Log.e(TAG, "No this data type, type : " + type);
                throw new DataLostException("No this data type!");
        }
        return false;
    }

    public final boolean decodeHeader(final IoSession session, final IoBuffer in, final ProtocolDecoderOutput out, final DecodeState decodeState) throws Exception {
        // structure : |version - 4bytes | type -  4bytes | bodyLength - 8bytes |
        if (in.remaining() >= 16) {
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.v(TAG, "watingForHeader buffer " + in);
            }

            int version = in.getInt();
            int type = in.getInt();
            long bodyLength = in.getLong();

            decodeState.version = version;
            decodeState.type = type;
            decodeState.bodyLength = bodyLength;
            // Set before the body is tried so that, if the body is incomplete, the next call
            // resumes at the body instead of reading a header again.
            decodeState.needHeader = false;

            return decodeBody(session, in, out, decodeState);
        }
        // Fewer than 16 bytes: nothing is consumed and the cumulative decoder waits for more data.
        return false;
    }
}
