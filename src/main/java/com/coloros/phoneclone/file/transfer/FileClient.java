/*
 * Sends files and commands from this device to a paired peer over one Apache MINA command session
 * and seven plain TCP sockets, with an MTP path alongside. Producers hand FileInfo packets to
 * putPacketInSocketQueue, which either parks small files in a prepare queue for
 * FileTransferManager to bundle or routes them into bounded priority, tar and normal queues.
 * Per-socket SocketSendTask loops drain those queues and stream each file, keeping it in a
 * per-socket confirm map until the peer's confirm command removes it or a timeout resends it.
 * Connection setup, teardown and incoming commands are handled on one handler thread, while
 * ConnectTask and the socket loops run on a cached thread pool, and a lock object per bounded
 * queue gives wait/notify back-pressure between producers and senders.
 */
package com.coloros.phoneclone.file.transfer;

import android.annotation.SuppressLint;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;

import com.coloros.backup.sdk.v2.utils.FileUtils;
import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.StorageUtils;
import com.coloros.foundation.context.AppContext;
import com.coloros.foundation.plugin.FilterManager;
import com.coloros.foundation.plugin.PluginMessage;
import com.coloros.foundation.plugin.data.TokenFileBatch;
import com.coloros.foundation.util.CodebookCertification;
import com.coloros.foundation.util.Logger2;
import com.coloros.foundation.util.PairedDeviceInfo;
import com.coloros.foundation.util.SafeHandler;
import com.coloros.foundation.util.StatisticsUtils2;
import com.coloros.phoneclone.feature.AlbumLoader;
import com.coloros.phoneclone.file.transfer.tar.FileTransferManager;
import com.coloros.phoneclone.msg.CommandMessage;
import com.coloros.phoneclone.msg.MediaRecordMessage;
import com.coloros.phoneclone.msg.MessageFactory;
import com.coloros.phoneclone.usb.MtpManager;
import com.coloros.phoneclone.usb.MtpSendCallback;
import com.coloros.phoneclone.usb.MtpSendTask;
import com.coloros.phoneclone.usb.MtpStateListener;
import com.coloros.phoneclone.utils.BrandUtils;
import com.coloros.phoneclone.utils.StatisticsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.filter.logging.LogLevel;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Process-wide singleton that owns the sending side of a transfer; it also acts as
 * FileTransferManager's listener for tar bundling and as the MTP task's callback and state
 * listener, so packets can move between the socket queues and the MTP path.
 */
@SuppressLint("LogConditional")
public class FileClient extends FileTransferBase implements FileTransferManager.FileTransferListener,
        MtpSendCallback, MtpStateListener {
    private static final String TAG = "BR-FileClient";
    private static final String SOCKET_TAG = "SocketTask_";
    private static final String COMMAND_TAG = "SendCommandTask_";
    /**
     * Retry limit shared by createSession and createSockets; each loop gives up once its retry
     * count exceeds 5, which is after the sixth failed attempt.
     */
    private static final int MAX_COUNT_FAIL = 5;
    /**
     * Port of the MINA command session; the seven file sockets connect to port 8940 instead, as
     * createSockets shows.
     */
    private static final int DEFAULT_PORT = 8939;
    /**
     * Fractions of each queue's cap that getNextSendPacket compares against before waking blocked
     * producers: 100 × 0.6 = 60 for both the normal deque and the tar queue, and 300 × 0.6 = 180
     * for the priority queue.
     */
    private static final float PRIORITY_FILES_QUEUE_MAX_PRECENT = 0.6f;
    private static final float FILES_QUEUE_MAX_PRECENT = 0.6f;
    private static final float TAR_FILES_QUEUE_MAX_PRECENT = 0.6f;
    /*
     * Message List
     */
    private static final int MSG_START_FILE_CLIENT = 1;
    /**
     * Message codes handled by MessageHandler.dispatchMessage; they all run one at a time on the
     * file_client_thread looper, in the order they were posted.
     */
    private static final int MSG_DESTROY_FILE_CLIENT = 2;
    private static final int MSG_SEND_COMMAND_COMMAND = 6;
    private static final int MSG_INIT_COMPLETED = 10;
    private static final int MSG_GOT_ONE_COMMAND = 11;
    private static final int MSG_CONFIRM_COMMAND = 12;
    private static final int MSG_ON_ONE_FILE_SENT_FINISH = 13;
    private static final int MSG_CONNECT_FAILED = 14;
    /*
     * connect code
     */
    private static final int CONNECTION_STATE_DISCONNECTED = 0;
    /**
     * Values stored in the inherited connectState: CONNECTING is set by connect, CONNECTED by
     * ConnectTask on success, STOPPED when ConnectTask ends while not connecting, and DISCONNECTED
     * by a connect-failure message or innerDestroy.
     */
    private static final int CONNECTION_STATE_CONNECTING = 1;
    private static final int CONNECTION_STATE_CONNECTED = 2;
    private static final int CONNECTION_STATE_STOPPED = 3;
    private static final Gson gson = new Gson();
    /**
     * Gson target type for the JSON part of a confirm command: a map from socket or session index
     * to the list of packet indices the peer has confirmed.
     */
    private static final Type LIST_TYPE = new TypeToken<HashMap<Integer, ArrayList<Integer>>>() {
    }.getType();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FileClient instance = null;
    /**
     * Socket send tasks keyed by socket index 1..7; filled by setSockets on the ConnectTask thread
     * and closed or cleared on the handler thread.
     */
    private final SparseArray<SocketSendTask> socketTasks = new SparseArray<SocketSendTask>();
    /**
     * Normal files; a deque so that urgent entries can be put at the head. Producers block while
     * it holds 100 or more packets.
     */
    private final ConcurrentLinkedDeque<TransferPacket> sendFilesDeque = new ConcurrentLinkedDeque<TransferPacket>();
    /**
     * Files whose flag has bit 0x80 set; producers block while it holds 300 or more packets.
     */
    private final ConcurrentLinkedQueue<TransferPacket> sendPriorityQueue = new ConcurrentLinkedQueue<TransferPacket>();
    /**
     * Packets whose FileInfo is a tar file; drained by the socket tasks and, through
     * pollTarPacket, by the MTP path. Producers block at 300 or more.
     */
    private final ConcurrentLinkedQueue<TransferPacket> sendTarQueue = new ConcurrentLinkedQueue<TransferPacket>();
    /**
     * Files waiting for FileTransferManager to bundle them, taken out through pollPrepareFile;
     * producers block while it holds 6000 or more.
     */
    private final ConcurrentLinkedQueue<FileInfo> prepareTarQueue = new ConcurrentLinkedQueue<FileInfo>();
    /**
     * Details of files that failed to send, capped at 10 entries by recordFailedFile and uploaded
     * once by innerDestroy.
     */
    private final ArrayList<SendFailedFileInfo> sendFailedFileInfos = new ArrayList<SendFailedFileInfo>();
    /**
     * Socket tasks wait here for up to 1 s when all three send queues are empty;
     * putPacketInSocketQueue notifies it when packetQueueIdle is set, and innerDestroy notifies it
     * so the loops can see the quit flag.
     */
    private final Object waitWriteFileLock = new Object();
    /**
     * Callers of waitForPacket wait here; it is notified whenever a file enters the prepare queue
     * and by forceStop.
     */
    private final Object sendLock = new Object();
    /**
     * Each of these three locks pairs with its queue and its Full flag: a producer waits on it
     * while the queue is at its cap, and getNextSendPacket notifies it once the queue falls below
     * the fraction threshold.
     */
    private final Object filesDequeLock = new Object();
    private final Object priorityQueueLock = new Object();
    private final Object tarQueueLock = new Object();
    /**
     * Producers blocked on a full prepare queue wait here; pollPrepareFile and forceStop notify
     * it.
     */
    private final Object prepareQueueLock = new Object();
    /**
     * Guards creating, using and shutting down executor, which happens on both the handler thread
     * and the ConnectTask thread.
     */
    private final Object executorLock = new Object();
    /**
     * A new connector is built on every innerConnect and disposed by ConnectTask when its run
     * ends.
     */
    private NioSocketConnector connector;
    /**
     * Each Full flag is true only while some producer is waiting on the matching lock, so
     * getNextSendPacket can skip notifying when nobody waits.
     */
    private boolean filesDequeFull;
    private boolean priorityQueueFull;
    private boolean tarQueueFull;
    /**
     * createSession overwrites this with the Wi-Fi DHCP server address whenever getDhcpInfo
     * returns non-null, so a value from setServerIp is used only when that lookup yields nothing.
     */
    private String serverIp;
    private SendCommandTask commandTask;
    private ConnectTask connectTask;
    /**
     * One confirm map per file socket (1..7) plus one for the command session (8), each keyed by
     * packet index or command sequence; created by innerConnect when empty and cleared by
     * innerDestroy, so the next connect rebuilds them.
     */
    private SparseArray<ConcurrentHashMap<Integer, TransferPacket>> waitConfirmPacketsMap = new SparseArray<ConcurrentHashMap<Integer, TransferPacket>>();
    /**
     * Set by innerDestroy and reset to false by createSockets; while true, producers drop packets
     * and the socket loops exit.
     */
    private volatile boolean sendTaskQuited;
    /**
     * Set by getNextSendPacket when all three queues are empty; the next put clears it and wakes
     * waitWriteFileLock so sleeping socket tasks do not wait out the full second.
     */
    private volatile boolean packetQueueIdle;
    /**
     * Cached pool that runs ConnectTask, the socket tasks and the MTP task; volatile because
     * innerDestroy nulls it from the handler thread.
     */
    private volatile ExecutorService executor;
    /**
     * Time a sent file may stay unconfirmed before SocketSendTask resends it: 60 s by default,
     * raised up to 300 s by handleConfirmCommand.
     */
    private long fileTimeoutNanos = 60000000000L;
    /**
     * MTP sender; its state drives whether resumeMtpTransfer starts it, and it calls back into
     * this class on success or failure.
     */
    private final MtpSendTask mtpSendTask = new MtpSendTask(this);

    /**
     * Lazily creates the singleton under the class lock and registers it with MtpManager only on
     * that first creation; later calls ignore their appContext.
     */
    public static FileClient getInstance(AppContext appContext) {
        if (instance == null) {
            synchronized (FileClient.class) {
                if (instance == null) {
                    instance = new FileClient(appContext);
                    MtpManager.getInstance().addListener(instance);
                }
            }
        }
        return instance;
    }

    private FileClient(AppContext appContext) {
        super(appContext);
    }

    /**
     * Wakes every thread blocked in waitForPacket and every producer blocked on the full prepare
     * queue so they re-check their conditions; it does not set sendTaskQuited or clear any queue.
     */
    @Override
    public void forceStop() {
        try {
            synchronized (sendLock) {
                sendLock.notifyAll();
            }
        } catch (Exception e) {
            Logger2.d(TAG, "forceStop " + e.getMessage());
        }
        Logger2.d(TAG, "forceStop TarFileTask");
        synchronized (prepareQueueLock) {
            prepareQueueLock.notifyAll();
        }
    }

    @Override
    public FileInfo pollPrepareFile() {
        FileInfo fileInfo = prepareTarQueue.poll();
        if (prepareTarQueue.size() < 6000) {
            synchronized (prepareQueueLock) {
                prepareQueueLock.notifyAll();
            }
        }
        return fileInfo;
    }

    @Override
    public void sendFileInfo(FileInfo fileInfo, boolean old) {
        queueFileInfo(fileInfo);
        if (old) {
            while (!prepareTarQueue.isEmpty()) {
                queueFileInfo(prepareTarQueue.poll());
            }
        }
    }

    @Override
    public void waitForPacket() {
        try {
            synchronized (sendLock) {
                sendLock.wait(1000);
            }
        } catch (InterruptedException e) {
            Logger2.e(TAG, "run " + e.getMessage());
        }
    }

    @Override
    public int getQueuedPacketCount() {
        // A snapshot across the three send queues; the prepare queue is not counted, and producers
        // may change the sizes between the three reads.
        return sendPriorityQueue.size() + sendFilesDeque.size() + sendTarQueue.size();
    }

    @Override
    public void putPacket(TransferPacket packet, boolean isFileInfo, boolean priority) {
        // The isFileInfo argument is passed as needPrepare, so true sends the packet through the
        // tar check in needPutInoTarFilesQueue.
        putPacketInSocketQueue(packet, isFileInfo, priority);
    }

    @Override
    public FileInfo createFileInfo(MediaRecordMessage record) {
        return buildFileInfo(record);
    }

    /**
     * Strips the four tar-related extras so the file goes as a plain file, then wraps it as a
     * type-8192 packet and queues it without preparation.
     */
    private void queueFileInfo(FileInfo info) {
        Map<String, String> extra = info.getExtraInfo();
        if (extra != null) {
            extra.remove("tar_file_package_name");
            extra.remove("tar_file_type");
            extra.remove("untar_file_delay");
            extra.remove("untar_file_fix_modify_time");
        }
        putPacketInSocketQueue(new TransferPacket(8192, info), false, false);
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * Synchronized so two callers cannot both start a connect; the handler thread is created once
     * and reused. When already connected it re-posts MSG_INIT_COMPLETED so the caller still gets
     * onInitialize.
     */
    public synchronized void connect() {
        Log.i(TAG, "connect");
        if (!isConnected() && !isConnecting()) {
            if (asyncHandler == null) {
                HandlerThread thread = new HandlerThread("file_client_thread");
                thread.start();
                Looper looper = thread.getLooper();
                asyncHandler = new MessageHandler(this, looper);
            }
            // The state is set before posting so a second connect call sees connecting and does
            // nothing; removing any pending start message keeps at most one innerConnect queued.
            connectState = CONNECTION_STATE_CONNECTING;
            asyncHandler.removeMessages(MSG_START_FILE_CLIENT);
            asyncHandler.sendEmptyMessage(MSG_START_FILE_CLIENT);
        } else {
            Log.w(TAG, "connect: Now is connected, won't do reconnect. mConnectState:" + connectState);
            if (isConnected()) {
                Handler handler = asyncHandler;
                if (handler != null) {
                    Log.i(TAG, "ConnectTask Connect init connect success.");
                    handler.sendMessage(handler.obtainMessage(MSG_INIT_COMPLETED, 0, 0));
                }
            }
        }
    }

    /**
     * Runs on the handler thread: builds a fresh connector, drops the previous session and any
     * queued handler messages, then starts ConnectTask on the pool, which does the blocking
     * connects.
     */
    private void innerConnect() {
        Log.i(TAG, "innerConnect");
        connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(10000L);
        SocketSessionConfig cfg = connector.getSessionConfig();
        cfg.setReuseAddress(true);
        cfg.setIdleTime(IdleStatus.BOTH_IDLE, 10);
        // Closing the old session first lets a ConnectTask still blocked in awaitSessionClosed
        // finish; clearing all handler messages afterwards also discards commands and init
        // messages queued for the old connection.
        closeMinaSession();
        Handler handler = asyncHandler;
        if (handler != null) {
            Log.i(TAG, "innerConnect removeAllMessages.");
            handler.removeCallbacksAndMessages(null);
        }

        // configured, but not added to the filter chain
        LoggingFilter loggingFilter = new LoggingFilter();
        if (DebugConfig.debugMina) {
            loggingFilter.setMessageSentLogLevel(LogLevel.DEBUG);
            loggingFilter.setMessageReceivedLogLevel(LogLevel.DEBUG);
        } else {
            loggingFilter.setMessageSentLogLevel(LogLevel.NONE);
            loggingFilter.setMessageReceivedLogLevel(LogLevel.NONE);
        }

        // When the session is idle in both directions, a heartbeat is requested every 10 s; if no
        // reply arrives within 30 s, KeepAliveTimeoutHandler runs. Forwarding idle events keeps
        // MinaHandler.sessionIdle receiving them.
        KeepAliveFilter keepAliveFilter = new KeepAliveFilter(new HeartBeatMessageFactory(), IdleStatus.BOTH_IDLE);
        keepAliveFilter.setForwardEvent(true);
        keepAliveFilter.setRequestInterval(10);
        keepAliveFilter.setRequestTimeout(30);
        keepAliveFilter.setRequestTimeoutHandler(new KeepAliveTimeoutHandler());
        // The codec goes first so the keep-alive filter and MinaHandler see decoded TransferPacket
        // objects rather than raw bytes.
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new FileTransferCodec()));
        connector.getFilterChain().addLast("keep_alive", keepAliveFilter);
        connector.setHandler(new MinaHandler());

        /*
         * one confirm map per file socket (1..7) and one for the command session (8)
         */
        if (waitConfirmPacketsMap.size() == 0) {
            Log.i(TAG, "innerConnect init mWaitConfirmPacketsMap");
            for (int i = 1; i <= 7; ++i) {
                ConcurrentHashMap<Integer, TransferPacket> waitConfirmPackets = new ConcurrentHashMap<Integer, TransferPacket>();
                waitConfirmPacketsMap.put(i, waitConfirmPackets);
            }
            ConcurrentHashMap<Integer, TransferPacket> waitConfirmPackets = new ConcurrentHashMap<Integer, TransferPacket>();
            waitConfirmPacketsMap.put(8, waitConfirmPackets);
        }
        // The same ConnectTask is reused across connects; its running flag and class lock stop two
        // runs from overlapping.
        if (connectTask == null) {
            Log.i(TAG, "innerConnect create new ConnectRunnable");
            connectTask = new ConnectTask();
        }
        synchronized (executorLock) {
            if (executor == null) {
                // Threads are named like "BR-FileClient, 3" with a counter per pool; the pool
                // grows as needed for ConnectTask, up to seven socket tasks and the MTP task.
                executor = Executors.newCachedThreadPool(new ThreadFactory() {
                    private int threadCount;

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, TAG + ", " + (++threadCount));
                    }
                });
            }
            // Executing while holding executorLock stops innerDestroy from shutting down or
            // nulling the pool between the null check and this call.
            executor.execute(connectTask);
        }
        // FileTransferManager gets the same pool for its own work and this client as listener,
        // which is how pollPrepareFile, pollTarPacket and the other overrides get called.
        FileTransferManager.getInstance().setExecutor(executor);
        FileTransferManager.getInstance().addListener(this);
    }

    /**
     * After closeNow, marks the close future done if it is not yet, so a thread waiting in
     * awaitSessionClosed returns at once instead of waiting for the close to finish.
     */
    private void checkSessionReallyClosed(IoSession session) {
        if (session == null) {
            return;
        }
        boolean isClosed = session.getCloseFuture().isClosed();
        Log.i(TAG, "checkSessionReallyClosed last session isClosed:" + isClosed);
        if (!isClosed) {
            session.getCloseFuture().setClosed();
        }
    }

    /**
     * Blocks the calling thread, which is ConnectTask, until the session's close future completes;
     * a null session returns immediately.
     */
    private void awaitSessionClosed(IoSession session) {
        if (session == null) {
            return;
        }
        session.getCloseFuture().awaitUninterruptibly();
    }

    @Override
    public FileInfo writeInner(MediaRecordMessage record) {
        if (record.getFile() == null) {
            throw new NullPointerException();
        }
        FileInfo fileInfo = buildFileInfo(record);
        TransferPacket packet = new TransferPacket(8192, fileInfo);
        if (DebugConfig.debugFile) {
            Logger2.d(TAG, (Object) ("writeInner, fileInfo.getTargetPath = " + fileInfo.getTargetPath()));
        }
        putPacketPrepared(packet);
        return fileInfo;
    }

    @Override
    public void writeCommand(int code, String params, int index) {
        CommandPacket cmd = new CommandPacket(code, params, index);
        TransferPacket packet = new TransferPacket(4096, cmd);
        Handler handler = asyncHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SEND_COMMAND_COMMAND, index, 0, packet));
        } else {
            if (DebugConfig.debugFile) {
                Logger2.w(TAG, (Object) ("write Command, mAsyncHandler is null! Ignore packet: " + packet));
            }
        }
    }

    /**
     * Builds a placeholder record with an empty path and flag 4096 whose extras carry the user id,
     * tar type and package name. Because needPutInoTarFilesQueue always returns true for flag
     * 4096, writeInner puts such a record into the prepare queue.
     */
    public static MediaRecordMessage buildTarMessage(int userId, String flag, String packageName) {
        MediaRecordMessage record = MessageFactory.INSTANCE.create(new File(""), "", 1);
        record.putExtra("tar_file_user_id", "" + userId);
        record.putExtra("tar_file_type", flag);
        record.putExtra("tar_file_package_name", packageName);
        record.setFlag(4096);
        return record;
    }

    @Override
    public void destroy() {
        Handler handler = asyncHandler;
        if (handler != null) {
            Log.i(TAG, "destroy");
            super.destroy();
            handler.removeMessages(MSG_DESTROY_FILE_CLIENT);
            handler.sendEmptyMessage(MSG_DESTROY_FILE_CLIENT);
        }
    }

    /**
     * Posts MSG_CONNECT_FAILED so that the state reset and the onConnectFailed callback happen on
     * the handler thread; this is called from MINA I/O threads.
     */
    private void postConnectFailure(int failedReason, Object cause) {
        Handler handler = asyncHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_CONNECT_FAILED, failedReason, 0, cause));
        }
    }

    @Override
    protected void receiveOnePacketCommand(CommandPacket cmd) {
        super.receiveOnePacketCommand(cmd);
        int code = cmd.getCode();
        String params = cmd.getParams();
        if (1053 == code) {
            if (params != null) {
                Logger2.d(TAG, "receiveOnePacketCommand CODE_BOOK_PUBLIC_KEY public key length:" + params
                        .length());
            } else {
                Logger2.d(TAG, "receiveOnePacketCommand CODE_BOOK_PUBLIC_KEY public key : null");
            }
            if (CodebookCertification.isCertified(BackupRestoreApplication.getAppContext())) {
                BrandUtils.setPublicKey(params);
            } else {
                Logger2.d(TAG, "receiveOnePacketCommand CODE_BOOK_PUBLIC_KEY , don't have right " +
                        "codebook certification , set to empty");
                BrandUtils.setPublicKey("");
            }
        } else if (3002 == code) {
            mtpSendTask.handleState(cmd.getParams());
        }
    }

    /**
     * Keeps at most 10 entries and records the path, existence and length as they are at failure
     * time; a null info or a null file is ignored.
     */
    private void recordFailedFile(FileInfo fileInfo, String reason) {
        if (sendFailedFileInfos.size() < 10 && null != fileInfo) {
            File file = fileInfo.getFile();
            if (null != file) {
                SendFailedFileInfo sendFailedFileInfo = new SendFailedFileInfo();
                sendFailedFileInfo.mPath = file.getAbsolutePath();
                sendFailedFileInfo.mIsExist = file.exists();
                sendFailedFileInfo.mSize = file.length();
                sendFailedFileInfo.mFailReason = reason;
                sendFailedFileInfos.add(sendFailedFileInfo);
            }
        }
    }

    /**
     * Maps the result codes posted by the send paths to reason strings: 1 for a missing file or an
     * FD that failed to open, 2 for an open error, 4 for a file that timed out after its resends.
     * Every non-null info then goes to finishFile, whatever the code.
     */
    private void sendOneFileFailed(FileInfo fileInfo, int sendFileResultCode) {
        if (fileInfo != null) {
            Logger2.d(TAG, (Object) ("sendOneFileFailed: info = " + fileInfo + ", token=" + fileInfo.getToken()
                    + ", sendFileResultCode= " + sendFileResultCode));
            switch (sendFileResultCode) {
                case 1:
                    recordFailedFile(fileInfo, "SEND_FAILED_FILE_NOT_EXISTS");
                    break;
                case 2:
                    recordFailedFile(fileInfo, "SEND_FAILED_FILE_READ_ERROR");
                    break;
                case 3:
                    recordFailedFile(fileInfo, "NO_CONFIRM_SEND_FAILED_IO_ERROR");
                    break;
                case 4:
                    recordFailedFile(fileInfo, "SEND_FAILED_FILE_RESEND_ABOVE_3_TIMES");
                    break;
                default:
                    break;
            }
            finishFile(fileInfo);
        } else {
            Logger2.d(TAG, "sendOneFile error (info == null)");
        }
    }

    private void putPacketPrepared(TransferPacket packet) {
        putPacketInSocketQueue(packet, true, false);
    }

    /**
     * Routes a packet by its FileInfo: with needPrepare and a positive tar check it goes to the
     * prepare queue; otherwise a non-priority tar file goes to the tar queue, a 0x80-flagged file
     * to the priority queue, and anything else to the normal deque. Each branch blocks in 1 s
     * waits while its queue is at its cap. Payloads that are not FileInfo skip routing and only
     * trigger the idle wake-up.
     */
    private void putPacketInSocketQueue(TransferPacket packet, boolean needPrepare, boolean priority) {
        // Once destroy has started, packets are dropped silently instead of queued.
        if (sendTaskQuited) {
            if (DebugConfig.debugLog) {
                Log.i(TAG, "putPacketInSocketQueue, mSendFileTaskQuited =true,return");
            }
            return;
        }
        Object packetObject = packet.getPayload();
        if (packetObject instanceof FileInfo) {
            FileInfo fileInfo = (FileInfo) packetObject;
            if (needPrepare && needPutInoTarFilesQueue(fileInfo)) {  // need prepare
                // The loop re-checks the size after each wait of at most 1 s and wakes early when
                // pollPrepareFile drains below 6000; innerDestroy clears this queue, which also
                // lets the loop end.
                while (prepareTarQueue.size() >= 6000) {
                    synchronized (prepareQueueLock) {
                        if (DebugConfig.debugLog) {
                            Log.i(TAG, "putPacketInSocketQueue, mSendPrepareTarFilesQueue.wait(300) "
                                    + "mSendPrepareTarFilesQueue size = " + prepareTarQueue.size() + Thread.currentThread());
                        }
                        try {
                            prepareQueueLock.wait(1000);
                        } catch (InterruptedException e) {
                            Logger2.i(TAG, "putPacketInSocketQueue InterruptedException :" + e.getMessage());
                        }
                    }
                }
                // The quit flag is checked again because destroy may have run while this thread
                // was waiting.
                if (sendTaskQuited) {
                    return;
                }
                prepareTarQueue.offer(fileInfo);
                // Wakes the bundling side in FileTransferManager and any caller in waitForPacket
                // so the new file is picked up without waiting out their timeouts.
                FileTransferManager.getInstance().wakeUp();
                synchronized (sendLock) {
                    sendLock.notifyAll();
                }
            } else {
                // A tar file passed with priority true skips the tar queue and falls through: it
                // goes to the priority queue if bit 0x80 is set, and otherwise to the head of the
                // normal deque.
                if (fileInfo.isTarFile() && !priority) {
                    while (sendTarQueue.size() >= 300) {
                        synchronized (tarQueueLock) {
                            if (DebugConfig.debugLog) {
                                Log.i(TAG, "putPacketInSocketQueue, mSendTarFilesQueue.wait(300) "
                                        + "mSendTarFilesQueue size = " + sendTarQueue.size() + Thread.currentThread());
                            }
                            try {
                                tarQueueFull = true;
                                // The Full flag is true only around the wait, telling
                                // getNextSendPacket that someone needs a notify once the queue
                                // shrinks below its threshold.
                                tarQueueLock.wait(1000);
                                tarQueueFull = false;
                            } catch (InterruptedException e) {
                                Logger2.i(TAG, "putPacketInSocketQueue InterruptedException :" + e.getMessage());
                            }
                        }
                    }
                    if (sendTaskQuited) {
                        return;
                    }
                    sendTarQueue.offer(packet);
                    // The MTP task is woken as well because it also drains the tar queue through
                    // pollTarPacket.
                    mtpSendTask.notifyWork();
                } else if (isPriorityFile(fileInfo)) {
                    while (sendPriorityQueue.size() >= 300) {
                        synchronized (priorityQueueLock) {
                            if (DebugConfig.debugLog) {
                                Log.i(TAG, "putPacketInSocketQueue, mSendPriorityFilesQueue.wait(300) "
                                        + "mSendPriorityFilesQueue size = " + sendPriorityQueue.size() + Thread.currentThread());
                            }
                            try {
                                priorityQueueFull = true;
                                priorityQueueLock.wait(1000);
                                priorityQueueFull = false;
                            } catch (InterruptedException e) {
                                Logger2.i(TAG, "putPacketInSocketQueue InterruptedException :" + e.getMessage());
                            }
                        }
                    }
                    if (sendTaskQuited) {
                        return;
                    }
                    sendPriorityQueue.offer(packet);
                } else {
                    while (sendFilesDeque.size() >= 100) {
                        synchronized (filesDequeLock) {
                            if (DebugConfig.debugLog) {
                                Log.i(TAG, "putPacketInSocketQueue, mSendFilesDeque.wait(300) "
                                        + "mSendFilesDeque size = " + sendFilesDeque.size() + Thread.currentThread());
                            }
                            try {
                                filesDequeFull = true;
                                filesDequeLock.wait(1000);
                                filesDequeFull = false;
                            } catch (InterruptedException e) {
                                Logger2.i(TAG, "putPacketInSocketQueue InterruptedException :" + e.getMessage());
                            }
                        }
                    }
                    if (sendTaskQuited) {
                        return;
                    }
                    // Packets sent with priority true and files whose source is 2 or 7 go to the
                    // head of the deque so they are sent before files already queued; all others
                    // go to the tail. For example, with A and B queued, a source-7 file C is sent
                    // as C, A, B.
                    if (priority || fileInfo.getSource() == 2 || fileInfo.getSource() == 7) {
                        sendFilesDeque.offerFirst(packet);
                    } else {
                        sendFilesDeque.offerLast(packet);
                    }
                }
            }
        }
        // A socket task that found every queue empty is sleeping on waitWriteFileLock; this wakes
        // it as soon as there is work.
        if (packetQueueIdle) {
            if (DebugConfig.debugLog) {
                Log.i(TAG, "putPacketInSocketQueue, get packet is idle, do mWatiLock notifyAll()");
            }
            packetQueueIdle = false;
            synchronized (waitWriteFileLock) {
                waitWriteFileLock.notifyAll();
            }
        }
    }

    /**
     * Decides whether a file should go to the prepare queue for bundling. Flag 4096 always does;
     * flag 256 does when its size is at most the manager's tar threshold and the manager is not
     * busy; any other file, or a null one, does not.
     */
    private boolean needPutInoTarFilesQueue(FileInfo fileInfo) {
        if (fileInfo != null) {
            if (fileInfo.hasFlag(4096)) {
                Logger2.d(TAG, "needPutInoTarFilesQueue FLAG_TYPE_END ");
                return true;
            } else if (fileInfo.hasFlag(256)) {
                //get size
                long size = 0;
                boolean useFd = true;
                File file = fileInfo.getFile();
                // Files on removable storage are sized through File.length instead of a file
                // descriptor when StorageUtils supports that path.
                if (StorageUtils.INSTANCE.isSupported() && FileUtils.isSDCardFile(file.getAbsolutePath())) {
                    useFd = false;
                }
                if (FileInfo.isSendUseFd(fileInfo) && useFd) {
                    ParcelFileDescriptor pfd = StorageUtils.INSTANCE.openFd(file.getAbsolutePath());
                    // If the descriptor cannot be opened the file is not bundled; it goes to the
                    // socket queues, where sendPacket opens it again the same way.
                    if (pfd != null) {
                        size = pfd.getStatSize();
                    } else {
                        return false;
                    }

                    try {
                        pfd.close();
                    } catch (IOException e) {
                        Logger2.d(TAG, "needPutInoTarFilesQueue " + e.getMessage());
                    }
                } else {
                    size = file.length();
                }
                // The measured size is stored on the FileInfo whether or not the file ends up
                // bundled.
                fileInfo.setLength(size);

                // For example, with a threshold of 1 MB, a 300 KB file is bundled unless the
                // manager reports busy, while a 2 MB file is always sent alone.
                boolean needTar = size <= FileTransferManager.getInstance().getTarThreshold()
                        && !FileTransferManager.getInstance().isBusy();

                // A file that will not be bundled loses its tar extras so the receiver does not
                // treat it as part of a bundle.
                if (!needTar) {
                    Map<String, String> extra = fileInfo.getExtraInfo();
                    if (extra != null) {
                        extra.remove("tar_file_package_name");
                        extra.remove("tar_file_type");
                        extra.remove("untar_file_delay");
                        extra.remove("untar_file_fix_modify_time");
                    }
                }

                return needTar;
            }
        }

        return false;
    }

    /**
     * Closes the command session at once and forces its close future done so ConnectTask stops
     * waiting on it; msgSession is nulled so later calls do nothing.
     */
    private void closeMinaSession() {
        Log.i(TAG, "closeMinaSession close mina ");
        if (msgSession != null) {
            msgSession.closeNow();
            checkSessionReallyClosed(msgSession);
            msgSession = null;
            Log.i(TAG, "close mMsgSession.");
        }
    }

    /**
     * Closes the command session and every file socket but keeps the socket tasks, whose loops
     * then wait for setSockets to hand them a new socket.
     */
    private void closeSessionAndSockets() {
        Log.i(TAG, "closeSessionAndSockets");
        closeMinaSession();
        int count = socketTasks.size();
        for (int i = 0; i < count; ++i) {
            SocketSendTask task = socketTasks.valueAt(i);
            task.closeSocket();
        }
    }

    /**
     * Teardown on the handler thread. Setting the quit flag first makes producers and socket loops
     * stop; the failed-file list is uploaded before the queues are emptied; every lock is then
     * notified so blocked threads wake and see the flag; finally the looper quits, the pool is
     * shut down and the state is reset for a later connect.
     */
    private void innerDestroy() {
        sendTaskQuited = true;
        MtpManager.getInstance().release(BackupRestoreApplication.getAppContext());
        uploadSendFailedFiles();
        closeSessionAndSockets();
        socketTasks.clear();
        Log.i(TAG, "innerDestroy closeSessionAndSockets over");
        sendFilesDeque.clear();
        sendTarQueue.clear();
        sendPriorityQueue.clear();
        waitConfirmPacketsMap.clear();
        prepareTarQueue.clear();
        // State 3 is set on the MTP task before the FileTransferManager clear and release calls.
        mtpSendTask.setState(3);
        FileTransferManager.getInstance().clear();
        FileTransferManager.getInstance().release();
        Log.i(TAG, "innerDestroy clear queue over ");
        // Producers blocked in putPacketInSocketQueue and socket tasks sleeping on empty queues
        // wake here, see sendTaskQuited and return or leave their loops.
        synchronized (waitWriteFileLock) {
            waitWriteFileLock.notifyAll();
        }
        synchronized (filesDequeLock) {
            filesDequeLock.notifyAll();
        }
        synchronized (priorityQueueLock) {
            priorityQueueLock.notifyAll();
        }
        synchronized (tarQueueLock) {
            tarQueueLock.notifyAll();
        }
        Log.i(TAG, "innerDestroy notifyAll over ");
        Log.i(TAG, "innerDestroy close handler thread ");
        // This method itself runs on that looper, so quit takes effect after it returns; messages
        // still queued behind it are not handled.
        if (asyncHandler != null) {
            Looper looper = asyncHandler.getLooper();
            asyncHandler = null;
            Logger2.d(TAG, "innerDestroy mAsyncHandler = null.");
            if (looper != null) {
                looper.quit();
                Logger2.d(TAG, "innerDestroy mAsyncHandler.getLooper().quit().");
            }
        }
        Logger2.d(TAG, "innerDestroy close mExecutor thread pool");
        // shutdownNow interrupts pool threads, and the socket loops break out on
        // InterruptedException from their waits.
        synchronized (executorLock) {
            if (null != executor) {
                executor.shutdownNow();
                executor = null;
            }
        }
        connectState = CONNECTION_STATE_DISCONNECTED;
        commandTask = null;
        connectTask = null;
    }

    /**
     * Stores the new command session and gives it to the command task, which also marks it ready
     * so the next checked send resends every unconfirmed command. A code-0 heartbeat is written
     * straight to the session without tracking, then code 12345 goes through the tracked path,
     * which triggers that resend first.
     */
    private void setSession(IoSession session) {
        msgSession = session;
        SendCommandTask task = commandTask;
        if (task != null) {
            task.setSession(msgSession);
            msgSession.setAttribute("keep_alive", Boolean.TRUE);
            CommandPacket cmdHeartBeat = new CommandPacket(0, null);
            msgSession.write(new TransferPacket(4096, cmdHeartBeat));
            CommandPacket cmd = new CommandPacket(12345, null);
            task.sendCommandWithCheck(new TransferPacket(4096, cmd));
        } else {
            Log.w(TAG, "setSession, sendCommandTask == null, maybe it changed in other place");
        }
    }

    /**
     * Assigns each socket an index from 1 upward in HashMap iteration order, so which index gets
     * the priority socket is not fixed. Existing tasks are reused with their confirm maps; only
     * new tasks are started, and only while the pool is alive.
     */
    private void setSockets(HashMap<Socket, Boolean> sockets) {
        if (sockets != null) {
            int index = 0;
            for (Map.Entry<Socket, Boolean> entry : sockets.entrySet()) {
                ++index;
                SocketSendTask task = socketTasks.get(index);
                if (task == null) {
                    task = new SocketSendTask(index);
                    socketTasks.put(index, task);
                    Logger2.d(TAG, "setSockets execute " + task);
                    synchronized (executorLock) {
                        if (executor != null && !executor.isShutdown()) {
                            executor.execute(task);
                        }
                    }
                }
                // setSocket also marks the task to resend every packet still awaiting confirmation
                // on this index.
                task.setSocket(entry.getKey(), entry.getValue());
            }

            // If destroy ran while ConnectTask was connecting, the new sockets are closed and the
            // tasks dropped at once.
            if (sendTaskQuited) {
                int count = socketTasks.size();
                for (int i = 0; i < count; ++i) {
                    SocketSendTask task = socketTasks.valueAt(i);
                    task.closeSocket();
                }
                Logger2.d(TAG, "setSockets already quit clear mSendFileSocketTaskMap");
                socketTasks.clear();
            }
        }
    }

    /**
     * The parameters look like "duration&_&json": a suggested duration in nanoseconds followed by
     * the confirm map. Any failure, including null parameters or bad JSON, is only logged; a bad
     * duration alone falls back to 0.
     */
    private void handleConfirmCommand(CommandPacket command) {
        String json = command.getParams();
        if (DebugConfig.debugLog) {
            Logger2.d(TAG, (Object) ("handleConfirmCommand params:" + json));
        }
        try {
            String[] params = json.split("&_&");
            if (null != params && 1 < params.length) {
                long duration = 0;
                try {
                    duration = Long.parseLong(params[0]);
                } catch (NumberFormatException e) {
                    Logger2.i(TAG, "handleConfirmCommand NumberFormatException :" + e.getMessage());
                }
                // A suggestion over 60 s is scaled by 1.5 and capped at 300 s: 100 s gives 150 s,
                // 250 s gives 375 s capped to 300 s, and 40 s or an unparsable value resets the
                // timeout to 60 s.
                if (duration > 60000000000L) {
                    fileTimeoutNanos = Math.min((long) (duration * 1.5f), 300000000000L);
                } else {
                    fileTimeoutNanos = 60000000000L;
                }
                Logger2.d(TAG, "handleConfirmCommand set file timeout duration is :"
                        + fileTimeoutNanos / 1000000L + "ms, suggestDuration:"
                        + duration / 1000000L + "ms");

                // Keys 1..7 are file socket indices, and any larger key is treated as a command
                // session index, in practice 8.
                HashMap<Integer, ArrayList<Integer>> confirmMap = gson.fromJson(params[1], LIST_TYPE);
                for (Map.Entry<Integer, ArrayList<Integer>> entry : confirmMap.entrySet()) {
                    int index = entry.getKey();
                    if (index <= 7) {
                        removeConfirmFiles(index, entry.getValue());
                    } else {
                        if (DebugConfig.debugLog) {
                            Log.d(TAG, "handleConfirmCommand removeConfirmCommands");
                        }
                        removeConfirmCommands(index, entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.w(TAG, (Object) ("handleConfirmCommand fromJson error:" + e + "\n json is: " + json));
        }
    }

    /**
     * Removes each confirmed index from that socket's confirm map, groups the confirmed files by
     * token while adding up their file counts, deletes each confirmed tar file and shrinks the
     * manager's tracked size by its length, then reports all groups in one sendTokenBatches call.
     * Indices no longer in the map are logged and skipped.
     */
    private void removeConfirmFiles(int index, ArrayList<Integer> confirmList) {
        if (confirmList != null && confirmList.size() > 0) {
            if (DebugConfig.debugLog) {
                Log.d(TAG, "removeConfirmFiles begin:size = " + confirmList.size());
            }
            ConcurrentHashMap<Integer, TransferPacket> packetMap = waitConfirmPacketsMap.get(index);
            if (packetMap != null) {
                HashMap<String, TokenFileBatch> batches = new HashMap<String, TokenFileBatch>();
                int confirmCount = confirmList.size();
                for (int i = 0; i < confirmCount; ++i) {
                    TransferPacket packet = packetMap.remove(confirmList.get(i));
                    if (packet != null) {
                        Object packetObject = packet.getPayload();
                        if (packetObject != null && (packetObject instanceof FileInfo)) {
                            FileInfo fileInfo = (FileInfo) packetObject;
                            String token = fileInfo.getToken();
                            TokenFileBatch batchFiles = batches.get(fileInfo.getToken());
                            if (null == batchFiles) {
                                batchFiles = new TokenFileBatch();
                                batches.put(token, batchFiles);
                            }
                            if (null == batchFiles.infos) {
                                batchFiles.infos = new ArrayList<FileInfo>();
                            }
                            batchFiles.count += fileInfo.getFileCount();
                            if (fileInfo.isTarFile()) {
                                // The size is adjusted with the file's length read just before
                                // deletion, so a file already gone contributes 0.
                                FileTransferManager.getInstance().adjustSize(-fileInfo.getFile().length());
                                boolean deleted = fileInfo.getFile().delete();
                                Logger2.d(TAG, (Object) ("removeConfirmFiles delete zip file "
                                        + fileInfo.getFile().getAbsolutePath() + " delete=" + deleted));
                            }
                            Logger2.d(TAG, "removeConfirmFiles file INDEX " + i + " TOKEN+" + fileInfo.getToken() + " count=" + batchFiles.count);
                            batchFiles.infos.add(fileInfo);
                            if (DebugConfig.debugLog) {
                                Logger2.v(TAG, (Object) ("removeConfirmFiles fileInfo:" + fileInfo));
                            }
                        } else {
                            Log.w(TAG, "removeConfirmFiles failed, packetObject == null");
                        }
                    } else {
                        Log.w(TAG, "removeConfirmFiles failed, packet == null, index:" + confirmList.get(i));
                    }
                }
                sendTokenBatches(batches);
            } else {
                Log.w(TAG, "removeConfirmFiles no socketIndex? index:" + index);
            }
            if (DebugConfig.debugLog) {
                Log.d(TAG, "removeConfirmFiles end");
            }
        }
    }

    /**
     * Removes each confirmed sequence number from the command session's map and passes the command
     * to confirmCommand; sequences already removed, or entries whose payload is not a command, are
     * logged and skipped.
     */
    private void removeConfirmCommands(int index, ArrayList<Integer> confirmList) {
        if (DebugConfig.debugLog) {
            Log.d(TAG, "removeConfirmCommands sessionIndex = " + index);
        }
        if (confirmList != null && confirmList.size() > 0) {
            if (DebugConfig.debugLog) {
                Log.d(TAG, "removeConfirmCommands size = " + confirmList.size());
            }
            ConcurrentHashMap<Integer, TransferPacket> packetMap = waitConfirmPacketsMap.get(index);
            if (packetMap != null) {
                int confirmCount = confirmList.size();
                for (int i = 0; i < confirmCount; ++i) {
                    TransferPacket packet = packetMap.remove(confirmList.get(i));
                    if (packet != null) {
                        Object packetObject = packet.getPayload();
                        if (packetObject != null && (packetObject instanceof CommandPacket)) {
                            confirmCommand((CommandPacket) packetObject);
                        } else {
                            Log.w(TAG, "removeConfirmCommands failed, packetObject == null");
                        }
                    } else {
                        Log.w(TAG, "removeConfirmCommands failed, packet == null, index:" + confirmList.get(i));
                    }
                }
            } else {
                Log.w(TAG, "removeConfirmCommands error ! no sessionIndex? index:" + index);
            }
            if (DebugConfig.debugLog) {
                Log.d(TAG, "removeConfirmCommands end");
            }
        }
    }

    /**
     * Passes a null buffer, so a new 524280-byte buffer is allocated for every file sent.
     */
    private static void copyStream(InputStream in, OutputStream out, long fileSize, boolean encryptData)
            throws IOException {
        copyStreamWithXor(in, out, fileSize, encryptData, null);
    }

    /**
     * Writes exactly fileSize bytes to out: each read takes at most min(remaining, 524280) bytes,
     * and the chunk is XORed when encryptData is set. A caller-supplied buffer must hold at least
     * 524280 bytes.
     */
    public static void copyStreamWithXor(InputStream in, OutputStream out, long fileSize,
            boolean encryptData, byte[] buffer) throws IOException {
        if (buffer == null) {
            buffer = new byte[524280];
        }
        do {
            // For a 1,000,000-byte file the first read asks for up to 524280 bytes; if it gets all
            // of them, 475720 remain and the next read asks for just that many.
            int greaterSize = (int) Math.min(fileSize, 524280L);
            int len = in.read(buffer, 0, greaterSize);
            long written;
            if (len != -1) {
                // Only the first len bytes of the returned array are written, even though xorBytes
                // processes the whole buffer.
                out.write(xorBytes(buffer, encryptData), 0, len);
                written = len;
            } else {
                // At end of stream with nothing left, continue jumps to the loop test and ends the
                // loop; a zero-length file also ends after one pass because a zero-length read
                // returns 0.
                if (fileSize <= 0) {
                    continue;
                }
                // stream ended before the announced size: pad the rest
                out.write(buffer, 0, greaterSize);
                written = greaterSize;
            }
            fileSize -= written;
        } while (fileSize != 0);
    }

    /**
     * Flips bit 0x10 of every byte into a new array when encryptData is set, so applying it twice
     * restores the input; otherwise the same array is returned unchanged.
     */
    private static byte[] xorBytes(byte[] buffer, boolean encryptData) {
        if (encryptData) {
            byte[] temp = new byte[buffer.length];
            for (int i = 0; i < buffer.length; i++) {
                temp[i] = (byte) (buffer[i] ^ 0x10);
            }
            return temp;
        }
        return buffer;
    }

    /**
     * Takes at most one packet. A priority task tries priority, then tar, then normal; the MTP
     * path (isNeedTar) takes only from the tar queue; a normal task tries normal, then tar, then
     * priority. If the taken queue's producer is marked full and the queue is below its threshold,
     * the producer is woken; when nothing is found, packetQueueIdle is set and null is returned.
     */
    private TransferPacket getNextSendPacket(boolean isPriorityTask, boolean isNeedTar) {
        TransferPacket normalPacket = null;
        TransferPacket priorityFilePacket = null;
        TransferPacket tarFilePacket = null;
        if (DebugConfig.debugLog) {
            Logger2.d(TAG, "getNextSendPacket, mSendPriorityFilesQueue.size = "
                    + sendPriorityQueue.size() + ", mSendFilesDeque.size = " + sendFilesDeque.size()
                    + ", mSendTarFilesQueue.size = " + sendTarQueue.size());
        }
        if (isPriorityTask) {
            priorityFilePacket = sendPriorityQueue.poll();
            if (priorityFilePacket == null) {
                tarFilePacket = sendTarQueue.poll();
                if (tarFilePacket == null) {
                    normalPacket = sendFilesDeque.poll();
                }
            }
        } else {
            if (isNeedTar) {
                tarFilePacket = sendTarQueue.poll();
            } else {
                normalPacket = sendFilesDeque.poll();
                if (null == normalPacket) {
                    tarFilePacket = sendTarQueue.poll();
                    if (tarFilePacket == null) {
                        priorityFilePacket = sendPriorityQueue.poll();
                    }
                }
            }
        }

        if (DebugConfig.debugLog) {
            Log.d(TAG, "getNextSendPacket " + isPriorityTask + " packetFromPriority : "
                    + priorityFilePacket + " packetFromTar : " + tarFilePacket
                    + " packetFromDeque : " + normalPacket);
        }

        if (tarFilePacket != null) {
            synchronized (tarQueueLock) {
                // With tar producers blocked at 300 entries, they are woken only once the queue is
                // under 60, after about 240 packets have been taken.
                if (tarQueueFull && sendTarQueue.size() < 100 * TAR_FILES_QUEUE_MAX_PRECENT) {
                    tarQueueLock.notifyAll();
                    tarQueueFull = false;
                }
            }
            if (DebugConfig.debugLog) {
                Logger2.v(TAG, (Object) ("getNextSendPacket, jump packet = " + tarFilePacket.getPayload()));
            }
            return tarFilePacket;
        } else if (normalPacket != null) {
            synchronized (filesDequeLock) {
                // Normal producers block at 100 and are woken once the deque is under 60.
                if (filesDequeFull && sendFilesDeque.size() < 100 * FILES_QUEUE_MAX_PRECENT) {
                    filesDequeLock.notifyAll();
                    filesDequeFull = false;
                }
            }
            if (DebugConfig.debugLog) {
                Logger2.v(TAG, (Object) ("getNextSendPacket, NORMAL packet = " + normalPacket.getPayload()));
            }
            return normalPacket;
        } else if (priorityFilePacket != null) {
            synchronized (priorityQueueLock) {
                if (priorityQueueFull) {
                    if (DebugConfig.debugLog) {
                        Log.i(TAG, "getNextSendPacket, mLockPriorityFilesDeque = true");
                    }
                    // Priority producers block at 300 and are woken once the queue is under 180.
                    if (sendPriorityQueue.size() < 300 * PRIORITY_FILES_QUEUE_MAX_PRECENT) {
                        priorityQueueLock.notifyAll();
                        priorityQueueFull = false;
                    }
                }
            }
            if (DebugConfig.debugLog) {
                Logger2.v(TAG, (Object) ("getNextSendPacket, [ PRIORITY packet ]=" + priorityFilePacket.getPayload()));
            }
            return priorityFilePacket;
        } else {
            if (DebugConfig.debugLog) {
                Logger2.d(TAG, "getNextSendPacket but no file");
            }
            // Setting this tells the next putPacketInSocketQueue to notify waitWriteFileLock.
            packetQueueIdle = true;
            return null;
        }
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        String publicKey = BrandUtils.getPublicKey(BackupRestoreApplication.getAppContext());
        sendPluginMessage((PluginMessage) messageFactory.create(1052, publicKey));
        MtpManager.getInstance().init(BackupRestoreApplication.getAppContext());
        MtpManager.getInstance().addListener(this);
    }

    /**
     * True exactly when bit 0x80 of the file's flag is set.
     */
    private boolean isPriorityFile(FileInfo fileInfo) {
        int flag = fileInfo.getFlag() & 0x80;
        if (flag == 128) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves the failed-file list as one JSON value under the key SendFailedFileInfo, then clears
     * it so a later destroy does not upload it again.
     */
    private void uploadSendFailedFiles() {
        if (null != sendFailedFileInfos && sendFailedFileInfos.size() > 0) {
            String json = new Gson().toJson(sendFailedFileInfos);
            Logger2.d(TAG, (Object) ("uploadSendFailedFiles:" + json));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("SendFailedFileInfo", json);
            StatisticsUtils2.save(appContext.getApplication().getApplicationContext(),
                    "phone_clone_old_phone_send_fail_file_infos", map, false);
            sendFailedFileInfos.clear();
        }
    }

    /**
     * Handles command 3000 from the peer, whose parameters carry old and new MTP state in the same
     * form onMtpConnectionStateChanged sends. Empty parameters, unsupported MTP, fewer than two
     * parts or a non-numeric state end it early.
     */
    private void handleMtpConnectionStateChanged(String params) {
        Logger2.d(TAG, "handleMtpConnectionStateChanged " + params);
        if (TextUtils.isEmpty(params)) {
            Logger2.e(TAG, "handleMtpConnectionStateChanged param empty");
            return;
        }
        if (!isMtpSupported()) {
            Logger2.e(TAG, "handleMtpConnectionStateChanged mtp not support");
            return;
        }
        try {
            String[] args = CommandMessage.split(params);
            if (args == null || args.length < 2) {
                return;
            }
            int oldState = Integer.parseInt(args[0]);
            int currState = Integer.parseInt(args[1]);
            // Nothing is done when the peer reports no change and the local task is already in
            // that state, so repeated reports do not restart the transfer.
            if (oldState == currState && mtpSendTask.getState() == currState) {
                Logger2.d(TAG, "handleMtpConnectionStateChanged state not changed");
                return;
            }
            mtpSendTask.setState(currState);
            resumeMtpTransfer();
            FilterManager filterManager = appContext.getFilterManager();
            if (filterManager != null) {
                filterManager.onMtpStateChanged(oldState, currState, BackupRestoreApplication.getAppContext());
            }
        } catch (NumberFormatException e) {
            Logger2.d(TAG, "handleMtpConnectionStateChanged " + e.getMessage());
        }
    }

    /**
     * Starts the MTP task on the pool only when albums are supported, the client is connected and
     * the task reports ready; MtpManager is reset first.
     */
    private void resumeMtpTransfer() {
        if (AlbumLoader.isSupported()) {
            if (connectState == CONNECTION_STATE_CONNECTED) {
                if (mtpSendTask.isReady()) {
                    MtpManager.getInstance().reset();
                    executor.execute(mtpSendTask);
                }
            }
        }
    }

    @Override
    public void resendFileWhenMtpFailure(TransferPacket packet) {
        Logger2.i(TAG, "resendFileWhenMtpFailure");
        putPacketInSocketQueue(packet, false, false);
    }

    @Override
    public void doWhenMtpSendPacketSuccess(TransferPacket packet) {
        Logger2.d(TAG, "doWhenMtpSendPacketSuccess");
        FileInfo fileInfo = (FileInfo) (packet.getPayload());
        HashMap<String, TokenFileBatch> batches = new HashMap<String, TokenFileBatch>();
        TokenFileBatch batchFiles = new TokenFileBatch();
        batches.put(fileInfo.getToken(), batchFiles);
        if (null == batchFiles.infos) {
            batchFiles.infos = new ArrayList<FileInfo>();
        }
        batchFiles.count += fileInfo.getFileCount();
        if (fileInfo.isTarFile()) {
            boolean deleted = fileInfo.getFile().delete();
            // Here the tracked size shrinks by the stored length, and only when the delete
            // succeeded.
            if (deleted) {
                FileTransferManager.getInstance().adjustSize(-fileInfo.getLength());
            }
            Logger2.d(TAG, (Object) ("doWhenMtpSendPacketSuccess delete zip file "
                    + fileInfo.getFile().getAbsolutePath() + " delete=" + deleted));
        }
        Logger2.d(TAG, "doWhenMtpSendPacketSuccess file TOKEN+" + fileInfo.getToken() + " count=" +
                batchFiles.count);
        batchFiles.infos.add(fileInfo);
        if (DebugConfig.debugLog) {
            Logger2.v(TAG, (Object) ("doWhenMtpSendPacketSuccess fileInfo:" + fileInfo));
        }
        sendTokenBatches(batches);
    }

    @Override
    public boolean isSendTaskQuited() {
        return sendTaskQuited;
    }

    @Override
    public TransferPacket pollTarPacket() {
        return getNextSendPacket(false, true);
    }

    @Override
    public void sendMtpCommand(int state, String params) {
        sendPluginMessage((PluginMessage) messageFactory.create(state, params));
    }

    @Override
    public void onMtpConnectionStateChanged(int lastState, int currentState) {
        if (!isMtpSupported()) {
            return;
        }
        if (currentState == 2 || currentState == 1) {
            Logger2.d(TAG, "onMtpConnectionStateChanged");
            writeCommand(3000, lastState + "&_&" + currentState, 0);
            FilterManager filterManager = appContext.getFilterManager();
            if (filterManager != null) {
                filterManager.onMtpStateChanged(lastState, currentState, BackupRestoreApplication.getAppContext());
            }
        }
    }

    @Override
    protected void onStateChanged(PairedDeviceInfo pairedDeviceInfo, PairedDeviceInfo pairedDeviceInfo1) {
        super.onStateChanged(pairedDeviceInfo, pairedDeviceInfo1);

        if (!isMtpSupported()) {
            MtpManager.getInstance().release(BackupRestoreApplication.getAppContext());
        }
    }

    /**
     * Handler
     */
    private static class MessageHandler extends SafeHandler {

        MessageHandler(FileClient outerInstance, Looper looper) {
            super(outerInstance, looper);
        }

        @Override
        protected void handleMessage(Message msg, Object outer) {
            dispatchMessage(msg, (FileClient) outer);
        }

        /**
         * Runs on file_client_thread with the live client; every inner step of connect, teardown
         * and command handling goes through here, so those steps never overlap each other.
         */
        protected void dispatchMessage(Message msg, FileClient mOuter) {
            if (DebugConfig.debugLog) {
                Logger2.d(TAG, (Object) ("handleMessage: msg.what " + msg.what + ", msg.obj = " + msg.obj));
            }
            switch (msg.what) {
                case MSG_START_FILE_CLIENT:
                    Log.d(TAG, "handleMessage: MSG_START_FILE_CLIENT innerConnect ");
                    mOuter.innerConnect();
                    break;
                case MSG_DESTROY_FILE_CLIENT:
                    mOuter.innerDestroy();
                    break;
                case MSG_SEND_COMMAND_COMMAND:
                    if (msg.obj != null && msg.obj instanceof TransferPacket) {
                        TransferPacket packet = (TransferPacket) msg.obj;
                        SendCommandTask task = mOuter.commandTask;
                        if (task != null) {
                            task.sendCommandWithCheck(packet);
                        }
                    }
                    break;
                case MSG_INIT_COMPLETED:
                    mOuter.onInitialize();
                    break;
                case MSG_GOT_ONE_COMMAND:
                    CommandPacket command = (CommandPacket) (msg.obj);
                    // 1002 carries confirmations and 3000 carries MTP state; any other command
                    // goes to the base handling via receiveOnePacketCommand.
                    if (command.getCode() == 1002) {
                        mOuter.handleConfirmCommand(command);
                    } else if (command.getCode() == 3000) {
                        mOuter.handleMtpConnectionStateChanged(command.getParams());
                    } else {
                        mOuter.receiveOnePacketCommand((CommandPacket) msg.obj);
                    }
                    break;
                case MSG_CONFIRM_COMMAND:
                    mOuter.confirmCommand((CommandPacket) msg.obj);
                    break;
                case MSG_ON_ONE_FILE_SENT_FINISH:
                    if (msg.obj != null && msg.obj instanceof TransferPacket) {
                        TransferPacket packet = (TransferPacket) msg.obj;
                        Object packetObject = packet.getPayload();
                        if (packetObject != null && packetObject instanceof FileInfo) {
                            mOuter.sendOneFileFailed((FileInfo) packetObject, msg.arg1);
                        }
                    }
                    break;
                case MSG_CONNECT_FAILED:
                    // The state is reset before the callback so code reacting to onConnectFailed
                    // sees a disconnected client and can call connect again.
                    mOuter.connectState = CONNECTION_STATE_DISCONNECTED;
                    mOuter.onConnectFailed(msg.arg1, msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mina handler
     */
    private class MinaHandler extends IoHandlerAdapter {
        /**
         * Counts sessions created minus sessions closed, for logging only.
         */
        private final AtomicInteger liveSessionCount = new AtomicInteger();

        @Override
        public void sessionCreated(IoSession session) throws Exception {
            liveSessionCount.incrementAndGet();
            Log.i(TAG, "sessionCreated ");
            super.sessionCreated(session);
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus idleStatus) throws Exception {
            super.sessionIdle(session, idleStatus);
            Log.i(TAG, "--sessionIdle-- idlestatus: " + idleStatus);
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            TransferPacket packet = (TransferPacket) message;
            int type = packet.getType();
            if (type != 4096) {
                Log.w(TAG, "unknown data type: " + type);
            } else {
                CommandPacket command = (CommandPacket) packet.getPayload();
                Handler handler = asyncHandler;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_GOT_ONE_COMMAND, command));
                }
            }
            super.messageReceived(session, message);
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            Log.i(TAG, "sessionClosed liveSessionNum: " + liveSessionCount.decrementAndGet());
            super.sessionClosed(session);
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            super.exceptionCaught(session, cause);
            Log.i(TAG, "exceptionCaught cause =" + cause.getMessage());
            if (session == msgSession) {
                postConnectFailure(-2, cause);
                StatisticsUtils.addOp(new StatisticsUtils.OpFlow(398).setIsKeyOp(true));
                StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext());
            }
            closeSessionAndSockets();
        }
    }

    private final class KeepAliveTimeoutHandler implements KeepAliveRequestTimeoutHandler {

        @Override
        public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session) {
            Log.w(TAG, "keepAliveRequestTimedOut, session = " + session);
            if (session == msgSession) {
                StatisticsUtils.addOp(new StatisticsUtils.OpFlow(397).setIsKeyOp(true));
                StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext());
                postConnectFailure(-1, null);
            }
        }
    }

    /**
     * Sock send task
     */
    private class SocketSendTask implements Runnable {
        /**
         * Sends files over one socket: on each pass it first resends unconfirmed packets when a
         * new socket arrives, then every 60 s resends or gives up on timed-out packets, and
         * otherwise sends the next queued packet.
         */
        private final int socketIndex;
        private final Object waitLock = new Object();
        /**
         * The same map that waitConfirmPacketsMap holds for this index, so handleConfirmCommand on
         * the handler thread removes entries this task added.
         */
        private final ConcurrentHashMap<Integer, TransferPacket> confirmPackets;
        private final String tag;
        /**
         * Scratch space for FileHeaderEncoder; file bodies are copied through a separate buffer in
         * copyStream.
         */
        private final byte[] buffer;
        private Socket socket;
        private OutputStream outputStream;
        /**
         * Incremented for every send, resends included, and never reset, so a resent packet gets a
         * new key and the peer confirms it under that key.
         */
        private int packetIndex;
        /**
         * Time of the last timeout scan, reset whenever a new socket is set.
         */
        private long lastCheckNanos;
        private int timeoutCount;
        /**
         * Set by setSocket and consumed by run, which then resends every packet still awaiting
         * confirmation over the new socket.
         */
        private boolean resendPending;
        /**
         * True for the priority socket, which makes getNextSendPacket prefer the priority queue.
         */
        private boolean usePriority;

        SocketSendTask(int socketIndex) {
            this.confirmPackets = waitConfirmPacketsMap.get(socketIndex);
            buffer = new byte[524280];
            this.socketIndex = socketIndex;
            tag = SOCKET_TAG + socketIndex;
        }

        /**
         * Called from the ConnectTask thread while run may be waiting; the notify wakes that wait
         * so the new socket is used at once instead of after up to 3 s.
         */
        void setSocket(Socket socket, boolean isPriority) {
            try {
                this.socket = socket;
                outputStream = socket.getOutputStream();
                this.usePriority = isPriority;
                Log.i(tag, "setSocket socket mUsePriority = " + usePriority);
                lastCheckNanos = System.nanoTime();
                resendPending = true;
                synchronized (waitLock) {
                    waitLock.notify();
                }
            } catch (IOException e) {
                Logger2.i(tag, "setSocket exception :" + e.getMessage());
                outputStream = null;
            }
        }

        /**
         * Stamps the file with this socket index and a fresh packet index, opens it through a
         * descriptor or a plain stream, writes the encoded header and then exactly fileSize body
         * bytes, and files the packet in the confirm map. Open failures and missing files are
         * reported to the handler thread with codes 1 or 2 and never enter the confirm map.
         */
        private void sendPacket(TransferPacket packet) {
            ++packetIndex;
            FileInfo fileInfo = (FileInfo) packet.getPayload();
            fileInfo.setSendSocketIndex(socketIndex);
            fileInfo.setIndexInSocket(packetIndex);

            File file = fileInfo.getFile();
            boolean useFd = true;
            InputStream input = null;
            Handler handler = asyncHandler;

            //check if can use fd
            if (StorageUtils.INSTANCE.isSupported() && FileUtils.isSDCardFile(file.getAbsolutePath())) {
                useFd = false;
            }
            if (FileInfo.isSendUseFd(fileInfo) && useFd) {
                useFd = true;
            } else {
                useFd = false;
            }

            ParcelFileDescriptor pfd = null;
            try {
                if (useFd) {
                    pfd = StorageUtils.INSTANCE.openFd(file.getAbsolutePath());
                    // Code 1 is the same code used for a missing file.
                    if (pfd == null) {
                        if (handler != null) {
                                /*
                                 * the send may fail due to failing to get FD
                                 */
                            handler.sendMessage(handler.obtainMessage(MSG_ON_ONE_FILE_SENT_FINISH, 1, 0, packet));
                        }
                        return;
                    }

                    input = new FileInputStream(pfd.getFileDescriptor());
                } else {
                    input = new FileInputStream(file);
                }
            } catch (FileNotFoundException e) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_ON_ONE_FILE_SENT_FINISH, 2, 0, packet));
                }
                return;
            }

            try {
                long fileSize = useFd ? pfd.getStatSize() : file.length();
                // Only on the stream path can a zero length mean the file is gone; it is reported
                // as missing instead of sending an empty body.
                if (fileSize == 0 && !useFd && !file.exists()) {
                    // file is gone: report it as missing and go on with the next one
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(
                                MSG_ON_ONE_FILE_SENT_FINISH, 1, 0, packet));
                    }
                    if (DebugConfig.debugLog) {
                        Logger2.v(tag, (Object) ("sendPacket file not exist:" + file));
                    }
                    return;
                }

                int channel = packet.getChannel();
                int type = packet.getType();
                // The header is encoded into the shared scratch buffer and copied out up to its
                // limit so only the encoded bytes are written.
                ByteBuffer buffer2 = FileHeaderEncoder.encode(channel, type, fileInfo, fileSize, buffer, isXorEnabled());
                byte[] headBuffer = new byte[buffer2.limit()];
                buffer2.get(headBuffer);
                outputStream.write(headBuffer);
                copyStream(input, outputStream, fileSize, isXorEnabled());
                fileInfo.setSentTime(System.nanoTime());
                if (DebugConfig.debugLog) {
                    Log.i(tag, "sendPacket put confirm index:" + fileInfo.getIndexInSocket());
                }
                // Kept until the peer confirms this index; its sent time drives the timeout scan
                // in run.
                confirmPackets.put(packetIndex, packet);
                // CHECKSTYLE:OFF
            } catch (Exception e) {
                Logger2.i(tag, "sendPacket IOException :" + e.getMessage());
                confirmPackets.put(packetIndex, packet);
                if (e instanceof SocketException) {
                    socket = null;
                }
            } finally {
                // CHECKSTYLE:ON
                if (useFd) {
                    if (pfd != null) {
                        try {
                            pfd.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        @Override
        @SuppressLint("UseSparseArrays")
        public void run() {
            Log.i(tag, "SendFileSocketTask run start");
            while (!sendTaskQuited) {
                // Without a socket, it waits up to 3 s at a time for setSocket, which also resets
                // lastCheckNanos and requests a full resend.
                if (socket == null) {
                    Log.i(tag, "SendFileSocketTask run wait for socket connect...");
                    synchronized (waitLock) {
                        try {
                            waitLock.wait(3000);
                        } catch (InterruptedException e) {
                            Log.w(tag, "mSocketWaitLock waiting interrupt");
                            break;
                        }
                    }
                } else {
                    if (resendPending) {
                        resendPending = false;
                        Log.i(tag, "run resendAllConfirmFiles.");
                        // The confirm map is copied and cleared before resending because
                        // sendPacket puts each packet back under a new index.
                        ArrayList<TransferPacket> waitList = new ArrayList<TransferPacket>();
                        for (TransferPacket packet : confirmPackets.values()) {
                            waitList.add(packet);
                        }
                        confirmPackets.clear();
                        for (TransferPacket packet : waitList) {
                            sendPacket(packet);
                        }
                        Log.i(tag, "run resendAllConfirmFiles over. clear confirm files");
                    }

                    long now = System.nanoTime();
                    // Timeouts are scanned at most once every 60 s, whatever fileTimeoutNanos is.
                    if (now - lastCheckNanos > 60000000000L) {
                        lastCheckNanos = now;
                        Map<Integer, TransferPacket> resendMap = new HashMap<Integer, TransferPacket>();
                        Map<Integer, TransferPacket> removeAndReportMap = new HashMap<Integer, TransferPacket>();
                        for (Map.Entry<Integer, TransferPacket> pair : confirmPackets.entrySet()) {
                            TransferPacket packet = pair.getValue();
                            FileInfo fileInfo = (FileInfo) (packet.getPayload());
                            if (fileInfo != null) {
                                long millonsFromSent = now - fileInfo.getSentTime();
                                // A packet is resent while its resend count is under 2, so it goes
                                // out at most three times; at the third timeout it is given up.
                                // With the default 60 s timeout and the 60 s scan, a file sent
                                // just after a scan is first resent on the second scan, about 120
                                // s later.
                                if (millonsFromSent > fileTimeoutNanos) {
                                    int resendCount = fileInfo.getResendCount();
                                    if (resendCount < 2) {
                                        resendMap.put(pair.getKey(), pair.getValue());
                                        fileInfo.increaseResendCount();
                                    } else {
                                        removeAndReportMap.put(pair.getKey(), pair.getValue());
                                    }
                                    Log.w(tag, "run check resend, find timeout files: "
                                            + (millonsFromSent / 1000000L) + "ms, timeOutDuration is " + (fileTimeoutNanos / 1000000L)
                                            + "ms, file:" + fileInfo);
                                } else {
                                    if (DebugConfig.debugLog) {
                                        Logger2.d(tag, (Object) ("run check resend, sent time pass: " + (millonsFromSent / 1000000L) + "ms, file:" + fileInfo));
                                    }
                                }
                            }
                        }

                        // Given-up packets are removed and reported with code 4, which records the
                        // failure and finishes the file.
                        if (removeAndReportMap.size() > 0) {
                            for (Map.Entry<Integer, TransferPacket> pair : removeAndReportMap.entrySet()) {
                                TransferPacket packet = confirmPackets.remove(pair.getKey());
                                if (packet != null) {
                                    Logger2.w(tag, (Object) ("run check resend, has resend 3 times, remove from "
                                            + "mConfirmFiles and do sentFile(), fileInfo:" + packet.getPayload()));
                                } else {
                                    Log.w(tag, "run check resend, packet is null");
                                }
                                Handler handler = asyncHandler;
                                if (null != handler) {
                                    handler.sendMessage(handler.obtainMessage(MSG_ON_ONE_FILE_SENT_FINISH, 4, 0, pair.getValue()));
                                }
                            }
                            removeAndReportMap.clear();
                        }

                        int resendCount = resendMap.size();
                        if (resendCount > 0) {
                            timeoutCount = resendCount;
                            Log.i(tag, "run check resend, has timeout files, do resend " + resendCount + " files, update all timeout size:" + timeoutCount);
                            for (Map.Entry<Integer, TransferPacket> pair : resendMap.entrySet()) {
                                // Each packet is removed under its old key first; if a
                                // confirmation removed it in the meantime, the resend is skipped.
                                TransferPacket packet = confirmPackets.remove(pair.getKey());
                                if (packet != null) {
                                    sendPacket(packet);
                                } else {
                                    Log.w(tag, "run check resend, remove failed, do not resend. index:" + pair.getKey());
                                }
                            }
                            resendMap.clear();
                        }
                    }

                    // Nothing queued leads to a wait of up to 1 s on waitWriteFileLock, which the
                    // next put cuts short; an interrupt ends the loop.
                    TransferPacket packet = getNextSendPacket(usePriority, false);
                    if (packet == null) {
                        synchronized (waitWriteFileLock) {
                            try {
                                long start = System.currentTimeMillis();
                                waitWriteFileLock.wait(1000);
                                if (DebugConfig.debugLog) {
                                    Log.i(tag, "run, isEmpty so mWaitWriteFileLock.wait over in " + (System.currentTimeMillis() - start) + "ms");
                                }
                            } catch (InterruptedException e) {
                                Log.w(tag, "run mWaitWriteFileLock waiting interrupt");
                                break;
                            }
                        }
                    } else {
                        sendPacket(packet);
                    }
                }
            }
            if (confirmPackets != null) {
                for (TransferPacket packet : confirmPackets.values()) {
                    FileInfo fileInfo = (FileInfo) packet.getPayload();
                    Logger2.d(tag, (Object) ("run lost file, socket " + socketIndex + ":" + fileInfo));
                }
            }
            try {
                Log.i(tag, "run mTransferFileTaskQuitted = true, close this task");
                Socket currentSocket = socket;
                if (currentSocket != null) {
                    currentSocket.close();
                }
                socket = null;
            } catch (IOException e) {
                Logger2.i(tag, "run exception :" + e.getMessage());
            }
        }

        /**
         * Called from other threads; a write already in progress in sendPacket then fails, and the
         * SocketException path drops the socket reference.
         */
        private void closeSocket() {
            try {
                Log.i(tag, "closeSocket");
                Socket currentSocket = socket;
                if (currentSocket != null) {
                    currentSocket.close();
                }
                socket = null;
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Command send task
     */
    private class SendCommandTask {
        /**
         * Sends commands over the MINA session with sequence numbers and tracks each one in the
         * index-8 confirm map; it runs only on the handler thread, through setSession and
         * MSG_SEND_COMMAND_COMMAND.
         */
        private final int index;
        private final ConcurrentHashMap<Integer, TransferPacket> confirmPackets;
        private final String tag;
        private long lastCheckNanos;
        /**
         * Increments for every send, resends included, so each transmission of a command gets a
         * new sequence.
         */
        private int sequence;
        private int timeoutCount;
        /**
         * True after a new session is set; the next checked send then resends every unconfirmed
         * command once.
         */
        private boolean sessionReady;
        private IoSession session;

        SendCommandTask(int sessionIndex) {
            index = sessionIndex;
            this.confirmPackets = waitConfirmPacketsMap.get(sessionIndex);
            tag = COMMAND_TAG + sessionIndex;
        }

        void setSession(IoSession session) {
            this.session = session;
            this.sessionReady = true;
        }

        /**
         * The packet goes into the confirm map before the write so a fast confirmation can find
         * it; with no session it is still tracked and goes out on a later resend.
         */
        private void sendCommandPacket(TransferPacket packet) {
            ++sequence;
            confirmPackets.put(sequence, packet);
            CommandPacket command = (CommandPacket) packet.getPayload();
            command.setSessionIndex(index);
            command.setSequence(sequence);
            Logger2.v(tag, (Object) ("sendCommandPacket, command:" + command));
            IoSession currentSession = session;
            if (currentSession != null) {
                currentSession.write(packet);
            } else {
                Log.w(tag, "writeMsgByMina, session is null!");
            }
            command.setSentTime(System.nanoTime());
        }

        /**
         * Resends and timeout checks run only when a session exists; the new command is sent
         * either way.
         */
        private void sendCommandWithCheck(TransferPacket packet) {
            if (session != null) {
                checkCommandConfirmPacket();
            } else {
                Log.w(tag, "sendCommandPacket, session is null!, do not check confirm packet");
            }
            sendCommandPacket(packet);
        }

        @SuppressLint("UseSparseArrays")
        private void checkCommandConfirmPacket() {
            if (sessionReady) {
                sessionReady = false;
                Log.i(tag, "checkCommandConfirmPacket resendAllConfirmPacket.");
                ArrayList<TransferPacket> waitList = new ArrayList<TransferPacket>();
                for (TransferPacket packet : confirmPackets.values()) {
                    waitList.add(packet);
                }
                confirmPackets.clear();
                for (TransferPacket packet : waitList) {
                    sendCommandPacket(packet);
                }
                Log.i(tag, "checkCommandConfirmPacket resendAllConfirmPacket over. clear confirm packets");
            }
            long now = System.nanoTime();
            if (now - lastCheckNanos > 10000000000L) {
                lastCheckNanos = now;
                Map<Integer, TransferPacket> resendMap = new HashMap<Integer, TransferPacket>();
                for (Map.Entry<Integer, TransferPacket> pair : confirmPackets.entrySet()) {
                    TransferPacket packet = pair.getValue();
                    CommandPacket command = (CommandPacket) (packet.getPayload());
                    if (command != null) {
                        long millonsFromSent = now - command.getSentTime();
                        // A command that has reached two resends stays in the map and is only
                        // logged on later scans.
                        if (millonsFromSent > 10000000000L) {
                            int resendCount = command.getResendCount();
                            if (resendCount < 2) {
                                resendMap.put(pair.getKey(), pair.getValue());
                                command.increaseResendCount();
                            } else {
                                Logger2.v(tag, (Object) ("checkCommandConfirmPacket, has resend 3 times, not do resend, pls check session : " + command));
                            }
                            Log.w(tag, "checkCommandConfirmPacket, find timeout command: "
                                    + (millonsFromSent / 1000000L) + "ms, command:" + command);
                        } else {
                            if (DebugConfig.debugLog) {
                                Log.d(tag, "checkCommandConfirmPacket, command duration from sent: " + (millonsFromSent / 1000000L) + "ms, command:" + command);
                            }
                        }
                    }
                }

                int resendCount = resendMap.size();
                if (resendCount > 0) {
                    timeoutCount = resendCount;
                    Log.i(tag, "checkConfirmPacket, has timeout command, do resend " + resendCount + " files, update all timeout size:" + timeoutCount);
                    for (Map.Entry<Integer, TransferPacket> pair : resendMap.entrySet()) {
                        TransferPacket packet = confirmPackets.remove(pair.getKey());
                        if (packet != null) {
                            sendCommandPacket(packet);
                        } else {
                            Log.w(tag, "checkConfirmPacket, remove failed, do not resend. index:" + pair.getKey());
                        }
                    }
                }
            }
        }
    }

    /**
     * Connects the command session and the file sockets
     */
    private class ConnectTask implements Runnable {
        /**
         * Guarded by the ConnectTask class lock; true for the whole of a run, including the time
         * spent waiting for the session to close.
         */
        private boolean running;

        @Override
        public void run() {
            synchronized (ConnectTask.class) {
                Log.i(TAG, "run, task mConnectTaskRunning: " + running);
                // A run that finds another already running, or finds the client no longer
                // connecting, only logs and returns.
                if (!running && connectState == CONNECTION_STATE_CONNECTING) {
                    NioSocketConnector currentConnector = connector;
                    msgSession = null;
                    running = true;
                    if (commandTask == null) {
                        commandTask = new SendCommandTask(8);
                    }
                    IoSession session = createSession();
                    HashMap<Socket, Boolean> sockets = new HashMap<Socket, Boolean>();
                    int failedReason;
                    boolean connected;
                    if (session != null) {
                        sockets = createSockets();
                        if (sockets != null && sockets.size() == 7) {
                            failedReason = 0;
                            connected = true;
                        } else {
                            Log.e(TAG, "run in ConnectRunnable, createSockets failed! sockets: " + sockets);
                            failedReason = -5;
                            connected = false;
                        }
                    } else {
                        Log.e(TAG, "run in ConnectRunnable, createSession failed, mMsgSession == null");
                        failedReason = -3;
                        connected = false;
                    }
                    Handler handler = asyncHandler;
                    if (connected) {
                        Log.i(TAG, "run in ConnectRunnable, connect success");
                        setSession(session);
                        setSockets(sockets);
                        resumeMtpTransfer();
                        connectState = CONNECTION_STATE_CONNECTED;
                        Log.i(TAG, "run in ConnectRunnable, mConnectState = CONNECTION_STATE_CONNECTED");
                        if (handler != null) {
                            Log.i(TAG, "run in ConnectRunnable, connect success");
                            handler.obtainMessage(MSG_INIT_COMPLETED, 0, 0).sendToTarget();
                        }
                        Log.i(TAG, "run in ConnectRunnable, ConnectTask waitClose...");
                        awaitSessionClosed(msgSession);
                        Log.i(TAG, "run in ConnectRunnable, ConnectTask closing...");
                    } else {
                        Log.i(TAG, "run in ConnectRunnable, connect failed, failedReason = " + failedReason);
                        if (handler != null) {
                            // On failure, pending handler messages are dropped before
                            // MSG_CONNECT_FAILED is posted, so that message is handled next.
                            handler.removeCallbacksAndMessages(null);
                            handler.obtainMessage(MSG_CONNECT_FAILED, failedReason, 0, null).sendToTarget();
                        }
                        if (failedReason == -3) {
                            StatisticsUtils.addOp(new StatisticsUtils.OpFlow(392).setIsKeyOp(true));
                            StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext());
                        } else if (failedReason == -5) {
                            StatisticsUtils.addOp(new StatisticsUtils.OpFlow(394).setIsKeyOp(true));
                            StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext());
                        }
                    }
                    // Reached once the session has closed or connecting failed: the state becomes
                    // STOPPED unless a new connect has already set CONNECTING, and the connector
                    // captured at the start is disposed.
                    msgSession = null;
                    running = false;
                    if (connectState != CONNECTION_STATE_CONNECTING) {
                        connectState = CONNECTION_STATE_STOPPED;
                    }
                    currentConnector.dispose();
                    return;
                }
                Log.w(TAG, "run in ConnectRunnable, return, mConnectTaskRunning = " + running + ", mConnectState ="
                        + connectState);
            }
        }

        /**
         * Retries while the client is connecting: each attempt reads the Wi-Fi DHCP server
         * address, connects to port 8939 and waits. A RuntimeIoException adds a 1.5 s pause, and
         * the loop stops after the sixth failed attempt or once the state leaves CONNECTING,
         * returning null in those cases.
         */
        private IoSession createSession() {
            int retryCount = 0;
            IoSession session = null;
            while (connectState == CONNECTION_STATE_CONNECTING) {
                try {
                    DhcpInfo dhcpInfo = ((WifiManager) BackupRestoreApplication.getAppContext().getApplicationContext()
                            .getSystemService("wifi")).getDhcpInfo();
                    if (dhcpInfo != null) {
                        serverIp = Formatter.formatIpAddress(dhcpInfo.serverAddress);
                    }
                    ConnectFuture future = connector.connect(new InetSocketAddress(serverIp, DEFAULT_PORT));
                    future.awaitUninterruptibly();
                    session = future.getSession();
                    if (session != null) {
                        Log.i(TAG, "createSession success");
                        break;
                    }
                    Log.w(TAG, "createSession, localSession == null");
                } catch (RuntimeIoException e) {
                    Logger2.i(TAG, "createSession RuntimeIoException :" + e.getMessage());
                    Log.w(TAG, "createSession, Exception on Creating sessions.");
                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException e1) {
                        Logger2.i(TAG, "createSession InterruptedException :" + e1.getMessage());
                    }
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(388).setIsKeyOp(true));
                    StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext());
                }
                retryCount++;
                if (msgSession == null) {
                    Log.w(TAG, "createSession, Retry create sessions init connect, Retry: " + retryCount + " (max 5)");
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(393).setIsKeyOp(true));
                    StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext());
                }
                if (retryCount > MAX_COUNT_FAIL) {
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(392).setIsKeyOp(true));
                    StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext());
                    break;
                }
            }
            Log.i(TAG, "createSession, while over mConnectState = " + connectState);
            return session;
        }

        /**
         * Opens six normal sockets and one priority socket to port 8940, each with a 10 s connect
         * timeout. Any IOException discards the partial set and retries after 1.5 s, and null is
         * returned after the sixth failure. If the state leaves CONNECTING first, the map returned
         * is not full, which run treats as failure -5.
         */
        private HashMap<Socket, Boolean> createSockets() {
            HashMap<Socket, Boolean> sockets = new HashMap<Socket, Boolean>();
            // Cleared here so that after an earlier destroy the queues accept packets again and
            // the new socket loops keep running.
            sendTaskQuited = false;
            int retryCount = 0;
            while (connectState == CONNECTION_STATE_CONNECTING) {
                if (sockets.size() != 0) {
                    sockets.clear();
                }
                try {
                    for (int i = 0; i < 6; i++) {
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(serverIp, 8940), 10000);
                        sockets.put(socket, false);
                        Log.i(TAG, "createSockets, create normal socket " + i + "port" + socket.getPort() + " localport"
                                + socket.getLocalPort() + " connect OK!");
                    }
                    for (int i = 0; i < 1; i++) {
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(serverIp, 8940), 10000);
                        sockets.put(socket, true);
                        Log.i(TAG, "createSockets, create priority socket " + i + "port" + socket.getPort() + " localport"
                                + socket.getLocalPort() + " connect OK!");
                    }
                } catch (IOException e) {
                    Log.w(TAG, "createSockets, Exception on create sockets!");
                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException e1) {
                        Logger2.i(TAG, "createSockets InterruptedException :" + e1.getMessage());
                    }
                    if (e instanceof SocketTimeoutException) {
                        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(395).setIsKeyOp(true));
                        StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext());
                    } else {
                        StatisticsUtils.addOp(new StatisticsUtils.OpFlow(396).setIsKeyOp(true));
                        StatisticsUtils.saveKey(BackupRestoreApplication.getAppContext());
                    }
                    retryCount++;
                    Log.i(TAG, "createSockets, Retry create Sockets.");
                    if (retryCount > MAX_COUNT_FAIL) {
                        return null;
                    }
                    continue;
                }
                break;
            }
            Log.i(TAG, "createSockets, while over mConnectState = " + connectState);
            return sockets;
        }
    }

    /**
     * One failed-file record serialized by Gson under these field names when uploadSendFailedFiles
     * saves them.
     */
    private static class SendFailedFileInfo {
        String mPath;
        boolean mIsExist;
        long mSize;
        String mFailReason;
    }
}
