package pcserver;

import app.dorvavik.DorvaVikDataManager;
import app.json2.JsonUtils;

import backup.pc.MessageBufferUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.pc.PcStatesManager;
import com.oplus.pc.transfer.message.BRMessageFactory;
import com.oplus.pc.transfer.message.MessageManager;
import com.oplus.pc.transfer.message.bean.CmdMessageBean;
import com.oplus.pc.transfer.message.entity.BRCmdMessage;
import com.oplus.pc.transfer.message.entity.BRMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * The PC tool's command server: a MINA acceptor on this device's loopback (the PC reaches it
 * through a forwarded port). Frames are | version(int) | msgType(int) | jsonLength(long) | json |
 * (MessageBufferUtils); only command messages (type BRMessageFactory.CMD_VERSION) are taken, any
 * other frame or a body that is no command JSON is refused. The PC's connect command (10001) is
 * answered with the version info (20001) and moves the state to CONNECTED; the other commands go
 * to MessageManager.
 */
public class ProcessorFactory {
    public static final String TAG = "PcCmdServer";
    public static final int CMD_PORT = 28101;
    /** Longest command JSON taken; a longer length field means the stream is out of step. */
    public static final int MAX_JSON_LENGTH = 4 * 1024 * 1024;
    /**
     * 4 + 4 + 8 bytes: version, msgType and the long JSON length.
     */
    public static final int HEADER_LENGTH = 16;

    public NioSocketAcceptor acceptor;

    public synchronized void start() {
        // A second start() while bound does nothing, so the port is never bound twice.
        if (acceptor != null) {
            return;
        }
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
        acceptor.setHandler(new CmdHandler());
        acceptor.setReuseAddress(true);
        try {
            acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), CMD_PORT));
            BackupLogger.d(TAG, "start, listening on " + acceptor.getLocalAddress());
        } catch (IOException e) {
            BackupLogger.e(TAG, "start, bind failed: " + e);
            // stop() disposes the half-made acceptor so start() can run again; the state change
            // reports the failed connect.
            stop();
            PcStatesManager.getInstance().setState(PcStatesManager.PcBRState.CONNECT_FAILED, "端口绑定失败");
        }
    }

    public synchronized void stop() {
        if (acceptor != null) {
            // Unbind first so no new session arrives while disposing; dispose(false) returns
            // without waiting for the I/O threads to end.
            acceptor.unbind();
            acceptor.dispose(false);
            acceptor = null;
        }
    }

    public static class CmdHandler extends IoHandlerAdapter {
        @Override
        public void sessionOpened(IoSession session) {
            BackupLogger.d(TAG, "sessionOpened " + session.getRemoteAddress());
            MessageManager.getInstance().setSession(session);
        }

        @Override
        public void messageReceived(IoSession session, Object message) {
            // The decoder only ever writes BRCmdMessage with a bean set, so this cast and
            // getBuffer() hold for every message.
            BRCmdMessage cmdMessage = (BRCmdMessage) message;
            CmdMessageBean bean = cmdMessage.getBuffer();
            // The connect command is answered here, not in MessageManager: the version info goes
            // out before the state becomes CONNECTED.
            if (bean.getCmdId() == BRMessageFactory.CmdCodes.CODE_10001) {
                MessageManager.getInstance().sendMessage(BRMessageFactory.createCmdMessageWithInfo(
                        BRMessageFactory.ProgressCmdCodes.CODE_20001, DorvaVikDataManager.getInstance().getVersionInfo()));
                PcStatesManager.getInstance().setState(PcStatesManager.PcBRState.CONNECTED, "PC已连接");
            } else {
                MessageManager.getInstance().postCmdMessage(cmdMessage);
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            BackupLogger.w(TAG, "exceptionCaught " + cause);
            // Only a length out of step ends the session; any other error is logged and the
            // session stays open.
            if (cause instanceof ProtocolDecoderException && cause.getCause() instanceof FrameOutOfStepException) {
                session.closeNow();
            }
        }

        @Override
        public void sessionClosed(IoSession session) {
            BackupLogger.d(TAG, "sessionClosed");
            // Every closed session counts as a disconnect, whichever side closed it.
            PcStatesManager.getInstance().handleDisconnect();
        }
    }

    /** The length field can't be trusted: the stream is out of step and the session ends. */
    public static class FrameOutOfStepException extends IOException {
        public FrameOutOfStepException(String message) {
            super(message);
        }
    }

    public static class CodecFactory implements ProtocolCodecFactory {
        /**
         * Holds no state, so one encoder serves every session.
         */
        final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
            @Override
            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
                out.write(MessageBufferUtils.toIoBuffer((BRMessage) message));
            }
        };

        /**
         * One decoder serves every session; CumulativeProtocolDecoder keeps each session's pending
         * bytes in that session, not in this object.
         */
        final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
            @Override
            protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
                // False asks MINA to call again once more bytes have arrived.
                if (in.remaining() < HEADER_LENGTH) {
                    return false;
                }
                // The mark lets a body that is not complete yet rewind to the start of its header.
                in.mark();
                int version = in.getInt();
                int type = in.getInt();
                long length = in.getLong();
                // Checked before waiting for the body, so a bad length never makes the decoder
                // buffer up to it: 5 MB (5242880 > 4194304) ends the session.
                if (length < 0 || length > MAX_JSON_LENGTH) {
                    throw new FrameOutOfStepException("bad length " + length + " of type " + type);
                }
                // length is at most MAX_JSON_LENGTH here, so comparing it with the int remaining()
                // cannot overflow.
                if (in.remaining() < length) {
                    in.reset();
                    return false;
                }
                String json = MessageBufferUtils.readNullableString(in, length);
                BRMessage message = BRMessageFactory.createMessage(version, type, length);
                CmdMessageBean bean = message instanceof BRCmdMessage
                        ? JsonUtils.deserializeFromString(json, CmdMessageBean.class) : null;
                // A cmdId of 0 is refused like a body that is no command JSON.
                if (bean == null || bean.getCmdId() == 0) {
                    // refused: the frame is dropped, the stream stays in step
                    BackupLogger.w(TAG, "refused message of type " + type + ": " + json);
                    // True lets the decoder go on with any bytes left in the buffer after this
                    // frame.
                    return true;
                }
                ((BRCmdMessage) message).setBuffer(bean);
                out.write(message);
                return true;
            }
        };

        @Override
        public ProtocolEncoder getEncoder(IoSession session) {
            return encoder;
        }

        @Override
        public ProtocolDecoder getDecoder(IoSession session) {
            return decoder;
        }
    }
}
