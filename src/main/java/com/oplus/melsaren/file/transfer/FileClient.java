package com.oplus.melsaren.file.transfer;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.RandomPortUtils;
import com.oplus.foundation.utils.Version;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.mtp.MTPManager;
import com.oplus.mtp.MtpFileSender;
import com.oplus.mtp.MtpSendInfo;
import com.oplus.mtp.MtpSendPacket;
import com.oplus.mtp.PacketSendCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chain.TransferFilter.FileGroup;
import app.plugin.AbsPluginProcessor;
import crypto.CryptoUtils;
import mtp.UsbStateReporter;

/**
 * The old phone's end of the transfer: connects to the new phone's FileTransferServer, commands
 * over MINA (the server's mina port), files over a plain socket (the server's file port) in the
 * framing the server's SaveFileTask reads (EncodeUtils header, then the file bytes). While the new
 * phone holds this phone open over a USB cable (MTP), files on the shared storage go that way:
 * announced by command 3001, pulled by the new phone, answered by 3002.
 */
public class FileClient extends BaseFileTransfer {
    private static final String TAG = "FileClient";
    /** Command telling the new phone that the tar stream of one data type (and package) ended. */
    public static final int MSG_TAR_END = 1113;
    /** First command of a session, as the server expects it (CONNECTED_COMMAND, no crypt config). */
    public static final int CONNECTED_COMMAND = 0;
    public static final int REASON_SESSION_LOST = -2;
    public static final int REASON_CREATE_FAILED = -5;
    private static final int TYPE_COMMAND = 4096;
    private static final int TYPE_FILE = 8192;
    private static final int PORT_TYPE_MINA = 1;
    private static final int PORT_TYPE_SOCKET = 2;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int BUFFER_SIZE = 2097120;
    /** The server's answer listing the files (and commands) it received, per socket index. */
    public static final int CONFIRM_COMMAND = 1002;
    /** Index of the file socket in the server's confirmations (file sockets are 1..7). */
    private static final int FILE_SOCKET_INDEX = 1;

    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile FileClient sInstance;

    private final ExecutorService connectExecutor = Executors.newSingleThreadExecutor();
    private final Object fileLock = new Object();
    private volatile String serverIp;
    private volatile boolean useIpOverride;
    private volatile boolean startTransfer;
    private NioSocketConnector connector;
    private SocketChannel fileChannel;
    private int fileIndexInSocket;
    /** Files sent and not yet confirmed by the server, by their index in the file socket. */
    private final Map<Integer, FileInfo> waitConfirmFiles = new ConcurrentHashMap<>();
    private final ExecutorService mtpExecutor = Executors.newSingleThreadExecutor();
    /** Files waiting for the MTP sender, which takes them one at a time. */
    private final ConcurrentLinkedQueue<MtpSendPacket> mtpQueue = new ConcurrentLinkedQueue<>();
    private final PacketSendCallback mtpSendCallback = new PacketSendCallback() {
        @Override
        public void onBeforeSend(MtpSendPacket packet) {
            setAppScanCallback(messageFactory.createCommand(CommandMessage.CMD_3001, new Gson().toJson(packet.getInfo())));
        }

        @Override
        public void onSendSucceeded(MtpSendPacket packet) {
            notifyFileCompleted((FileInfo) packet.getOriginSendInfo());
        }

        @Override
        public void onSendFailed(MtpSendPacket packet) {
            BackupLogger.w(TAG, "mtp send failed, resend by socket " + packet.getInfo().getMMtpPath());
            writeToSocket((FileInfo) packet.getOriginSendInfo());
        }

        @Override
        public boolean isFinished() {
            return !isConnected();
        }

        @Override
        public MtpSendPacket nextPacket() {
            return mtpQueue.poll();
        }
    };

    private FileClient(AbsPluginProcessor processor) {
        super(processor);
    }

    /**
     * processor is used only when the instance is created. Later calls return the existing
     * instance whatever processor they pass.
     */
    public static FileClient getInstance(AbsPluginProcessor processor) {
        if (sInstance == null) {
            synchronized (FileClient.class) {
                if (sInstance == null) {
                    sInstance = new FileClient(processor);
                }
            }
        }
        return sInstance;
    }

    /** The command that ends the tar stream of data type [type] of user [userId] (and package). */
    public static CommandMessage buildTarEndMessage(int userId, String type, String packageName) {
        // A null package becomes an empty third argument, so there are always three arguments.
        return MessageFactory.INSTANCE.createCommandWithArgs(MSG_TAR_END,
                new String[]{String.valueOf(userId), type, packageName == null ? "" : packageName});
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public boolean getUseIpOverride() {
        return useIpOverride;
    }

    /** True: connect to the given server ip (P2P). False: to the Wi-Fi gateway, the hotspot. */
    public void setUseIpOverride(boolean useIpOverride) {
        this.useIpOverride = useIpOverride;
    }

    public boolean isStartTransfer() {
        return startTransfer;
    }

    public void setStartTransfer(boolean startTransfer) {
        this.startTransfer = startTransfer;
    }

    public void connect() {
        // A call made while connecting or connected does nothing.
        if (isConnecting() || isConnected()) {
            BackupLogger.d(TAG, "connect2, already connecting or connected");
            return;
        }
        connectionState = STATE_CONNECTING;
        // Connecting and the releaseConnection calls queued later share this single thread, so
        // they run in order.
        connectExecutor.execute(this::connectInner);
    }

    private String resolveServerIp() {
        if (useIpOverride || processor.getContext() == null) {
            return serverIp;
        }
        WifiManager wifiManager = (WifiManager) processor.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // A gateway of 0 means there is no DHCP lease, so the given ip is used instead.
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return serverIp;
        }
        int gateway = dhcpInfo.gateway;
        return String.format(Locale.ROOT, "%d.%d.%d.%d", gateway & 0xff, (gateway >> 8) & 0xff,
                (gateway >> 16) & 0xff, (gateway >> 24) & 0xff);
    }

    private void connectInner() {
        String ip = resolveServerIp();
        if (TextUtils.isEmpty(ip)) {
            BackupLogger.w(TAG, "connectInner, no server ip");
            connectionState = STATE_IDLE;
            // The state returns to idle before the report, so the listener can call connect()
            // again.
            onConnectionException(REASON_CREATE_FAILED, null);
            return;
        }
        int minaPort = RandomPortUtils.INSTANCE.getRandomPort(PORT_TYPE_MINA, false);
        int filePort = RandomPortUtils.INSTANCE.getRandomPort(PORT_TYPE_SOCKET, false);
        BackupLogger.i(TAG, "connectInner, ports " + minaPort + "/" + filePort);
        try {
            NioSocketConnector newConnector = new NioSocketConnector();
            newConnector.setConnectTimeoutMillis(CONNECT_TIMEOUT_MS);
            // Both-idle for 10 s makes KeepAliveFilter send a request; no answer within 30 s
            // counts as a timeout. Forwarded idle events still reach ClientHandler.
            newConnector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 10);
            KeepAliveFilter keepAliveFilter = new KeepAliveFilter(new KeepAliveFactory(), IdleStatus.BOTH_IDLE);
            keepAliveFilter.setForwardEvent(true);
            keepAliveFilter.setRequestInterval(10);
            keepAliveFilter.setRequestTimeout(30);
            newConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
            // Added after the codec, so KeepAliveFactory sees decoded Packets.
            newConnector.getFilterChain().addLast("keep_alive", keepAliveFilter);
            newConnector.setHandler(new ClientHandler());
            // Stored before connecting, so releaseConnection disposes it if anything below throws.
            connector = newConnector;
            ConnectFuture future = newConnector.connect(new InetSocketAddress(ip, minaPort));
            // Waits up to CONNECT_TIMEOUT_MS. On failure getSession throws, which lands in the
            // catch and releases everything.
            future.awaitUninterruptibly();
            IoSession newSession = future.getSession();
            newSession.setAttribute(KeepAliveFactory.KEEP_ALIVE_ATTR, Boolean.TRUE);
            setSession(newSession);
            // The file socket opens only after the command session exists. If it fails, both are
            // released.
            SocketChannel channel = SocketChannel.open(new InetSocketAddress(ip, filePort));
            channel.socket().setSendBufferSize(BUFFER_SIZE);
            synchronized (fileLock) {
                fileChannel = channel;
            }
            // The server expects this command first. It goes out before the state becomes
            // connected.
            newSession.write(new Packet(TYPE_COMMAND, new PacketCommand(CONNECTED_COMMAND, "", 0)));
            connectionState = STATE_CONNECTED;
            onConnected();
        } catch (Exception e) {
            BackupLogger.e(TAG, "connectInner failed, " + e);
            releaseConnection();
            connectionState = STATE_IDLE;
            onConnectionException(REASON_CREATE_FAILED, e);
        }
    }

    private void writePacket(Packet packet) {
        // Read once so a concurrent release cannot null the session between the check and the
        // write.
        IoSession current = session;
        if (current == null || !current.isConnected()) {
            BackupLogger.w(TAG, "writePacket, no session for " + packet);
            // Without a session the packet is dropped, not queued.
            return;
        }
        current.write(packet);
    }

    @Override
    public void sendMessage(int command, String params, int requestId) {
        writePacket(new Packet(TYPE_COMMAND, new PacketCommand(command, params, requestId)));
    }

    @Override
    public void sendCommand(int code, String params, int requestId, Parcelable parcelable) {
        if (parcelable == null) {
            sendMessage(code, params, requestId);
            return;
        }
        PacketCommand cmd = new PacketCommand(code, params, requestId);
        cmd.setParcelable(parcelable);
        writePacket(new Packet(TYPE_COMMAND, cmd));
    }

    /**
     * Sends the file of [fileMessage] over the file socket: header, then its bytes. With app
     * exchange on (both versions have flag 4) the server reads the path Base64-encoded.
     */
    @Override
    public FileInfo toFileInfo(FileMessage fileMessage) {
        FileInfo fileInfo = buildFileInfo(fileMessage, getLocalVersion());
        if (fileInfo == null || fileInfo.getFile() == null) {
            return fileInfo;
        }
        String mtpPath = getMtpPath(fileInfo.getFile());
        // MTP is used only for files in a subfolder of shared storage while the cable link is
        // connected; everything else goes by socket.
        if (mtpPath != null && MtpFileSender.INSTANCE.getState() == MTPManager.STATE_CONNECTED) {
            Map<String, String> extra = fileInfo.getExtraInfo();
            // A null extra map becomes an empty one.
            mtpQueue.offer(new MtpSendPacket(new MtpSendInfo(mtpPath, fileInfo.getTargetPath(), fileInfo.getFlag(),
                    fileInfo.getFile().length(), extra == null ? new HashMap<>() : extra), fileInfo));
            MtpFileSender.INSTANCE.notifyContinueIfNeeded();
            return fileInfo;
        }
        writeToSocket(fileInfo);
        return fileInfo;
    }

    /** The file's path as the new phone sees it over MTP (below the shared storage), else null. */
    private static String getMtpPath(File file) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String path = file.getAbsolutePath();
        // Only files below a folder of the root qualify. With root "/storage/emulated/0/",
        // "/storage/emulated/0/DCIM/a.jpg" gives "DCIM/a.jpg" and "/storage/emulated/0/a.txt"
        // gives null.
        return path.startsWith(root) && path.indexOf(File.separatorChar, root.length()) > 0
                ? path.substring(root.length()) : null;
    }

    private void writeToSocket(FileInfo fileInfo) {
        IOException failure = null;
        // The MTP fallback thread and callers both send here. The lock keeps one file's header and
        // bytes from interleaving with another's.
        synchronized (fileLock) {
            if (fileChannel == null || !fileChannel.isConnected()) {
                BackupLogger.w(TAG, "toFileInfo, file socket not connected");
                // The file is dropped here without an index or a waiting entry.
                return;
            }
            fileInfo.setSendSocketIndex(FILE_SOCKET_INDEX);
            fileInfo.setIndexInSocket(++fileIndexInSocket);
            // Registered before any byte is sent, so a fast confirmation still finds it.
            waitConfirmFiles.put(fileIndexInSocket, fileInfo);
            Packet filePacket = new Packet(TYPE_FILE, fileInfo);
            long fileLength = fileInfo.getFile().length();
            try (FileInputStream inputStream = new FileInputStream(fileInfo.getFile())) {
                FileChannel channel = inputStream.getChannel();
                ByteBuffer header = EncodeUtils.encodeFileInfoStreaming(filePacket.getVersion(),
                        filePacket.getType(), fileInfo, fileLength, ByteBuffer.allocate(BUFFER_SIZE),
                        isAppExchangeEnabled());
                // The whole header must precede the file bytes, because the server reads that
                // framing.
                while (header.hasRemaining()) {
                    fileChannel.write(header);
                }
                long remaining = fileLength;
                while (remaining > 0) {
                    // transferTo may send less than asked. E.g. for a 5 MB file that first sends 2
                    // MB, the next call starts at 2 MB with 3 MB left.
                    long sent = channel.transferTo(fileLength - remaining, remaining, fileChannel);
                    // Zero bytes sent means the file ended before the length the header announced.
                    if (sent <= 0) {
                        throw new IOException("file shorter than its announced length");
                    }
                    remaining -= sent;
                }
            } catch (FileNotFoundException e) {
                BackupLogger.w(TAG, "toFileInfo, open file failed " + e);
            } catch (IOException e) {
                BackupLogger.w(TAG, "toFileInfo, write file failed " + e);
                // The partly sent file will never be confirmed, so its entry goes.
                waitConfirmFiles.remove(fileIndexInSocket);
                failure = e;
            }
        }
        if (failure != null) {
            // Released on the connect thread, outside fileLock.
            connectExecutor.execute(this::releaseConnection);
            // Only the first failure while connected reports the loss.
            if (isConnected()) {
                connectionState = STATE_IDLE;
                onConnectionException(REASON_SESSION_LOST, failure);
            }
        }
    }

    /**
     * Both phones can use the cable: this phone takes the sender's role (USB attach/detach are told
     * to the new phone by 3000), else any MTP role is dropped.
     */
    @Override
    public void onVersionConfirm(Version localVersion, Version remoteVersion) {
        super.onVersionConfirm(localVersion, remoteVersion);
        // Without MTP support on both phones, any MTP role is dropped.
        if (!isMtpSupported()) {
            MTPManager.getInstance().release();
            return;
        }
        MTPManager.getInstance().initMtpAsSender(new UsbStateReporter() {
            @Override
            public void onProgress(int oldState, int newState) {
                super.onProgress(oldState, newState);
                // Only attach and idle are told to the new phone.
                if (newState == MTPManager.STATE_ATTACHED || newState == MTPManager.STATE_IDLE) {
                    sendMessage(CommandMessage.CMD_3000, oldState + "&_&" + newState, 0);
                    notifyMtpState(oldState, newState);
                }
            }
        });
    }

    @Override
    public void receiveOnePacketCommand(PacketCommand command) {
        super.receiveOnePacketCommand(command);
        int code = command.getCommand();
        // Other commands, or any command without MTP support, go only to the base handling.
        if ((code != CommandMessage.CMD_3000 && code != CommandMessage.CMD_3002) || !isMtpSupported()) {
            return;
        }
        // 3000: the MTP link state "old&_&new"; 3002: "mtpPath&_&result" of one file pulled.
        String[] args = CommandMessage.splitArgs(command.getParams());
        if (args == null || args.length < 2) {
            return;
        }
        if (code == CommandMessage.CMD_3000) {
            // The new phone's MTP reader changed state: sending runs while it holds this phone open.
            int newState = Integer.parseInt(args[1]);
            // Sending starts only when setStateChanged reports a change.
            if (MTPManager.getInstance().setStateChanged(newState)) {
                MTPManager.getInstance().startSend(mtpExecutor, mtpSendCallback);
                notifyMtpState(Integer.parseInt(args[0]), newState);
            }
            // Without the cable the files still queued for it go by socket.
            for (MtpSendPacket packet; newState != MTPManager.STATE_CONNECTED && (packet = mtpQueue.poll()) != null; ) {
                mtpSendCallback.onSendFailed(packet);
            }
        } else {
            // Result goes first and path second, the reverse of the wire order.
            MTPManager.getInstance().reportSendResult(args[1], args[0]);
        }
    }

    private void notifyMtpState(int oldState, int newState) {
        if (processor.getFilterChain() != null) {
            processor.getFilterChain().dispatchStateChanged(oldState, newState, processor.getContext());
        }
    }

    /**
     * "duration&_&{socketIndex: [indexes]}": the files confirmed on the file socket are reported
     * completed, grouped by token (the send records count them).
     */
    private void handleConfirmCommand(String params) {
        String[] args = params == null ? new String[0] : params.split("&_&");
        if (args.length < 2) {
            return;
        }
        HashMap<Integer, ArrayList<Integer>> confirmMap = new Gson().fromJson(args[1],
                new TypeToken<HashMap<Integer, ArrayList<Integer>>>() {
                }.getType());
        HashMap<String, FileGroup> groups = new HashMap<>();
        // Only the file socket's indexes are read; entries for other sockets are ignored.
        ArrayList<Integer> indexes = confirmMap == null ? null : confirmMap.get(FILE_SOCKET_INDEX);
        if (indexes != null) {
            for (Integer index : indexes) {
                // Removed on first sight, so a repeated index is counted once.
                FileInfo fileInfo = waitConfirmFiles.remove(index);
                if (fileInfo != null) {
                    FileGroup group = groups.get(fileInfo.getToken());
                    if (group == null) {
                        group = new FileGroup();
                        group.files = new ArrayList<>();
                        groups.put(fileInfo.getToken(), group);
                    }
                    // A FileInfo may stand for several files, so counts add up getFileCount rather
                    // than entries.
                    group.count += fileInfo.getFileCount();
                    group.files.add(fileInfo);
                }
            }
        }
        if (!groups.isEmpty()) {
            notifyCompletedCounts(groups);
        }
    }

    private void releaseConnection() {
        // The session closes before the connector is disposed, then the file socket closes under
        // its lock.
        IoSession current = session;
        if (current != null) {
            current.closeNow();
        }
        setSession(null);
        if (connector != null) {
            connector.dispose();
            connector = null;
        }
        synchronized (fileLock) {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    BackupLogger.w(TAG, "close file socket, " + e);
                }
                fileChannel = null;
            }
        }
    }

    @Override
    public void destroy() {
        BackupLogger.i(TAG, "destroy");
        super.destroy();
        startTransfer = false;
        MTPManager.getInstance().release();
        releaseConnection();
        // A later getInstance builds a new client with the processor it is given.
        synchronized (FileClient.class) {
            sInstance = null;
        }
    }

    private class ClientHandler extends IoHandlerAdapter {
        @Override
        public void messageReceived(IoSession ioSession, Object message) throws Exception {
            super.messageReceived(ioSession, message);
            if (!(message instanceof Packet)) {
                return;
            }
            Packet packet = (Packet) message;
            if (packet.getType() == TYPE_COMMAND && packet.getBody() instanceof PacketCommand) {
                PacketCommand command = (PacketCommand) packet.getBody();
                // Bit 256 marks encrypted params. An empty decryption means no key, and the
                // command is dropped.
                if (command.isBit256Set()) {
                    String params = CryptoUtils.decryptReceivedData(command.getParams());
                    if (TextUtils.isEmpty(params)) {
                        BackupLogger.e(TAG, "messageReceived, no key for " + command.getCommand());
                        return;
                    }
                    command.setParams(params);
                }
                // Confirmations are handled here and never reach the base handler.
                if (command.getCommand() == CONFIRM_COMMAND) {
                    handleConfirmCommand(command.getParams());
                } else {
                    receiveOnePacketCommand(command);
                }
            }
        }

        @Override
        public void messageSent(IoSession ioSession, Object message) throws Exception {
            super.messageSent(ioSession, message);
            if (message instanceof Packet && ((Packet) message).getBody() instanceof PacketCommand) {
                sendOnePacketCommand((PacketCommand) ((Packet) message).getBody());
            }
        }

        @Override
        public void sessionClosed(IoSession ioSession) throws Exception {
            super.sessionClosed(ioSession);
            BackupLogger.i(TAG, "sessionClosed");
            // A close of an older session is ignored, and the loss is reported only while still
            // connected.
            if (ioSession == session && isConnected()) {
                connectExecutor.execute(FileClient.this::releaseConnection);
                connectionState = STATE_IDLE;
                onConnectionException(REASON_SESSION_LOST, null);
            }
        }

        @Override
        public void exceptionCaught(IoSession ioSession, Throwable cause) throws Exception {
            super.exceptionCaught(ioSession, cause);
            BackupLogger.w(TAG, "exceptionCaught: " + cause);
        }
    }
}
