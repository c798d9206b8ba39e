package com.oplus.melsaren.file.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.clone.stats.DcsEventUtil;
import app.clone.stats.PathConstants;
import app.clone.stats.SDCardUtils;

import app.remaintime.RemainTimeManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.usercenter.accountsdk.utils.GsonUtil;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.SimplePluginInfo;
import com.oplus.backuprestore.common.utils.ActivityStateChecker;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.CloseableUtils;
import com.oplus.backuprestore.compat.codebook.CodeBookCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.feature.PeldaLor;
import com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.app.ApplicationBRUtils;
import com.oplus.foundation.app.MigrationServiceConnection;
import com.oplus.foundation.utils.BigSizeDataHolder;
import com.oplus.foundation.utils.TaskExecutorManager;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.WeakReferenceHandler;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.foundation.utils.RandomPortUtils;
import com.oplus.mtp.MTPManager;
import com.oplus.mtp.MtpReceiveListener;
import com.oplus.mtp.MtpSendInfo;
import com.oplus.mtp.ProgressListener;
import com.oplus.melsaren.appexchange.ApkExchangeManager;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.connect.manager.ConnectManager2;
import com.oplus.melsaren.db.MelsaRenDatabase;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.feature.RandomPortFeature;
import com.oplus.melsaren.filter.PriorityInstallApkFilter;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.msg.TimeRule;
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.statistics.wifiEvent.WifiStatisticsManager;
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsRestoreManager;
import com.oplus.melsaren.utils.AccountUtil;
import com.oplus.melsaren.utils.AndroidDataUtils;
import com.oplus.melsaren.utils.MelsaRenMiscUtils;
import com.oplus.melsaren.utils.SessionWriteUtils;
import com.oplus.melsaren.utils.StatisticsUtils;

import app.chain.FilterChain;
import app.plugin.AbsPluginProcessor;
import app.transfer.db.UpdatePath;
import app.debug.MigrateFile;
import app.debug.PathMigrateManager;
import app.untar.TarFileTaskManager;
import app.untar.UnTarFileTaskManager;
import crypto.AgreementKeyUtil;
import crypto.CryptoUtils;
import mtp.UsbStateReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.filter.logging.LogLevel;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.util.ConcurrentHashSet;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件传传输
 */
@SuppressLint("LogConditional")
public class FileTransferServer extends BaseFileTransfer implements ProgressListener, MtpReceiveListener {
    /**
     * 距离上次确认多少纳秒
     */
    public static final long CONFIRM_INTERVAL_NANOS = 2000000000L; // 2s

    /**
     * When mConfirmCheck is above this value, the CONFIRM_INDEX_MSG case sends a confirm packet
     * even if CONFIRM_INTERVAL_NANOS has not yet passed since the last one.
     */
    public static final int MAX_PENDING_COUNT = 50;

    /**
     * Period of the self-reposting CONFIRM_INDEX_MSG. The map is checked every 500 ms, but a
     * packet goes out only once more than 2 s have passed since the last send, so at most about
     * one confirm per 2 s is written.
     */
    public static final int CONFIRM_INDEX_INTERVAL_MS = 500;

    /**
     * One shared Gson used to serialize the app list, the plugin list and the confirm-index map.
     */
    public static final Gson GSON = new Gson();

    /**
     * 接收缓冲区大小
     */
    public static final int BUFFER_SIZE = 2097120;

    public static final String LOG_TAG = "FileServer";

    /**
     * @see #mStartTimes
     */
    public static final int MAX_START_RETRY_COUNT = 5;
    /**
     * Delay before startInner reposts MSG_START_FILE_SERVER after a failed attempt to bind the
     * data socket or the MINA acceptor.
     */
    public static final int RETRY_DELAY_MS = 5000;
    public static final int SERVER_RESTART_DELAY_MS = 5000;
    /**
     * Reason codes passed to fireSocketBroken. They arrive as msg.arg1 of MSG_SOCKET_BROKEN and go
     * on to onConnectionException; getString uses -4 for a bad string length.
     */
    public static final int REASON_SESSION_LOST = -2;
    public static final int REASON_KEEP_ALIVE_TIMEOUT = -1;
    public static final int STATE_IDLE3 = 0;

    /**
     * Flag bit tested with hasFlag. A file with this bit is handed to UnTarFileTaskManager once
     * complete and is skipped if that manager already holds its path; files without it may be
     * tracked in mLargeFilePaths instead.
     */
    public static final int FILE_FLAG_TAR_FILE = 1024;

    public static final boolean DEBUG_LOG_ENABLED = false;

    public static final int MSG_SERVER_SESSION_CLOSE = 4;

    /**
     * Message obj is a Boolean that startInner receives as needNewPort; startFileServer sends
     * false and the retry path may send true.
     */
    public static final int MSG_START_FILE_SERVER = 1;

    public static final int MSG_STOP_FILE_SERVER = 2;

    /**
     * Message obj is the Packet to write and arg1 is the request id; the write happens on the
     * handler thread through writePacket.
     */
    public static final int MSG_WRITE_PACKET = 3;

    public static final int MSG_CLOSE_SESSION = 4;

    /**
     * Posted by MinaIoHandler when command 0 arrives; obj carries that command's params, which are
     * parsed as the crypto configuration before onConnected runs.
     */
    public static final int MSG_CONNECTED = 5;

    /**
     * Message obj is a PacketCommand, either decoded by MINA or built locally by SaveFileTask; its
     * params may still be encrypted when bit 256 is set.
     */
    public static final int MSG_RECEIVED_PACKET = 6;

    public static final int MSG_SENT_PACKET = 7;

    /**
     * Message obj is the FileInfo of a fully received file, or of a zero-length or skipped file.
     */
    public static final int MSG_SAVE_FILE = 8;

    /**
     * Message arg1 is the disconnect reason. The handler acts only while mConnected is true, so
     * repeated breaks after the first one are dropped.
     */
    public static final int MSG_SOCKET_BROKEN = 10;

    /**
     * Self-reposting tick that flushes mSocketConfirmMap to the peer. Command 0 starts it, and
     * prepareReconnect or stopInner stops it.
     */
    public static final int CONFIRM_INDEX_MSG = 11;

    public static final int SEND_MTP_STATE_MSG = 12;

    public static final int MTP_SUPPORT_CHECK_MSG = 13;

    /**
     * Delay after onConnected before MTP_SUPPORT_CHECK_MSG tests MTP support and starts the USB
     * reader.
     */
    public static final long MTP_CHECK_DELAY_MS = 1000L;

    /**
     * Lazily created singleton. It is volatile so the double-checked locking in getInstance
     * publishes a fully built object.
     */
    public static volatile FileTransferServer sSockServer = null;

    /**
     * Sessions that have delivered a type-8192 file-info packet through MINA; the code here only
     * ever adds to it.
     */
    public final ConcurrentLinkedDeque<IoSession> mSessions = new ConcurrentLinkedDeque<>();
    /**
     * 记录 SaveFileTask数量
     */
    public final ArrayList<SaveFileTask> mSaveFileTasks = new ArrayList<>(7);
    /**
     * Cached pool that runs one SaveFileTask per accepted data socket and is also handed to the
     * MTP reader in updateMtpServer; threads are named SaveFileTask1, SaveFileTask2 and so on.
     */
    public final ExecutorService mSaveFileExecutor =
            Executors.newCachedThreadPool(new ThreadFactory() {

                // Counter for thread names, pre-incremented so the first thread gets suffix 1.
                public int mThreadNum;

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "SaveFileTask" + (++mThreadNum));
                }
            });

    /**
     * Paths of completed non-tar files larger than the small-file threshold. If the same path is
     * received again, its bytes are not added to RemainTimeManager a second time. Several
     * SaveFileTask threads write to it, hence the concurrent set; it is cleared on start and on
     * stop.
     */
    public final ConcurrentHashSet<String> mLargeFilePaths = new ConcurrentHashSet<String>();
    /**
     * Maps a sender socket index to the indexes received on it, for example {3:[1,2]} after two
     * files from socket 3. Gson turns the Integer keys into strings, so this is sent as
     * {"3":[1,2]}. Every access is on the handler thread, so a plain HashMap is used.
     */
    @SuppressLint("UseSparseArrays")
    public final HashMap<Integer,ArrayList<Integer>> mSocketConfirmMap = new HashMap<>();

    /**
     * Read once at construction; it decides whether createNewFile also runs chmodFile on files in
     * system directories.
     */
    public final boolean mIsEnableSessionWrite= SessionWriteManagerCompat.getInstance().isSupportSession();
    /**
     * Opened and bound in startInner; the accept thread blocks on it, and closeSocketServer closes
     * it together with mServerSocket.
     */
    public ServerSocketChannel mServerSocketChannel;
    public ServerSocket mServerSocket;
    /**
     * socket server的启动次数。
     * 在尝试启动server的时候，当设置启动第三次以上，选一个不同的 Mina端口
     */
    public int mStartTimes = 0;
    /**
     * Set true only after both the data socket and the MINA acceptor are bound. The SaveFileTask
     * loops and the accept thread stop once it turns false.
     */
    public volatile boolean mSocketServerStarted;// socket server是否正常启动，和文件传输对应
    public volatile boolean mFileSocketServerRunning;// mFileSocketServer是否正常启动，和文件传输对应
    /**
     * Set by MSG_CONNECTED and cleared by the first MSG_SOCKET_BROKEN; SEND_MTP_STATE_MSG is
     * dropped while it is false. It is only touched on the handler thread.
     */
    public boolean mConnected;
    public FileSocketAcceptThread mFileSocketServer;
    public NioSocketAcceptor mMinaServer;
    public boolean mIsP2pConnected = false; // 是否正在进行P2P连接
    public boolean mIsCryptoAuthenticated = false; // 密钥是否通过验证
    /**
     * Runs receiveOneFile off the handler thread. It is created lazily in startFileServer and shut
     * down in stopInner; while it is null, MSG_SAVE_FILE drops the file and records no confirm
     * index.
     */
    public FileWorkManager mWorkManager;
    public PriorityInstallApkFilter mInstallApkFilter;
    /**
     * SaveFileTask 序号
     */
    public int mSocketIndex = 0;
    /**
     * Decides whether new SaveFileTasks register OP_WRITE along with OP_READ. Command 10 clears it
     * and switches live tasks to read-only; startFileServer sets it back to true only when the
     * WifiAp source is 1.
     */
    public boolean mIsEnableWriteAbility = true;
    /**
     * Pre-incremented for each accepted socket and used only in the task tag; closeSockets does
     * not reset it the way it resets mSocketIndex.
     */
    public int mFileIndexInSocket = 0;

    /**
     * 最近一次确认发送的时间
     */
    public long mLastConfirmTime;
    /**
     * 确认包检测频率
     */
    public int mConfirmCheck;

    /**
     * Wraps the plugin processor; the base class keeps it as processor for contexts, plugins and
     * the filter chain.
     */
    public FileTransferServer(AbsPluginProcessor processor) {
        super(processor);
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * 插件的Server端操作
     */
    public static FileTransferServer getInstance(AbsPluginProcessor processor) {
        // Double-checked creation. If called with a null processor before any instance exists,
        // this returns null; once an instance exists, later processor arguments are ignored.
        if (sSockServer == null) {
            synchronized (FileTransferServer.class) {
                if (sSockServer == null && processor != null) {
                    sSockServer = new FileTransferServer(processor);
                }
            }
        }
        return sSockServer;
    }

    /**
     * Runs on the work manager thread. It builds a FileMessage from the received FileInfo, copies
     * every extra-info entry into it and dispatches it through the processor's filter chain. If
     * dispatch throws, the error goes to dispatchError with null message arguments; with no filter
     * chain the file is not dispatched.
     */
    private void receiveOneFile(FileInfo fileInfo) {
        if (TransferDebugFlags.detailsLogEnabled) {
            BackupLogger.v(LOG_TAG, "receiveOneFile" + fileInfo);
        }
        FileMessage message = messageFactory.createFileMessage(fileInfo.getFile(), fileInfo.getTargetPath(), null,
                VersionUtils.getPairedPackageName(), fileInfo.getSource());
        message.setFileInfo(fileInfo);
        Map<String, String> extraInfo = fileInfo.getExtraInfo();
        if (extraInfo != null) {
            for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                message.putExtra(entry.getKey(), entry.getValue());
            }
        }
        FilterChain filterChain = processor.getFilterChain();
        Context context = processor.getContext();
        if (filterChain != null) {
            try {
                filterChain.dispatchMessage(message, context);
            } catch (Exception e) {
                filterChain.dispatchError(null, null, context, e);
            }
        }
    }

    @Override
    public void sendCommand(int code, String params, int requestId, final Parcelable parcelable) {
        // Without a parcelable this goes through sendMessage, which sets no encryption flag. With
        // one, the command is marked for encryption only after command 4020 has set
        // mIsCryptoAuthenticated. Both paths end in writeCommand, which posts to the handler.
        if (parcelable == null) {
            sendMessage(code, params, requestId);
        } else {
            BackupLogger.d(LOG_TAG, "write add parcelable");
            PacketCommand cmd = new PacketCommand(code, params, requestId);
            cmd.setParcelable(parcelable);
            cmd.setShouldEncrypt(mIsCryptoAuthenticated);
            writeCommand(cmd, requestId);
        }
    }

    /**
     * 关闭mina服务器
     */
    public final void closeMinaServer() {
        // Exceptions are logged, not thrown, so releaseFileServer always goes on to close the
        // sockets. mMinaServer keeps its reference, and startInner replaces it on the next
        // attempt.
        if (mMinaServer != null) {
            try {
                BackupLogger.i(LOG_TAG, "closeMinaServer.");
                mMinaServer.getFilterChain().clear();
                mMinaServer.unbind();
                mMinaServer.dispose();
            } catch (Exception e) {
                BackupLogger.e(LOG_TAG, "closeMinaServer exception. " + e.getMessage());
            }
        }
        BackupLogger.i(LOG_TAG, "closeMinaServer end");
    }

    /**
     * 关闭 FileSocketServer
     */
    public final void closeSocketServer() {
        // Closing the channel makes a blocked accept() in the accept thread throw. The interrupt
        // sets that thread's isInterrupted flag, so its loop exits instead of calling accept
        // again.
        if (mServerSocket != null) {
            try {
                BackupLogger.i(LOG_TAG, "closeSocketServer.");
                mServerSocket.close();
            } catch (Exception e) {
                BackupLogger.e(LOG_TAG, "closeSocketServer exception. " + e.getMessage());
            }
        }
        if (mServerSocketChannel != null) {
            try {
                BackupLogger.i(LOG_TAG, "closeSocketServer ServerSocketChannel.");
                mServerSocketChannel.close();
            } catch (Exception e) {
                BackupLogger.e(LOG_TAG, "closeSocketServer ServerSocketChannel exception. " + e.getMessage());
            }
        }

        if (mFileSocketServer != null) {
            try {
                if (mFileSocketServer.isAlive()) {
                    BackupLogger.i(LOG_TAG, "closeSocketServer interrupt server thread.");
                    mFileSocketServer.interrupt();
                }
            } catch (Exception e) {
                BackupLogger.e(LOG_TAG, "closeSocketServer interrupt server thread exception. " + e.getMessage());
            }
        }

        mFileSocketServer = null;
    }

    /**
     * 关闭所有的socket
     */
    public final synchronized void closeSockets() {
        // Holds this object's lock and then the task-list lock, the same list lock
        // SaveFileTask.run takes when it removes itself. Each task is stopped (waking its
        // selector) and its channel closed, so threads blocked in select or read return. Resetting
        // mSocketIndex makes the next accepted task id 1.
        BackupLogger.i(LOG_TAG, "closeSockets");
        synchronized (mSaveFileTasks) {
            // 把所有SaveFileTask停止并清空
            if (mSaveFileTasks.size() > 0) {
                BackupLogger.d(LOG_TAG, "closeSockets mSaveFileTasks size = " + mSaveFileTasks.size());
                for (SaveFileTask task : mSaveFileTasks) {
                    task.stop();
                    CloseableUtils.closeAll(task.getSocketChannel());
                }
                mSaveFileTasks.clear();
                mSocketIndex = 0;
            } else {
                BackupLogger.w(LOG_TAG, "no sockets. no need to close.");
                mSocketIndex = 0;
            }
        }
    }

    /**
     * Returns the createNewFileIgnoreExist result. chmodFile runs only when that succeeded, the
     * file is in a system directory and session write is supported; a chmod failure is logged and
     * does not change the result.
     */
    public final boolean createNewFile(File file, boolean isSystemFile) throws Exception {
        boolean rst = FileUtils.createNewFileIgnoreExist(file);
        if (rst && isSystemFile && mIsEnableSessionWrite) {
            try {
                SessionWriteManagerCompat.getInstance().chmodFile(file);
            } catch (Exception e) {
                BackupLogger.w(LOG_TAG, "createNewFile chmodFile fail");
            }
        }
        return rst;
    }

    @Override
    public String getCipherKey(String connectId) {
        // Delegates to CryptoUtils, which derives the key from the connection id.
        return CryptoUtils.encryptReceivedData(connectId);
    }

    /**
     * Clears dest, then reads length bytes from src (advancing src's position), XORs each with
     * 0x10 into dest, and flips dest so it is ready for a channel write. For example, byte 0x41
     * becomes 0x51. dest must hold at least length bytes; the caller passes a 1 MiB buffer and
     * never more than 1 MiB.
     */
    public final ByteBuffer xorDecode(ByteBuffer src, int length, ByteBuffer dest) {
        ((Buffer) dest).clear();
        for (int i = 0; i < length; i++) {
            dest.put((byte) (src.get() ^ 0x10));
        }
        ((Buffer) dest).flip();
        return dest;
    }

    /**
     * 处理文件接收接口
     *
     * @param info 文件信息
     */
    public void handleMtpFileRead(@NotNull MtpSendInfo info, boolean isResend, File file) {
        // Received bytes count toward remaining-time progress only on first delivery, so a resent
        // file is not counted twice. Tar-flagged files are then queued for extraction together
        // with the local file.
        if (!isResend) {
            RemainTimeManager.addReceivedBytes(info.getMLength(), true);
        }
        if (FileInfo.isUntarFlag(info.getMFlag())) {
            BackupLogger.d(LOG_TAG, "onOneFileReadByMtp addUnTarFile len=" + info.getMLength());
            UnTarFileTaskManager.getInstance().addMtpFile(info, file);
        }
    }

    @Override
    public PriorityInstallApkFilter createInstallApkFilter(AbsPluginProcessor processor) {
        // The filter is created once and reused. Each call reconfigures app-data transfer from the
        // version handshake and resets it, so a new session starts with fresh filter state.
        if (mInstallApkFilter == null) {
            mInstallApkFilter = new PriorityInstallApkFilter(processor);
        }
        mInstallApkFilter.setTransferAppData(VersionUtils.isBothSupportBit2000());
        mInstallApkFilter.reset();
        return mInstallApkFilter;
    }

    /**
     * 通知连接断开
     *
     * @param reason 断开原因
     */
    public void fireSocketBroken(int reason) {
        // Posts MSG_SOCKET_BROKEN for the handler thread, then tears down the session and data
        // sockets right away on the calling thread, which may be a MINA I/O thread or a
        // SaveFileTask thread.
        BackupLogger.d(LOG_TAG, "fireSocketBroken, reason = " + reason);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SOCKET_BROKEN, reason, 0, null));
        }
        prepareReconnect();
    }

    /**
     * @return 是否在进行P2P连接
     */
    public boolean isP2pConnected() {
        return mIsP2pConnected;
    }

    /**
     * Reads a 4-byte big-endian length and then that many UTF-8 bytes. For example, prefix 5
     * followed by "hello" returns "hello" and advances the position by 9. Returns null if fewer
     * bytes remain than announced, though the length int is already consumed. Only lengths 1 to
     * 10239 are accepted; any other length reports a broken socket with reason -4.
     */
    public final String getString(ByteBuffer buffer) {
        int len = buffer.getInt();
        if (TransferDebugFlags.detailsLogEnabled) {
            BackupLogger.v(LOG_TAG, "getString, length = " + len + ", in.remaining() = "
                    + buffer.remaining());
        }
        if (buffer.remaining() < len) {
            BackupLogger.w(LOG_TAG, "getString, insufficient data in buffer. Required: " + len
                    + ", Available: " + buffer.remaining());
            return null;
        }
        final int maxLength = 10240;
        if (len > 0 && len < maxLength) {
            byte[] strBytes = new byte[len];
            buffer.get(strBytes);
            return new String(strBytes, StandardCharsets.UTF_8);
        }
        BackupLogger.w(LOG_TAG, "getString, error length =" + len);
        fireSocketBroken(-4);
        return null;
    }

    public final void notifyUsbState(int curState, int totalState) {
        // Does nothing when the version handshake ruled out MTP. A total state of 2 additionally
        // reports a usb_state_change statistics event before the state reaches the filter chain.
        if (!isMtpSupported()) {
            return;
        }
        if (totalState == 2) {
            Map<String, String> mapValue = new HashMap<>();
            mapValue.put("state", "2");
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "usb_state_change", mapValue);
        }
        FilterChain filterChain = processor.getFilterChain();
        if (filterChain != null) {
            filterChain.dispatchStateChanged(curState, totalState, BackupRestoreApplication.getAppContext());
        }
    }

    @Override
    public void onConnected() {
        // Runs on the handler thread after MSG_CONNECTED. It sends the app list as command 1048
        // and the plugin list as command 1050. The 1068 network-state command follows later, from
        // the account-id callback. The random-port feature value is refreshed before
        // super.onConnected runs, and only when the AP is not busy and no P2P link is in use.
        BackupLogger.i(LOG_TAG, "onConnected");

        Context context = processor.getContext();
        AgreementKeyUtil.initKeyPair();
        JSONObject accountConfig = AgreementKeyUtil.getPairingInfo();

        setAppScanCallback(messageFactory.createCommand(1048,
                GSON.toJson(ApplicationBRUtils.getSimpleAppInfoList(context))));
        List<PluginInfo> pluginInfoList = processor.getPlugins();
        List<SimplePluginInfo> infoList = new ArrayList<>();
        // Copies each PluginInfo into a SimplePluginInfo, so only these identifying fields reach
        // the JSON sent as 1050.
        for (PluginInfo item: pluginInfoList) {
            SimplePluginInfo simpleInfo = new SimplePluginInfo();
            simpleInfo.setClassName(item.getClassName());
            simpleInfo.setOfficialOSSupport(item.isOfficialOSSupport());
            simpleInfo.setPackageName(item.getPackageName());
            simpleInfo.setParentID(item.getParentID());
            simpleInfo.setThirdSupport(item.isThirdSupport());
            simpleInfo.setUniqueID(item.getUniqueID());
            simpleInfo.setUpgradeID(item.getUpgradeID());
            simpleInfo.setVersion(item.getVersion());
            infoList.add(simpleInfo);
        }
        setAppScanCallback(messageFactory.createCommand(1050, GSON.toJson(infoList)));
        AccountUtil.requestAccountId(context, message -> sendNetworkState(context, accountConfig, message));

        if (!WifiAp.getInstance().isApBusy() && !mIsP2pConnected ) {
            Version version = VersionUtils.getLocalVersion();
            if (version != null) {
                RandomPortFeature feature = RandomPortFeature.INSTANCE;
                feature.setValue(feature.createRandomPort());
                version.setFeatureConfig(FeatureConfig.getFeatureConfig());
            }
        }

        // Any pending MTP support check is removed first, so only one check runs, 1 s after the
        // latest connect.
        super.onConnected();
        connectionState = 2;
        if (handler != null) {
            handler.removeMessages(MTP_SUPPORT_CHECK_MSG);
            handler.sendEmptyMessageDelayed(MTP_SUPPORT_CHECK_MSG, MTP_CHECK_DELAY_MS);
        }
    }

    public void initCryptConfig(String cryptoConfig) {
        // A null or empty config clears cipherCommandIds, so no command ids stay listed for
        // encryption. Otherwise it needs at least 4 fields: field 0 goes with both the key (field
        // 1, hex) and the IV (field 2, hex), and field 3 is a JSON integer list added to
        // cipherCommandIds. With fewer fields the method returns and keeps the previous ids; a
        // JSON error is logged after the key and IV are already set.
        if (!TextUtils.isEmpty(cryptoConfig)) {
            String[] args = MessageFactory.splitArgs(cryptoConfig);
            if(args == null || args.length < 4) {
               return;
            }
            String publicKeyHex = args[1];
            String initVectorHex = args[2];
            CryptoUtils.initReceiveKey(publicKeyHex, args[0]);
            CryptoUtils.initReceiveIv(initVectorHex, args[0]);
            try {
                BackupLogger.d(LOG_TAG, "initCryptConfig msg " + args[3]);
                List<Integer> list = new Gson().fromJson(args[3], new TypeToken<List<Integer>>() {
                }.getType());
                cipherCommandIds.addAll(list);
            } catch (Exception e) {
                BackupLogger.e(LOG_TAG, "initCryptConfig " + e.getMessage());
            }
        } else {
            cipherCommandIds.clear();
        }
    }

    /**
     * Runs from the account-id callback and sends command 1068 with five arguments: connect or
     * disconnect, the account id, this phone's login state, the pairing public key and whether the
     * activity is active. If the pairing info lacks oval_pair_pub, a JSONException is logged and
     * nothing is sent.
     */
    public final void sendNetworkState(Context context, JSONObject accountConfig, String accountId) {
        String networkState = "disconnect";
        if (ConnectManager2.getInstance().isConnected()) {
            networkState = "connect";
        }
        boolean newPhoneLoginState = AccountUtil.isAccountLoggedIn(context);
        boolean isP1Status = ActivityStateChecker.INSTANCE.isActive(context);
        try {
            setAppScanCallback(messageFactory.createCommandWithArgs(1068, new String[]{networkState,
                    accountId, String.valueOf(newPhoneLoginState),
                    accountConfig.getString("oval_pair_pub"), String.valueOf(isP1Status)}));
            BackupLogger.d(LOG_TAG, "networkState: " + networkState + " accountId: " + accountId
                    + " new phone login state: " + newPhoneLoginState + " olva_pair_pub : "
                    + accountConfig.getString("oval_pair_pub").isEmpty());
        } catch (JSONException e) {
            BackupLogger.error(LOG_TAG, "onConnected " + e.getMessage());
        }
    }

    @Override
    public void onVersionConfirm(Version localVersion, Version version) {
        // Once the version handshake shows MTP is not usable, the MTP manager is released so no
        // USB reader keeps running.
        super.onVersionConfirm(localVersion, version);
        if (!isMtpSupported()) {
            MTPManager.getInstance().release();
        }
    }

    /**
     * 连接异常
     */
    public synchronized void prepareReconnect() {
        // Stops the confirm tick and closes the MINA session and every data socket, but both
        // listening servers stay bound so the peer can reconnect. The next command 0 restarts the
        // confirm tick.
        BackupLogger.i(LOG_TAG, "prepareReconnect, close Sessions and Sockets.");
        if (handler != null) {
            handler.removeMessages(CONFIRM_INDEX_MSG);
        }
        closeMinaSession();
        closeSockets();
    }

    @Override
    public void receiveOnePacketCommand(PacketCommand cmdObj) {
        // Runs on the handler thread. Command 1052 is answered with 1053 before the base class
        // sees the command; every other code listed here is handled after
        // super.receiveOnePacketCommand.
        int command = cmdObj.getCommand();
        String params = cmdObj.getParams();
        if (1052 == command) {
            if (params != null) {
                BackupLogger.d(LOG_TAG, "receiveOnePacketCommand CODE_COOK_SECURE_PARAM secure param key length:" + params.length());
            } else {
                BackupLogger.d(LOG_TAG, "receiveOnePacketCommand CODE_COOK_SECURE_PARAM secure param key : null");
            }
            String result = CodeBookCompat.getInstance().fetchNewPhonePublicKey(params);
            BackupLogger.d(LOG_TAG, "receiveOnePacketCommand CODE_COOK_SECURE_PARAM get publicKey length:" + result.length());
            setAppScanCallback(messageFactory.createCommand(1053, result));
        }

        super.receiveOnePacketCommand(cmdObj);

        if (1000 == command) {
            // For command 1000 on a supported device, the brand string and the Base64-encoded
            // third-party config go back as command 1056.
            if (SettingItemsRestoreManager.getInstance().isDeviceSupported(false, true)) {
                String originConfig = SettingItemsRestoreManager.getInstance().fetchThirdConfig();
                setAppScanCallback(messageFactory.createCommandWithArgs(1056, new String[]{
                        SettingItemsRestoreManager.getInstance().getBrandString(), MelsaRenMiscUtils.encodeBase64(originConfig, false, false)}));
            }
        } else if (3001 == command) {
            BackupLogger.d(LOG_TAG, "receiveOnePacketCommand MSG_MTP_TRANSFER_LIST " + params);
            // Command 3001 carries one MtpSendInfo as JSON, which is queued on the MTP manager.
            MtpSendInfo item = GsonUtil.fromJson(params, MtpSendInfo.class);
            MTPManager.getInstance().enqueueSendInfo(item);
        } else if (3000 == command) {
            BackupLogger.d(LOG_TAG, "receiveOnePacketCommand MSG_MTP_STATE_STATE_CHANGED " + params);
            // Command 3000 needs two integers, current and total USB state, in the same two-value
            // form this class sends in SEND_MTP_STATE_MSG.
            String[] allValues = CommandMessage.splitArgs(params);
            if (allValues == null || allValues.length < 2) {
                return;
            }
            notifyUsbState(Integer.parseInt(allValues[0]), Integer.parseInt(allValues[1]));
        } else if (1059 == command) {
            String[] allValues = CommandMessage.splitArgs(params);
            BackupLogger.d(LOG_TAG, "receiveOnePacketCommand MSG_ESTIMATE_TIME_RULE " + allValues[0]);
            // The peer's time rule comes from the first argument. It is applied only when a local
            // rule exists for this device model, and then the newer of the two wins.
            TimeRule timeRule = new Gson().fromJson(allValues[0], TimeRule.class);
            TimeRule newTimeRule = MelsaRenFeatureConfig.getTimeRule(Build.MODEL);
            if (newTimeRule != null) {
                RemainTimeManager.setTimeRule(newTimeRule.compareAndReturnNewer(timeRule));
            }
        } else if (1061 == command) {
            BackupLogger.d(LOG_TAG, "receiveOnePacketCommand MSG_OLD_PHONE_SCAN_DETAIL " + params);
            // Commands 1061, 1062 and 1063 forward their raw params as the info field of three
            // different statistics events.
            Map<String, String> scanDetailMap = new HashMap<>();
            scanDetailMap.put("info", params);
            StatisticsUtils.uploadInfoMap("old_phone_scan_info", scanDetailMap);
        } else if (1062 == command) {
            Map<String, String> scanDetailMap = new HashMap<>();
            scanDetailMap.put("info", params);
            StatisticsUtils.uploadInfoMap("old_phone_start_clone_info", scanDetailMap);
        } else if (1063 == command) {
            BackupLogger.d(LOG_TAG, "receiveOnePacketCommand MSG_OLD_PHONE_PERFORMANCE_SAMPLING " + params);
            Map<String, String> scanDetailMap = new HashMap<>();
            scanDetailMap.put("info", params);
            StatisticsUtils.uploadInfoMap("old_phone_performance_sampling", scanDetailMap);
        } else if (1069 == command) {
            String[] allValues = CommandMessage.splitArgs(params);
            if (allValues != null) {
                // Field 0 is the cache key and field 1 a Base64 image. BitmapFactory returns null
                // for undecodable bytes, and that null is what gets cached.
                byte[] array = Base64.decode(allValues[1], Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                BigSizeDataHolder.INSTANCE.putCachedObject(allValues[0], decodedBitmap);
            }
        } else if (4020 == command) {
            BackupLogger.d(LOG_TAG, "receiveOnePacketCommand CRYPTO_AUTHENTICATE ");
            // After this, parcelable commands built in sendCommand are flagged for encryption, and
            // the peer's key goes to AgreementKeyUtil.
            mIsCryptoAuthenticated = true;
            AgreementKeyUtil.receivePeerKey(params);
        } else if (1085 == command) {
            BackupLogger.d(LOG_TAG, "receiveOnePacketCommand MSG_OLD_PHONE_APP_DATA_SERVICE_VERSION " + params);
            String[] allValues = CommandMessage.splitArgs(params);
            if (allValues == null || allValues.length < 1) {
                return;
            }
            Map<String, String> scanDetailMap = new HashMap<>();
            scanDetailMap.put("old_phone_appdata_service_ver", allValues[0]);
            StatisticsUtils.uploadInfoMap("event_old_phone_appdata_service_ver", scanDetailMap);
        } else if (1104 == command) {
            String[] allValues = CommandMessage.splitArgs(params);
            if (allValues.length >= 1) {
                BackupLogger.d(LOG_TAG, "receiveOnePacketCommand MSG_ACCOUNT_SSID len" + allValues[0].length());
                AccountUtil.saveAccountSsid(allValues[0]);
            }
        } else if (1094 == command) {
            BackupLogger.d(LOG_TAG, "receiveOnePacketCommand MSG_OLD_PHONE_WIFI_SOCKET_CONNECT_RESULT " + params);
            String[] allValues = CommandMessage.splitArgs(params);
            // Command 1094 needs 12 fields: fields 0 to 5 describe the old phone's Wi-Fi AP
            // connection and fields 6 to 11 its socket connection, each uploaded as its own
            // statistics event.
            if (allValues == null || allValues.length < 12) {
                return;
            }

            Map<String, String> scanDetailMap = new HashMap<>();
            scanDetailMap.put("connect_result", allValues[0]);
            scanDetailMap.put("connect_support_channel", allValues[1]);
            scanDetailMap.put("is_from", allValues[2]);
            scanDetailMap.put("connect_time_cost", allValues[3]);
            scanDetailMap.put("scan_wifi_time_cost", allValues[4]);
            scanDetailMap.put("randomID", allValues[5]);
            StatisticsUtils.uploadInfoMap("old_phone_wifi_ap_connect", scanDetailMap);

            Map<String, String> socketDetailMap = new HashMap<>();
            socketDetailMap.put("connect_result", allValues[6]);
            socketDetailMap.put("session_create_result", allValues[7]);
            socketDetailMap.put("socket_create_result", allValues[8]);
            socketDetailMap.put("connect_source", allValues[9]);
            socketDetailMap.put("connect_time_cost", allValues[10]);
            socketDetailMap.put("randomID", allValues[11]);
            StatisticsUtils.uploadInfoMap("old_phone_socket_connect", socketDetailMap);
        } else if (10 == command) {
            // Command 10 turns off write interest: live tasks are re-registered for OP_READ only,
            // and tasks accepted later register that way too.
            mIsEnableWriteAbility = false;
            if (!mSaveFileTasks.isEmpty()) {
                for (SaveFileTask task : mSaveFileTasks) {
                    task.changeSelectorMode(SelectionKey.OP_READ);
                }
            }
        }
    }

    /**
     * 释放文件服务(MINA & SocketServer)
     */
    public final synchronized void releaseFileServer() {
        // Closes in a fixed order: MINA session, MINA acceptor, data tasks, listening socket.
        // Clearing mFileSocketServerRunning ends the accept loop and makes shouldContinue return
        // false.
        BackupLogger.i(LOG_TAG, "release +");
        closeMinaSession();
        closeMinaServer();
        closeSockets();
        closeSocketServer();
        mFileSocketServerRunning = false;
        BackupLogger.i(LOG_TAG, "release -");
    }

    public void sendStringCommand(int command, @NotNull String[] strings) {
        // Builds the command from the argument array and passes it to setAppScanCallback, like the
        // other outgoing commands in this class.
        setAppScanCallback(messageFactory.createCommandWithArgs(command, strings));
    }

    /**
     * 发送最新MTP状态
     */
    public final void sendNewestMtpState() {
        // Replaces any pending state message with one that carries the current MTP state in both
        // halves, so the peer gets the latest state once.
        BackupLogger.d(LOG_TAG, "sendNewestMtpState");
        if (handler != null) {
            handler.removeMessages(SEND_MTP_STATE_MSG);
            Message msg = handler.obtainMessage(SEND_MTP_STATE_MSG);
            msg.obj = MTPManager.getInstance().getState() + "&_&" + MTPManager.getInstance().getState();
            handler.sendMessage(msg);
        }
    }

    /**
     * 启动文件传输服务
     *
     * @param isP2PConnecting 是否在进行P2P连接
     * @see #mSocketServerStarted
     */
    public synchronized void startFileServer(Boolean isP2PConnecting) {
        // Synchronized so two callers cannot both create a HandlerThread. It resets the P2P flag
        // and crypto authentication, creates the handler and work manager on first use, and clears
        // large-file tracking. mSocketServerStarted is cleared before the start message is posted,
        // so startInner does not skip the bind.
        BackupLogger.i(LOG_TAG, "start handler = " + handler + ", p2pConnected = " + isP2PConnecting);
        mIsP2pConnected = isP2PConnecting;
        // 在文件服务启动时，重置密钥验证状态
        mIsCryptoAuthenticated = false;

        if (handler == null) {
            HandlerThread thread = new HandlerThread(LOG_TAG);
            thread.start();
            Looper looper = thread.getLooper();
            handler = new FileServerHandler(this, looper);
        }

        if(mWorkManager == null) {
            mWorkManager = new FileWorkManager();
        }
        int apInitFrom = WifiAp.getInstance().getSource();
        if (apInitFrom == 1) {
            mIsEnableWriteAbility = true;
        }
        BackupLogger.i(LOG_TAG, "start handler sendEmptyMessage MSG_START_FILE_SERVER , isEnableWriteAbility:" + mIsEnableWriteAbility + " ApInitFrom:" + apInitFrom);
        mLargeFilePaths.clear();
        if (handler != null) {
            mSocketServerStarted = false;
            Message message = handler.obtainMessage(MSG_START_FILE_SERVER);
            message.obj = false;
            handler.sendMessage(message);
        }
    }

    /**
     * 启动文件服务(MINA & SocketServer)，失败时重试
     * @see #MAX_START_RETRY_COUNT
     */
    @SuppressLint("SocketBindPort")
    public final void startInner(boolean needNewPort) {
        // Runs on the handler thread. If the servers are already started, only the native app-data
        // service is started. Otherwise each attempt releases everything, binds the data socket
        // and the MINA acceptor, and reposts itself 5 s later on failure. mStartTimes goes 1, 2,
        // ... and retries continue while it is at most 5, so there are up to 6 attempts; from the
        // 4th attempt on, new ports are requested.
        BackupLogger.i(LOG_TAG, "startInner mSocketServerStarted " + mSocketServerStarted + " ,useSecondRandomPort: " + needNewPort);
        if (!mSocketServerStarted) {
            // 设置启动mina server 的起始时间
            if (mStartTimes == 0) {
                // The receive start time is taken only on the first attempt of a series, so
                // retries do not move it forward.
                RemainTimeManager.setReceiveStartTime(SystemClock.elapsedRealtime());
            }
            mStartTimes++;
            BackupLogger.i(LOG_TAG, "startInner begin. times = " + mStartTimes);
            releaseFileServer();
            boolean mServerBinded = false;
            boolean mGetMinaSessionOK = false;
            try {
                mServerSocketChannel = ServerSocketChannel.open();
                mServerSocket = mServerSocketChannel.socket();
                // 调整接收buffer大小
                mServerSocket.setReceiveBufferSize(BUFFER_SIZE);
                mServerSocket.setReuseAddress(true);
                RandomPortUtils randomPortUtils;
                try {
                    // With no gateway address the socket binds on all local interfaces; otherwise
                    // only on the gateway address. Port kind 2 is used here, port kind 1 for MINA
                    // below.
                    InetAddress localInetAddress = WifiAp.getInstance().getGatewayAddress();
                    randomPortUtils = RandomPortUtils.INSTANCE;
                    int socketPort = randomPortUtils.getRandomPort(2, needNewPort);
                    if (localInetAddress == null) {
                        mServerSocket.bind(new InetSocketAddress(socketPort));
                    } else {
                        mServerSocket.bind(new InetSocketAddress(localInetAddress, socketPort));
                    }
                } catch (Exception e) {
                    BackupLogger.e(LOG_TAG, "server bind failed. " + e.getMessage());
                    throw e;
                }
                mServerBinded = true;
                mFileSocketServer = new FileSocketAcceptThread();
                // Set before start() so the thread's loop condition already holds when run begins.
                mFileSocketServerRunning = true;
                mFileSocketServer.start();

                mMinaServer = new NioSocketAcceptor();
                mMinaServer.setHandler(new MinaIoHandler());
                try {
                    // The MINA session config uses a 4096-byte read buffer, a 10-second idle time
                    // in both directions, and linger 0, so closing a session does not wait for
                    // unsent data.
                    mMinaServer.getSessionConfig().setReadBufferSize(1 << 12);
                    mMinaServer.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 10);
                    mMinaServer.getSessionConfig().setSoLinger(0);
                } catch (Exception e) {
                    BackupLogger.e(LOG_TAG, "get session config exception. " + e.getMessage());
                    throw e;
                }
                mGetMinaSessionOK = true;

                // The keep-alive filter sends a request after 10 s of idle time and calls
                // KeepAliveTimeoutHandler if no reply comes within 30 s; idle events are still
                // forwarded to MinaIoHandler.
                KeepAliveFilter keepAliveFilter = new KeepAliveFilter(
                        new KeepAliveFactory(), IdleStatus.BOTH_IDLE);
                keepAliveFilter.setForwardEvent(true);
                keepAliveFilter.setRequestInterval(10); //10s
                keepAliveFilter.setRequestTimeout(30); //30s
                keepAliveFilter.setRequestTimeoutHandler(new KeepAliveTimeoutHandler());
                LoggingFilter loggingFilter = new LoggingFilter();
                if (TransferDebugFlags.minaEnabled) {
                    loggingFilter.setMessageSentLogLevel(LogLevel.DEBUG);
                    loggingFilter.setMessageReceivedLogLevel(LogLevel.DEBUG);
                } else {
                    loggingFilter.setMessageSentLogLevel(LogLevel.NONE);
                    loggingFilter.setMessageReceivedLogLevel(LogLevel.NONE);
                }
                // Incoming data passes through logging, then the codec that builds Packets, then
                // keep-alive, so the keep-alive factory deals with decoded packets.
                mMinaServer.getFilterChain().addLast("filter_log", loggingFilter);
                mMinaServer.getFilterChain().addLast("codec", new ProtocolCodecFilter(
                        new MinaCodecFactory()));
                mMinaServer.getFilterChain().addLast("keep_alive", keepAliveFilter);
                mMinaServer.setReuseAddress(true); //设置地址复用
                int minaPort = randomPortUtils.getRandomPort(1, needNewPort);
                InetAddress minaAddress = WifiAp.getInstance().getGatewayAddress();
                mMinaServer.setDefaultLocalAddress(minaAddress == null
                        ? new InetSocketAddress(minaPort) : new InetSocketAddress(minaAddress, minaPort));
                mMinaServer.bind();
                // Started is set only after both binds succeed. Resetting mStartTimes here means
                // uploadServerInitInfo reports 0 attempts on success.
                mSocketServerStarted = true;
                mStartTimes = 0;
                // Drops any start request queued meanwhile, for example by a second
                // startFileServer call.
                handler.removeMessages(MSG_START_FILE_SERVER);
            } catch (Exception e) {
                mSocketServerStarted = false;
                BackupLogger.e(LOG_TAG, "startInner failed. " + e.getMessage());
            }
            BackupLogger.i(LOG_TAG, "startInner end. result = " + mSocketServerStarted);
            if (mSocketServerStarted) {
                uploadServerInitInfo(true, mServerBinded, mGetMinaSessionOK);
                // Logs the MINA port and the data port joined by 0000 in a single line.
                InetSocketAddress minaServer = mMinaServer.getDefaultLocalAddress();
                if (minaServer != null) {
                    BackupLogger.v(LOG_TAG, "startInner minaP+socketP: " +
                            minaServer.getPort() + "0000" + mServerSocket.getLocalPort());
                } else {
                    BackupLogger.v(LOG_TAG,
                            "startInner defaultAddress is null!socketP:" + mServerSocket.getLocalPort());
                }
            } else {
                uploadServerInitInfo(false, mServerBinded, mGetMinaSessionOK);
            }
            // After the 3rd failed attempt, needNewPort becomes true, so the reposted attempt asks
            // getRandomPort for fresh ports.
            if (mStartTimes > 2) {
                needNewPort = true;
            }
            if (!mSocketServerStarted && mStartTimes <= MAX_START_RETRY_COUNT) {
                // 启动失败,重试
                handler.removeMessages(MSG_START_FILE_SERVER);
                Message message = handler.obtainMessage(MSG_START_FILE_SERVER);
                message.obj = needNewPort;
                handler.sendMessageDelayed(message, RETRY_DELAY_MS);
            }
        }
        // Runs after every call, including when the start was skipped or failed.
        TaskExecutorManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                AppDataServiceCompat.getInstance().startAppDataNativeService();
            }
        });
    }

    @Override
    public boolean shouldContinue() {
        // Tells the MTP side whether the data server is still running.
        return mFileSocketServerRunning;
    }

    public final void updateMtpServer() {
        // Only on ROMs that support MTP: the USB reader runs on the shared executor while the
        // accept server runs and is released otherwise. It is called when the accept thread begins
        // and on every MTP state change.
        if (RomUpdateListManager.isSupportMTP()) {
            if (mFileSocketServerRunning) {
                MTPManager.getInstance().startReader(mSaveFileExecutor, this);
            } else {
                MTPManager.getInstance().release();
            }
        }
    }

    /**
     * 停止文件传输服务
     */
    public final void stopInner() {
        // Runs on the handler thread, so the current message finishes before the looper quits and
        // the thread ends. Pending messages are removed and handler is set to null first, so posts
        // from other threads see null and are dropped. The next startFileServer builds a new
        // HandlerThread.
        BackupLogger.i(LOG_TAG, "stopInner begin.");

        MTPManager.getInstance().release();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            Looper looper = handler.getLooper();
            handler = null;
            BackupLogger.i(LOG_TAG, "stopInner, handler = null");
            if (looper != null) {
                looper.quit();
                BackupLogger.i(LOG_TAG, "stopInner, handler.getLooper().quit()");
            }
        }
        if (mWorkManager != null) {
            mWorkManager.shutdown();
            mWorkManager = null;
        }
        releaseFileServer();

        mSocketServerStarted = false;
        mFileSocketServerRunning = false;
        mStartTimes = 0;
        mLargeFilePaths.clear();
        BackupLogger.i(LOG_TAG, "stopInner end.");
    }

    public final void uploadServerInitInfo(boolean result, boolean serverBinded, boolean getMinaSession) {
        // Each boolean becomes "1" or "0". server_start_time is the attempt count, which is
        // already 0 after a successful start.
        Map<String, String> personalMap = new HashMap<>();
        String initResult = "0";
        if (result) {
            initResult = "1";
        }
        String isServerBindedResult = "0";
        if (serverBinded) {
            isServerBindedResult = "1";
        }
        String isMinaSessionGetResult = "0";
        if (getMinaSession) {
            isMinaSessionGetResult = "1";
        }
        personalMap.put("server_init_result", initResult);
        personalMap.put("server_start_time", String.valueOf(mStartTimes));
        personalMap.put("server_bind_result", isServerBindedResult);
        personalMap.put("mina_get_session_result", isMinaSessionGetResult);
        personalMap.put("randomID", String.valueOf(DcsEventUtil.getRandomId()));
        StatisticsUtils.uploadInfoMap("new_phone_server_init", personalMap);

        BackupLogger.d(LOG_TAG, "uploadServerInitInfo EVENT_NEW_PHONE_SOCKET_SERVER_INIT, initResult " +
                initResult + "isServerBindedResult " + isServerBindedResult +
                "isMinaSessionGetResult " + isMinaSessionGetResult);
    }

    /**
     * Wraps the command in a type-4096 packet and hands it to the handler thread. After stopInner
     * the handler is null and the command is dropped without error.
     */
    public final void writeCommand(PacketCommand cmd, int requestId) {
        if (handler == null) {
            if (TransferDebugFlags.generalLogEnabled) {
                BackupLogger.w(LOG_TAG, "write cmd flag, asyncHandler is null");
            }
            return;
        }
        Packet packet = new Packet(4096, cmd);
        if (TransferDebugFlags.generalLogEnabled) {
            BackupLogger.v(LOG_TAG, "write cmd flag: " + requestId + ", " + packet);
        }
        handler.sendMessage(handler.obtainMessage(MSG_WRITE_PACKET, requestId, 0, packet));
    }

    /**
     * 断开Session, 释放mina服务器资源
     *
     * @see #MSG_STOP_FILE_SERVER
     */
    @Override
    public void destroy() {
        // Only acts while a handler exists. Base cleanup runs first; then any pending stop is
        // replaced, so stopInner runs once on the handler thread.
        if (handler != null) {
            BackupLogger.i(LOG_TAG, "destroy");
            super.destroy();
            handler.removeMessages(MSG_STOP_FILE_SERVER);
            handler.sendMessage(handler.obtainMessage(MSG_STOP_FILE_SERVER));
        } else {
            BackupLogger.i(LOG_TAG, "destroy, already stopped");
        }
    }

    /**
     * The MINA write is asynchronous. Without a session (before command 0 arrives, or after it
     * closes) the packet is dropped.
     */
    public final void writePacket(Packet message) {
        if (session != null) {
            if (TransferDebugFlags.generalLogEnabled) {
                BackupLogger.v(LOG_TAG, "write msg: " + message);
            }
            session.write(message);
        }
    }

    @Override
    public void sendMessage(int command, String params, int requestId) {
        writeCommand(new PacketCommand(command, params, requestId), requestId);
    }

    @Override
    public void onProgress(int oldState, int newState) {
        if (!isMtpSupported()) {
            return;
        }

        if (oldState == newState) {
            return;
        }

        notifyUsbState(oldState, newState);

        updateMtpServer();
        if (handler != null) {
            handler.removeMessages(SEND_MTP_STATE_MSG);
            Message msg = handler.obtainMessage(SEND_MTP_STATE_MSG);
            msg.obj = oldState + "&_&" + newState;
            handler.sendMessage(msg);
        }
    }

    @NonNull
    @Override
    public String getDestPath(@NonNull MtpSendInfo info) {
        // Flagged relative paths are first turned into storage paths. Only when FUSE is
        // unsupported and the untar_file_delay extra is "1" is the first internal clone-app-dir
        // prefix replaced with the internal root dir, so <cloneAppDir>/x.tar becomes
        // <rootDir>/x.tar.
        String relativePath = info.getMTargetPath();
        if (FileInfo.isRelativeFlagForInternalPath(info.getMFlag())) {
            relativePath = SDCardUtils.buildStoragePath(relativePath);
        }

        if (PeldaLor.getInstance().isFuseSupported()
                || !"1".equals(info.getMExtraInfo().get("untar_file_delay"))) {
            return relativePath;
        }
        return relativePath.replaceFirst(PathConstants.INSTANCE.getInternalCloneAppDir()
                + File.separator, PathConstants.INSTANCE.getInternalRootDir() + File.separator);
    }

    @Override
    public FileInfo toFileInfo(FileMessage fileMessage) {
        FileInfo file = buildFileInfo(fileMessage, getLocalVersion());
        SaveFileTask saveFileTask = null;
        synchronized (mSaveFileTasks) {
            BackupLogger.d(LOG_TAG, "write " + fileMessage  + " mSaveFileTasks size" + mSaveFileTasks.size());
            if (!mSaveFileTasks.isEmpty()) {
                saveFileTask = mSaveFileTasks.get(0);
            }
        }

        if (saveFileTask != null) {
            SocketChannel socketChannel = saveFileTask.getSocketChannel();
            Packet fileInfoPacket = new Packet(8192, file);
            File writeFile = file.getFile();
            long fileLength = writeFile.length();
            long fileRemining = fileLength;
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(writeFile);
                FileChannel channel = inputStream.getChannel();
                buffer = EncodeUtils.encodeFileInfoStreaming(
                        fileInfoPacket.getVersion(), fileInfoPacket.getType(), file,
                        fileLength, buffer, false);
                long remining = buffer.remaining();
                if (socketChannel != null) {
                    // SocketChannel.write may send part of the buffer, so the loop subtracts what
                    // each call wrote until the header is fully out.
                    while (remining > 0) {
                        remining -= socketChannel.write(buffer);
                    }
                }
                long transferred = 0;
                while (fileRemining > 0) {
                    // transferTo may move fewer bytes than asked, so each call resumes at the
                    // offset already sent. For a 5000-byte file where the first call moves 3000,
                    // the next starts at 3000 for 2000 bytes. A zero-progress call on a file now
                    // shorter than announced throws instead of looping.
                    transferred = channel.transferTo(fileLength - fileRemining, fileRemining, socketChannel);
                    if (transferred <= 0 && channel.size() < fileLength) {
                        throw new IOException("file shorter than its announced length");
                    }
                    fileRemining -= transferred;
                }
                channel.close();
            }catch (FileNotFoundException e) {
                BackupLogger.w(LOG_TAG, "write file FileNotFoundException  " + e);
            } catch (IOException e) {
                BackupLogger.w(LOG_TAG, "write file IOException  " + e);
            } finally {
                CloseableUtils.closeAll(inputStream);
            }

        }

        return file;
    }

    @Override
    public void onSpeedChanged(float speed) {
        // The MTP speed goes to RemainTimeManager.
        RemainTimeManager.setMtpSpeed(speed);
    }

    @Override
    public void onReceivedOneMtpPacketFinished(@NonNull String callbackType, @NonNull MtpSendInfo info, boolean isSpecial, File file) {
        // Callback type "0" marks a finished file read, which updates progress and may queue
        // extraction. Every callback is acknowledged to the peer as command 3002 with the MTP path
        // and the callback type.
        if ("0".equals(callbackType)) {
            handleMtpFileRead(info, isSpecial, file);
        }
        sendStringCommand(3002, new String[] { info.getMMtpPath(), callbackType });
    }

    /**
     * Every case runs on the single HandlerThread, so mSocketConfirmMap, mConnected and
     * mLastConfirmTime are changed without locks. The owner is held weakly by
     * WeakReferenceHandler.
     */
    public static class FileServerHandler extends WeakReferenceHandler<FileTransferServer> {
        public FileServerHandler(FileTransferServer fileServer, Looper looper) {
            super(fileServer, looper);
        }

        @Override
        public void onMessage(Message msg, FileTransferServer owner) {
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.d(LOG_TAG, "handleMessage what =" + msg.what + ", " + msg.obj);
            }
            switch (msg.what) {
                case MSG_START_FILE_SERVER:
                    owner.startInner((Boolean) msg.obj);
                    break;
                case MSG_STOP_FILE_SERVER:
                    owner.stopInner();
                    break;
                case MSG_WRITE_PACKET:
                    Packet message = (Packet) msg.obj;
                    owner.writePacket(message);
                    break;
                case MSG_CONNECTED: {
                    owner.mConnected = true;
                    Object cryptConfig = msg.obj;
                    // The crypto config from command 0 is applied before onConnected, so encrypted
                    // command ids are known before the first commands are sent.
                    owner.initCryptConfig(cryptConfig == null ? null : cryptConfig.toString());
                    owner.onConnected();
                    break;
                }
                case MSG_SOCKET_BROKEN:
                    if (!owner.mConnected) {
                        return;
                    }
                    owner.mConnected = false;
                    owner.onConnectionException(msg.arg1, msg.obj);
                    break;
                case MSG_RECEIVED_PACKET:
                    PacketCommand cmd = (PacketCommand) msg.obj;
                    // With bit 256 set the params are encrypted. If decryption yields nothing, the
                    // command is dropped and its index is not confirmed.
                    if (cmd.isBit256Set()) {
                        String params = CryptoUtils.decryptReceivedData(cmd.getParams());
                        if (!TextUtils.isEmpty(params)) {
                            cmd.setParams(params);
                        } else {
                            BackupLogger.e(LOG_TAG, "MSG_RECEIVEED_MSG no key found");
                            break;
                        }
                    }
                    owner.receiveOnePacketCommand(cmd);
                    // Received commands are confirmed too. For example, sendSessionIndex 1 and
                    // index 7 add 7 to the list under key 1.
                    ArrayList location3 = owner.mSocketConfirmMap.get(cmd.getSendSessionIndex());
                    if (location3 == null) {
                        location3 = new ArrayList();
                        owner.mSocketConfirmMap.put(cmd.getSendSessionIndex(), location3);
                    }
                    location3.add(cmd.getIndexInSession());
                    break;
                case MSG_SENT_PACKET:
                    if (msg.obj instanceof Packet) {
                        Packet packet = (Packet) msg.obj;
                        Object packetBody = packet.getBody();
                        if (packetBody instanceof PacketCommand) {
                            PacketCommand packetCommand = (PacketCommand) packetBody;
                            if (TransferDebugFlags.generalLogEnabled
                                    && !MelsaRenMiscUtils.isSpecialCommand(packetCommand)) {
                                BackupLogger.detail(LOG_TAG, "handleMessage MSG_SENT_MSG_OVER: "
                                        + packet);
                            }
                            owner.sendOnePacketCommand(packetCommand);
                        }
                    }
                    break;
                case MSG_SAVE_FILE:
                    if (owner.mWorkManager != null) {
                        FileInfo fileInfo = (FileInfo) msg.obj;
                        // The index is recorded as soon as the file is queued on the work manager,
                        // before the filter chain has processed it.
                        owner.mWorkManager.doBackgroundSingleWork(() -> owner.receiveOneFile(fileInfo));
                        ArrayList location = owner.mSocketConfirmMap.get(fileInfo.getSendSocketIndex());
                        if (location == null) {
                            location = new ArrayList();
                            owner.mSocketConfirmMap.put(fileInfo.getSendSocketIndex(), location);
                        }
                        location.add(fileInfo.getIndexInSocket());
                    }
                    break;
                case CONFIRM_INDEX_MSG:
                    // 确保 confirm message 是一个在一个队列中发送
                    long now = System.nanoTime();
                    // Sends only when more than 2 s have passed or the pending count is over the
                    // limit. With the last send at t=0 and ticks every 500 ms, the tick at t=2.0 s
                    // is not more than 2 s, so the send happens at t=2.5 s.
                    if (now - owner.mLastConfirmTime > CONFIRM_INTERVAL_NANOS
                            || owner.mConfirmCheck > MAX_PENDING_COUNT) {
                        owner.mLastConfirmTime = now;
                        owner.mConfirmCheck = 0;
                        if (owner.mSocketConfirmMap.size() > 0) {
                            String confirmIndexes = getGson().toJson(owner.mSocketConfirmMap);
                            // Command 1002 carries the prefix 0&_& and then the JSON map, and goes
                            // straight to the session rather than through MSG_WRITE_PACKET.
                            String confirmCommand = "0&_&" + confirmIndexes;
                            Packet message1 = new Packet(
                                    4096,
                                    new PacketCommand(1002, confirmCommand, 0));
                            if (TransferDebugFlags.detailsLogEnabled) {
                                BackupLogger.d(LOG_TAG, "handleMessage MSG_SEND_CONFIRM_INDEX indexMapString: " + confirmIndexes);
                            }
                            owner.writePacket(message1);
                            owner.mSocketConfirmMap.clear();
                        }
                    }
                    // Reposts on every tick, whether or not a packet was sent, until
                    // removeMessages stops it.
                    sendEmptyMessageDelayed(CONFIRM_INDEX_MSG, CONFIRM_INDEX_INTERVAL_MS);
                    break;
                case SEND_MTP_STATE_MSG:
                    BackupLogger.d(LOG_TAG, "handleMessage MSG_MTP_STATE_CHANGED");
                    // State changes are not sent before command 0 or after a break.
                    if (!owner.mConnected) {
                        BackupLogger.d(LOG_TAG, "handleMessage msg.arg1 not send");
                        return;
                    }

                    owner.writePacket(new Packet(4096,
                            new PacketCommand(3000, msg.obj.toString(), 0)));
                    break;
                case MTP_SUPPORT_CHECK_MSG:
                    if (!owner.isMtpSupported()) {
                        BackupLogger.d(LOG_TAG, "handleMessage MTP not support");
                        return;
                    }

                    // The reporter forwards each USB state change to owner.onProgress; then the
                    // current state is sent once.
                    MTPManager.getInstance().initMtpAsReader(true, new UsbStateReporter() {
                        @Override
                        public void onProgress(int curState, int totalState) {
                            super.onProgress(curState, totalState);

                            owner.onProgress(curState, totalState);
                        }
                    });

                    owner.sendNewestMtpState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 文件服务类
     */
    public class FileSocketAcceptThread extends Thread {

        /**
         * Runs as the accept loop for the data socket. Each accepted non-loopback connection
         * becomes a SaveFileTask on the shared executor while the server is started and fewer than
         * 352 tasks exist. Any return from run ends this thread, and no more data sockets are
         * accepted until startInner creates a new one.
         */
        public static final String LOG_TAG = "FileSocketServer";

        /**
         * After more than 500 accept failures with the message "Invalid argument", the loop ends
         * by clearing mFileSocketServerRunning.
         */
        public static final int MAX_SOCKET_ERRORS = 500;

        /**
         * A plain field, separate from Thread.isInterrupted(), and read as the loop condition.
         */
        public boolean isInterrupted = false;

        public int mInvalidArgumentCount = 0;

        @Override
        public void interrupt() {
            isInterrupted = true;
            super.interrupt();
            BackupLogger.w(LOG_TAG, "interrupt");
        }

        @Override
        public void run() {
            BackupLogger.d(LOG_TAG, "run, mFileSocketServerRunning:" + mFileSocketServerRunning +
                    " isInterrupt:" + isInterrupted);
            // Runs first, so the USB reader starts together with the accept loop.
            updateMtpServer();
            while (mFileSocketServerRunning && !isInterrupted) {
                SocketChannel socketChannel = null;
                try {
                    socketChannel = mServerSocketChannel.accept();
                    // accept() returns null only in non-blocking mode; the loop then tries again.
                    if (socketChannel == null) {
                        BackupLogger.w(LOG_TAG, "FileSocketServer, socketChannel=null");
                        continue;
                    }

                    if (TransferDebugFlags.generalLogEnabled) {
                        BackupLogger.i(LOG_TAG, "run Accepted : " + socketChannel.socket() +
                                "\nChannel : " + socketChannel.socket().getChannel() +
                                "\nRemoteSocketAddress : " + socketChannel.socket().getRemoteSocketAddress() +
                                "\nInetAddress : " + socketChannel.socket().getInetAddress());
                    }

                    // Loopback peers are closed and skipped.
                    if (socketChannel.socket().getInetAddress() != null
                            && socketChannel.socket().getInetAddress().isLoopbackAddress()) {
                        BackupLogger.e(LOG_TAG, "run error, is local address. Continue!");
                        CloseableUtils.closeAll(socketChannel);
                        continue;
                    }

                    // Uses the same lock as closeSockets and SaveFileTask.run, so a task is never
                    // added while the list is being stopped and cleared.
                    synchronized (mSaveFileTasks) {
                        // A connection that arrives after the server stopped is closed, and this
                        // thread exits.
                        if (!mSocketServerStarted) {
                            BackupLogger.w(LOG_TAG, "run twice, mSocketServerStarted == false, return");
                            CloseableUtils.closeAll(socketChannel);
                            return;
                        }
                        // The 352nd concurrent connection is refused, and the accept thread then
                        // ends.
                        if (mSaveFileTasks.size() > 351) { // 任务过多时停止接收
                            BackupLogger.w(LOG_TAG, "run error, mSaveFileTasks reach max, return");
                            CloseableUtils.closeAll(socketChannel);
                            return;
                        }

                        SaveFileTask saveFileTask =
                                new SaveFileTask(socketChannel, ++mSocketIndex, ++mFileIndexInSocket);
                        mSaveFileTasks.add(saveFileTask);
                        BackupLogger.w(LOG_TAG, "run mSaveFileTasks.size = "
                                + mSaveFileTasks.size() + ", create SaveFileTask:" + saveFileTask.taskTag);
                        mSaveFileExecutor.execute(saveFileTask);
                    }
                } catch (Exception e) {
                    BackupLogger.w(LOG_TAG, "run FileSocketServer err. " + e + " , "
                            + e.getMessage());
                    // The accepted channel, if any, is closed on every error so it does not stay
                    // open.
                    CloseableUtils.closeAll(socketChannel);
                    if ("Invalid argument".equals(e.getMessage())) {
                        mInvalidArgumentCount++;
                        if (mInvalidArgumentCount > MAX_SOCKET_ERRORS) {
                            mFileSocketServerRunning = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * 连接保持检测超时处理
     */
    public class KeepAliveTimeoutHandler implements KeepAliveRequestTimeoutHandler {

        @Override
        public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session)
                throws Exception {
            // Only a timeout on the current message session reports a broken socket; timeouts on
            // other sessions are still recorded with failure code 224.
            BackupLogger.w(LOG_TAG, "keepAliveRequestTimedOut: " + session);
            if (session == FileTransferServer.this.session) {
                fireSocketBroken(REASON_KEEP_ALIVE_TIMEOUT);
            }
            WifiStatisticsManager.getCurrentEvent().setFailureCode(224);
            StatisticsUtils.addOp(new StatisticsUtils.OpFlow(224)
                    .setIsKeyOp(true).setTag(LOG_TAG + " exceptionCaught"));
            if (TransferDebugFlags.generalLogEnabled) {
                BackupLogger.d(LOG_TAG, "keepAliveRequestTimedOut, sendResetMessage ");
            }
        }
    }


    /**
     * 信息处理类, 用于接收文件
     */
    public class MinaIoHandler extends IoHandlerAdapter {

        /**
         * Counts open MINA sessions: sessionCreated increments it, while sessionClosed,
         * exceptionCaught and the loopback rejection decrement it, with the first two never taking
         * it below 0.
         */
        public final AtomicInteger mLiveSessionNum = new AtomicInteger();

        public final boolean isLocalAddress(SocketAddress socketAddress) {
            return socketAddress != null && socketAddress.toString().startsWith("/127.0");
        }

        public final void handleReceiveFile(IoSession session, final FileInfo fileInfo) {
            // Posts the FileInfo as MSG_SAVE_FILE and removes the session attribute, so the next
            // file-info packet on that session starts clean.
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.detail(LOG_TAG, "handleReceiveFile fileInfo = " + fileInfo);
            }
            Handler asyncHandler = FileTransferServer.this.handler;
            if (fileInfo != null && asyncHandler != null) {
                asyncHandler.sendMessage(asyncHandler.obtainMessage(MSG_SAVE_FILE,
                        fileInfo));
            }
            session.removeAttribute(TransferConstants.FILE_INFO_KEY);
        }

        @Override
        public void exceptionCaught(IoSession iosession, Throwable throwable)
                throws Exception {
            // Socket and I/O errors, or an error caused by DataLostException, count as losing one
            // session and report a broken socket, whichever session they come from.
            super.exceptionCaught(iosession, throwable);
            BackupLogger.w(LOG_TAG, "exceptionCaught: " + throwable);
            boolean isCausedByDataLost = throwable.getCause() != null
                    && throwable.getCause() instanceof DataLostException;
            if (throwable instanceof SocketException || throwable instanceof IOException || isCausedByDataLost) {
                long curMsgSessionId = (FileTransferServer.this.session != null) ? FileTransferServer.this.session.getId() : -1;
                BackupLogger.w(LOG_TAG, "exceptionCaught, session id:"
                        + ((iosession != null) ? iosession.getId() : -1)
                        + " mMsgSession id:" + curMsgSessionId +
                        " LiveSessionNum:" +  mLiveSessionNum);
                if (mLiveSessionNum.get() > 0) {
                    int num = mLiveSessionNum.decrementAndGet();
                    BackupLogger.e(LOG_TAG, "exceptionCaught liveSessionNum = " + num);
                }
                fireSocketBroken(REASON_SESSION_LOST);
            }
        }

        @Override
        public void messageReceived(IoSession iosession, Object message) throws Exception {
            // Type 4096 is a command. Command 0 makes this session current, marks it for
            // keep-alive, posts MSG_CONNECTED and restarts the confirm tick. Every command,
            // command 0 included, is then posted as MSG_RECEIVED_PACKET; because MSG_CONNECTED is
            // queued first, the crypto config is set before it is handled.
            Packet packet = (Packet) message;
            switch (packet.getType()) {
                case 4096:
                    if (TransferDebugFlags.generalLogEnabled
                            && !MelsaRenMiscUtils.isSpecialPacket(packet)) {
                        // 不打印心跳信息等
                        BackupLogger.v(LOG_TAG, "messageReceived: " + packet);
                    }
                    Handler asyncHandler = FileTransferServer.this.handler;
                    PacketCommand packetCommand = (PacketCommand) packet.getBody();
                    if (packetCommand.getCommand() == 0) {
                        if (iosession != null) {
                            BackupLogger.d(LOG_TAG, "messageReceived CONNECTED_COMMAND setSession id:" + iosession.getId());
                        }
                        setSession(iosession);
                        FileTransferServer.this.session.setAttribute("keep_alive", Boolean.TRUE);
                        if (asyncHandler != null) {
                            Message msg = asyncHandler.obtainMessage(MSG_CONNECTED);
                            msg.obj = packetCommand.getParams();
                            asyncHandler.sendMessage(msg);
                            asyncHandler.removeMessages(CONFIRM_INDEX_MSG);
                            asyncHandler.sendEmptyMessage(CONFIRM_INDEX_MSG);
                        }
                    }
                    if (asyncHandler != null) {
                        asyncHandler.sendMessage(asyncHandler.obtainMessage(MSG_RECEIVED_PACKET,
                                packetCommand));
                    }
                    break;
                case 8192:
                    FileInfo fileInfo = (FileInfo) packet.getBody();
                    if (TransferDebugFlags.detailsLogEnabled) {
                        BackupLogger.detail(LOG_TAG,
                                "messageReceived PACKET_TYPE_FILE fileInfo = " + fileInfo);
                    }
                    if (fileInfo == null) {
                        BackupLogger.d(LOG_TAG,
                                "messageReceived fileInfo is null ,skip " + packet);
                        return;
                    }
                    // Type 8192 is a file-info packet stored on the session. A zero-length file is
                    // complete at once and is handled right here.
                    mSessions.add(iosession);
                    iosession.setAttribute(TransferConstants.FILE_INFO_KEY, fileInfo);
                    if (fileInfo.getLength() == 0) {
                        // 长度为0的文件直接处理
                        if (TransferDebugFlags.detailsLogEnabled) {
                            BackupLogger
                                    .detail(LOG_TAG,
                                            "messageReceived PACKET_TYPE_FILE handleReceiveFile fileInfo = "
                                                    + fileInfo);
                        }
                        handleReceiveFile(iosession, fileInfo);
                    }
                    break;
                default:
                    break;
            }
            super.messageReceived(iosession, message);
        }

        @Override
        public void messageSent(IoSession iosession, Object message) throws Exception {
            super.messageSent(iosession, message);
            if (message instanceof Packet) {
                Packet packet = (Packet) message;
                Object packetBody = packet.getBody();
                if (packetBody instanceof PacketCommand) {
                    PacketCommand packetCommand = (PacketCommand) packetBody;
                    if (TransferDebugFlags.generalLogEnabled
                            && !MelsaRenMiscUtils.isSpecialCommand(packetCommand)) {
                        BackupLogger.v(LOG_TAG, "messageSent: " + packetCommand);
                    }
                    Handler asyncHandler = FileTransferServer.this.handler;
                    if (asyncHandler != null) {
                        asyncHandler.sendMessage(asyncHandler.obtainMessage(MSG_SENT_PACKET, message));
                    }
                }
            }
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            int sessionNum = 0;
            if (mLiveSessionNum.get() > 0) {
                sessionNum = mLiveSessionNum.decrementAndGet();
            }
            if (session != null) {
                BackupLogger.i(LOG_TAG, "sessionClosed liveSessionNum = " + sessionNum +
                        " session id:" + session.getId());
            }
            Handler asyncHandler = FileTransferServer.this.handler;
            if (sessionNum == 0 && asyncHandler != null) {
                BackupLogger.d(LOG_TAG, "sessionClosed, MSG_SERVER_SESSION_CLOSE");
                asyncHandler.sendEmptyMessage(MSG_SERVER_SESSION_CLOSE);
            }

            if (session == FileTransferServer.this.session && sessionNum == 0) {
                fireSocketBroken(REASON_SESSION_LOST);
            }
            super.sessionClosed(session);
        }

        @Override
        public void sessionCreated(IoSession iosession) throws Exception {
            mLiveSessionNum.incrementAndGet();
            super.sessionCreated(iosession);
            if (iosession != null) {
                BackupLogger.i(LOG_TAG, "sessionCreated LiveSessionNum :" + mLiveSessionNum +
                        " ioSession id:" + iosession.getId());
            }
            if (iosession != null && isLocalAddress(iosession.getRemoteAddress())) {
                BackupLogger.e(LOG_TAG, "sessionCreated is local error, return");
                iosession.closeNow();
                mLiveSessionNum.decrementAndGet();
            }
        }

        @Override
        public void sessionIdle(IoSession iosession, IdleStatus idlestatus) throws Exception {
            super.sessionIdle(iosession, idlestatus);
            if (TransferDebugFlags.keepAliveEnabled) {
                BackupLogger.d(LOG_TAG, "sessionIdle");
            }
        }

        @Override
        public void sessionOpened(IoSession iosession) throws Exception {
            BackupLogger.i(LOG_TAG, "client connect");
            Handler asyncHandler = FileTransferServer.this.handler;
            if (asyncHandler != null) {
                asyncHandler.removeMessages(MSG_SOCKET_BROKEN);
            }

            super.sessionOpened(iosession);
        }
    }

    /**
     * NIO接收文件实现
     */
    public class SaveFileTask implements Runnable {
        /**
         * 消息开始状态
         */
        public static final int STATE_IDLE = 0;

        /**
         * 读取文件头状态
         */
        public static final int STATE_FILE_BODY = 2;

        /**
         * 读取文件数据状态
         */
        public static final int STATE_DATA = 3;

        /**
         * 包头长度
         */
        public static final int CONSTANT_SIZE = 24;

        /**
         * 服务端接收的socket连接
         */
        public SocketChannel socketChannel;

        /**
         * 每个连接的序号
         */
        public int taskId;

        /**
         * Reads one data connection on its own thread. A non-blocking channel and selector feed a
         * 1 MiB direct buffer through the states IDLE, FILE_BODY and DATA for each file. Each
         * finished FileInfo is posted as MSG_SAVE_FILE; the tag joins the task id and the accept
         * count for logs.
         */
        public String taskTag = "";

        /**
         * 上一个文件的保存路径
         */
        public String lastPath = "";

        /**
         * 当前读取状态
         */
        public int state;

        /**
         * 接收到的文件信息
         */
        public FileInfo fileInfo;
        /**
         * The last file for which a new target file was created; it is used in DataLostException
         * and in the read-error statistics event.
         */
        public FileInfo previousFileInfo;
        /**
         * Result of path migration for the current file. A null result leaves the state at
         * FILE_BODY.
         */
        public MigrateFile migrateFile = null;
        /**
         * False for skipped files or when the target could not be created. Their bytes are still
         * consumed from the socket but not written.
         */
        public boolean writeFile = true;
        public FileOutputStream fileOutputStream;
        public FileChannel fileChannel;
        /**
         * Bytes of the current file still to read; set from the file size and reduced by each
         * chunk.
         */
        public long remain = 0L;
        /**
         * Second long of the 24-byte header, read as the length of the file-info body.
         */
        public long contentLength = 0L;
        public int version = 0;
        public int type = 0;
        public Selector selector;
        /**
         * Volatile because stop() and closeSockets set it from other threads while run loops on
         * it.
         */
        public volatile boolean stopped = false;
        /**
         * Created on first use for XOR-encoded data and reused, so each chunk does not allocate a
         * new 1 MiB buffer.
         */
        public ByteBuffer directBuffer = null;

        public SaveFileTask(SocketChannel socketChannel, int taskId, int fileIndexInSocket) {
            this.socketChannel = socketChannel;
            this.taskId = taskId;
            taskTag = "SaveFileTask_" + this.taskId + "_" + fileIndexInSocket;
            BackupLogger.d(taskTag, "SaveFileTask create new ");
        }

        /**
         * Re-registering with the same selector replaces the key's interest set, for example
         * switching from read and write to read only. A closed channel is logged and ignored.
         */
        public void changeSelectorMode(int mode) {
            BackupLogger.d(taskTag, "changeSelectorMode " + mode);
            try {
                if (socketChannel != null && selector != null && socketChannel.isConnected()) {
                    socketChannel.register(selector, mode);
                }
            } catch (ClosedChannelException e) {
                BackupLogger.d(taskTag, "changeSelectorMode err " + e);
            }
        }

        public SocketChannel getSocketChannel() {
            return socketChannel;
        }

        /**
         * 选择器处理读功能 由selector select 是否可读事件进行触发。 循环调用，直到 socket中数据读取完毕
         * 先fill 再read，错位读
         */
        public int handleRead(SocketChannel socketChannel, ByteBuffer buffer, Context context) throws IOException, DataLostException {
            // Loops while the server runs: compact keeps unparsed bytes at the front, and read
            // appends after them. It returns -1 when not connected and -2 at end of stream. It
            // returns 0 when a read gets nothing and the buffer held no unparsed data (all 1048576
            // bytes free). The state cases below fall through on purpose, so one pass can parse a
            // header, its body and the data.
            if (TransferDebugFlags.generalLogEnabled) {
                BackupLogger.d(taskTag, "handleRead: mSocketServerStarted = " + mSocketServerStarted + " mStopped:" + stopped);
            }
            if (!socketChannel.isConnected()) {
                BackupLogger.d(taskTag, "handleRead , socket not connected , return");
                return -1;
            }
            while (mSocketServerStarted && !stopped) {
                // 压缩模式
                buffer.compact();
                // 尝试填满buffer
                int curPosition = buffer.position();
                int totalRemaining = buffer.limit() - curPosition;
                int remaining = socketChannel.read(buffer);
                if (remaining < 0) {
                    // 对端已关闭连接
                    return -2;
                } else if (remaining == 0) {
                    // buffer全部可写但没有读到数据
                    if (totalRemaining == 1048576) {
                        return 0;
                    }
                }
                // 切换到读模式
                ((Buffer) buffer).flip();
                switch (state) {
                    // Receive Header
                    case STATE_IDLE:
                        // Header layout: int version, int type, long body length, long content
                        // length, 4 + 4 + 8 + 8 = 24 bytes. With fewer bytes the loop reads more.
                        if (buffer.remaining() >= CONSTANT_SIZE) {
                            this.version = buffer.getInt();
                            this.type = buffer.getInt();
                            long bodyLength = buffer.getLong();
                            this.contentLength = buffer.getLong();
                            state = STATE_FILE_BODY;
                            // A type-8192 file header falls through into the body case.
                            if (this.type == 8192) {
                                //提前走到下个case继续处理
                            } else if (this.type == 4096 && this.version < 1012) {
                                BackupLogger.d(taskTag, "checkIsOldOnePlus : " + this.version +"," + this.type + ", true.");
                                PacketCommand packetCommand =
                                        new PacketCommand(2020, "", 1);
                                Handler asyncHandler = FileTransferServer.this.handler;
                                if (asyncHandler != null) {
                                    asyncHandler.sendMessage(asyncHandler.obtainMessage(MSG_RECEIVED_PACKET, packetCommand));
                                }
                                //不再读当前的socket，让对面发起
                                return 0;
                            } else {
                                // Any other type ends the task through DataLostException, naming
                                // the previous file.
                                BackupLogger.e(taskTag, "file head length " + this.contentLength + "\n" +
                                        "Error data in saving file header! Prev file: " + lastPath + ", bodyLength:" +
                                        bodyLength);
                                throw new DataLostException("Error data in saving file header!", previousFileInfo);
                            }
                        } else {
                            //不够一个包头长度，继续读
                            break;
                        }
                    case STATE_FILE_BODY:
                        long filePathLength = this.contentLength;
                        // Parsing waits until the buffer holds at least contentLength minus 8
                        // bytes.
                        if (buffer.remaining() >= (int) filePathLength - 8L) {
                            if (TransferDebugFlags.detailsLogEnabled) {
                                BackupLogger.d(taskTag, "saveFile, STATE_FILE_HEAD, buffer.remaining() = " +
                                        buffer.remaining() + ", headLength = " + filePathLength);
                            }

                            // 清空上一个文件的指针
                            fileChannel = null;
                            migrateFile = null;

                            //文件保存路径 接收文件保存路径
                            String filePath = getString(buffer);
                            // A bad path string reports the last created file to statistics and
                            // leaves this read.
                            if (filePath == null) {
                                BackupLogger.warn(taskTag,
                                        "saveFile, read data error, previous received file =" + previousFileInfo);
                                if (previousFileInfo != null) {
                                    String prevFileName = previousFileInfo.getTargetPath();
                                    Map<String, String> errorEventMap = new HashMap<>();
                                    errorEventMap.put("prev_file_path", prevFileName);
                                    DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(),
                                            "phone_clone_read_received_data_error", errorEventMap);
                                }
                                return 0;
                            }
                            // With app exchange on, the path arrives Base64-encoded and is decoded
                            // as UTF-8.
                            if (isAppExchangeEnabled()) {
                                String target = filePath;
                                filePath = new String(Base64.decode(target, Base64.DEFAULT),
                                        StandardCharsets.UTF_8);
                            }
                            //发送端 sourceType
                            int source = buffer.getInt();
                            //文件长度
                            long fileSize = buffer.getLong();
                            //文件标志
                            int flag = buffer.getInt();
                            //发送方 socket序号
                            int socketIndex = buffer.getInt();
                            //文件在发送方 socket中的序号
                            int indexInSocket = buffer.getInt();
                            if (TransferDebugFlags.detailsLogEnabled) {
                                BackupLogger.v(taskTag, "saveFile socketIndex:" + socketIndex
                                        + ", fileIndex:" + indexInSocket + "," + filePath);
                            }
                            //判断路径是否相对路径,相对路径转内部存储路径
                            if (FileInfo.isRelativeFlagForInternalPath(flag)) {
                                filePath = SDCardUtils.buildStoragePath(filePath);
                            }
                            String migratedPath = MigrationServiceConnection.redirectPath(context, filePath);
                            migrateFile = PathMigrateManager.getInstance().migratePath(migratedPath);
                            if (migrateFile == null) {
                                break;
                            }
                            String newPath = migrateFile.getFilePath();
                            // 文件扩展信息，包括修改时间
                            Map<String, String> extraInfoMap = null;
                            long lastModifyTime = 0L;
                            // With the extra-info flag, another length-prefixed JSON string
                            // follows. Its last_modify_time is parsed as a long, and a parse
                            // failure leaves it at 0.
                            if (FileInfo.isContentExtraInfo(flag)) {
                                String extraInfoStr = getString(buffer);
                                extraInfoMap = JsonUtils.fromJsonToMap(extraInfoStr);
                                if ((extraInfoMap != null)
                                        && extraInfoMap.containsKey("last_modify_time")) {
                                    try {
                                        lastModifyTime = Long
                                                .parseLong(extraInfoMap.get("last_modify_time"));
                                    } catch (NumberFormatException e) {
                                        BackupLogger.w(taskTag,
                                                "saveFile, parse lastModify error  e=" + e);
                                    }
                                }
                            }

                            lastPath = newPath;
                            fileInfo = new FileInfo(newPath);
                            boolean isSystemFile =
                                    SessionWriteUtils.isFileInSystemDir(newPath);
                            if (TransferDebugFlags.detailsLogEnabled) {
                                BackupLogger.v(taskTag, " saveFile newPath:" + newPath);
                            }
                            fileInfo.setLength(fileSize);
                            fileInfo.setSource(source);
                            fileInfo.setFlag(flag);
                            fileInfo.setSendSocketIndex(socketIndex);
                            fileInfo.setIndexInSocket(indexInSocket);
                            fileInfo.setExtraInfo(extraInfoMap);
                            fileInfo.setLastModifiedTime(lastModifyTime);

                            // 准备接收数据
                            remain = fileSize;
                            final File targetFile = new File(fileInfo.getRealFileSavePath());
                            //校验父目录存在及权限
                            if (migrateFile.isUidValid()) {
                                String pkgName = migrateFile.getPackageName();
                                int uid;
                                uid = migrateFile.getUserId() != null ? migrateFile.getUserId() : -1;
                                FileUtils.mkdirsWithPermissionCallback(targetFile.getParentFile(),
                                        true, 1528,
                                        migrateFile.getUid(), 1078,
                                        new FileUtils.PermissionCallback() {
                                    @Override
                                    public void onPermissionFailed(@NonNull String path, int mode, int gid) {
                                        if (uid != -1) {
                                            MelsaRenDatabase.Companion.insertUpdatePath(
                                                    new UpdatePath(path, pkgName, uid, mode, gid));
                                        }
                                    }

                                    @Override
                                    public void onFilesProcessed(int total) {

                                    }
                                });
                            }
                            // Skipped when migration says so, or when a file of the same non-zero
                            // length already exists. For example, a 4096-byte transfer onto an
                            // existing 4096-byte file is not rewritten, though its bytes are still
                            // consumed.
                            if (migrateFile.isSkipSaveFile() || (fileSize > 0 && targetFile.length() == fileSize)) {
                                writeFile = false;
                                fileInfo.setSkipSaveFile(true);
                                BackupLogger.i(taskTag, "saveFile, file is need skip or already exist. " +
                                        "skip:" + targetFile + ", len:" + fileSize + " " + migrateFile.isSkipSaveFile());
                            } else if (fileInfo.hasFlag(FILE_FLAG_TAR_FILE)
                                    && UnTarFileTaskManager.getInstance()
                                    .containsFile(fileInfo.getRealFileSavePath())) {
                                writeFile = false;
                                fileInfo.setSkipSaveFile(true);
                                BackupLogger.i(taskTag, "saveFile, the tar file have saved. " +
                                        "skip:" + targetFile + ", length:" + fileSize);
                            } else {
                                // writeFile follows whether the target could be created, and only
                                // this branch updates previousFileInfo.
                                try {
                                    writeFile = createNewFile(
                                            new File(fileInfo.getRealFileSavePath()), isSystemFile);
                                } catch (Exception e) {
                                    writeFile = false;
                                    BackupLogger.e(LOG_TAG,
                                            "createNewFile exception " + e + " " + fileInfo.getRealFileSavePath());
                                }
                                previousFileInfo = fileInfo;
                            }
                            // 进入数据读取模式
                            state = STATE_DATA;
                        } else {
                            // 还不是足够的头数据的长度
                            break;
                        }
                    case STATE_DATA:
                        // Reached at once for a zero-length file: the state returns to IDLE, the
                        // FileInfo is posted and permissions are set. Bytes left in the buffer are
                        // parsed as the next header on the next loop pass.
                        if (remain <= 0) {
                            state = STATE_IDLE;
                            Handler asyncHandler = FileTransferServer.this.handler;
                            if (asyncHandler != null) {
                                asyncHandler.sendMessage(asyncHandler.obtainMessage(
                                        MSG_SAVE_FILE, fileInfo));
                            }
                            if (migrateFile != null) {
                                if (migrateFile.isUidValid() && !fileInfo.hasFlag(FILE_FLAG_TAR_FILE)) {
                                    AndroidDataUtils.setPermission(migrateFile.getFilePath(), migrateFile.getUid());
                                }
                                BackupLogger.v(taskTag, "saveFile, file length is 0 :" + migrateFile.getFilePath()
                                        + ", extra:" + fileInfo.getExtraInfo());
                            }
                            break;
                        }
                        // All buffered bytes are used up; the loop compacts and reads more.
                        if (buffer.remaining() <= 0) {
                            break;
                        }
                        // 进行文件下载写入
                        String path = fileInfo.getRealFileSavePath();
                        // The output file is opened on the first data chunk. If the path is a
                        // directory (EISDIR), it is deleted, recreated as a file and opened again;
                        // if that fails too, the channel stays null.
                        if (fileChannel == null && writeFile) {
                            try {
                                fileOutputStream = new FileOutputStream(path);
                                fileChannel = fileOutputStream.getChannel();
                            } catch (FileNotFoundException e) {
                                if (e.getMessage() != null && e.getMessage().contains("EISDIR")) {
                                    BackupLogger.d(taskTag, "saveFile open FileOutputStream err ," +
                                            " isDirectory " + path + " " + e);
                                    File f = new File(path);
                                    FileUtils.deleteFile(f);
                                    try {
                                        FileUtils.createNewFileIgnoreExist(f);
                                        fileOutputStream = new FileOutputStream(path);
                                        fileChannel = fileOutputStream.getChannel();
                                        BackupLogger.d(taskTag,
                                                "saveFile createFile again " + path);
                                    } catch (Exception ex) {
                                        BackupLogger.d(taskTag, "saveFile createFile again err "
                                                + ex + " " + path);
                                    }
                                }
                            }
                        }

                        // Only this file's bytes are taken. With remain 300 and 1000 bytes
                        // buffered, 300 are written and 700 stay for the next header.
                        int fillSize = (int) Math.min(buffer.remaining(), remain);
                        int startPos = buffer.position();
                        if (writeFile) {
                            try {
                                // The XOR path consumes fillSize bytes from the buffer through
                                // xorDecode and writes the decoded copy until all of them are out.
                                if (isAppExchangeEnabled()) {
                                    if (directBuffer == null) {
                                        directBuffer = ByteBuffer.allocateDirect(1048576);
                                    }
                                    ByteBuffer xorBuffer = xorDecode(buffer, fillSize, directBuffer);
                                    long toWrite = fillSize;
                                    while (toWrite > 0) {
                                        toWrite -= fileChannel.write(xorBuffer);
                                    }
                                } else {
                                    // The limit is narrowed to this file's bytes so the write
                                    // cannot consume the next file's header, and it is restored in
                                    // finally.
                                    int oldLimit = buffer.limit();
                                    ((Buffer) buffer).limit(startPos + fillSize);
                                    try {
                                        long toFill = fillSize;
                                        while (toFill > 0) {
                                            toFill -= fileChannel.write(buffer);
                                        }
                                    } finally {
                                        ((Buffer) buffer).limit(oldLimit);
                                    }
                                }
                            } catch (Exception e) {
                                // A failed write closes the file and rethrows as IOException,
                                // which ends the task.
                                BackupLogger.errorThrowable(taskTag, " write file [" +
                                        path + "]  failed.", e);
                                CloseableUtils.closeAll(fileChannel, fileOutputStream);
                                throw new IOException("write file [" + path + "] failed", e);
                            }
                        }
                        // 避免重复统计已接收的文件大小
                        if ((!fileInfo.hasFlag(FILE_FLAG_TAR_FILE)
                                && !mLargeFilePaths.contains(fileInfo.getRealFileSavePath()))
                                || (fileInfo.hasFlag(FILE_FLAG_TAR_FILE)
                                && !UnTarFileTaskManager.getInstance().containsFile(fileInfo.getRealFileSavePath()))) {
                            RemainTimeManager.addReceivedBytes(fillSize, false);
                        } else {
                            BackupLogger.v(taskTag, "saveFile , already contain the file :" +
                                    fileInfo.getRealFileSavePath() + ", not add size again");
                        }
                        ((Buffer) buffer).position(startPos + fillSize);
                        remain -= fillSize;
                        // 获取进度写入顶层app的Filter
                        if (fileInfo.getSource() == 8) {
                            FilterChain filterChain = FileTransferServer.this.processor.getFilterChain();
                            long fileLength = fileInfo.getLength();
                            long fileProgress = fileLength - remain;
                            if (filterChain != null && fileLength > 0 && fileProgress <= fileLength) {
                                filterChain.dispatchProgress((float) fileProgress / fileLength);
                            }
                        }
                        // A complete file is truncated to its declared length and closed. Tar
                        // files are handed to the untar manager; other files above the small-file
                        // threshold are remembered as large. A skipped file has no channel, so
                        // only the permissions and the MSG_SAVE_FILE post apply.
                        if (remain == 0) {
                            // 接收到一个文件完毕
                            state = STATE_IDLE;
                            if (fileChannel != null) {
                                fileChannel.truncate(fileInfo.getLength());
                                CloseableUtils.closeAll(fileChannel, fileOutputStream);
                                if (fileInfo.hasFlag(FILE_FLAG_TAR_FILE)) {
                                    UnTarFileTaskManager.getInstance().addFileInfo(fileInfo);
                                } else if (fileInfo.getLength()
                                        > TarFileTaskManager.getManager().getSmallFileConditionSize()){
                                    // 大文件
                                    mLargeFilePaths.add(fileInfo.getRealFileSavePath());
                                }
                                fileChannel = null;
                                fileOutputStream = null;
                            }
                            if (migrateFile != null) {
                                if (migrateFile.isUidValid() && !fileInfo.hasFlag(FILE_FLAG_TAR_FILE)) {
                                    AndroidDataUtils.setPermission(migrateFile.getFilePath(), migrateFile.getUid());
                                }
                            }

                            Handler asyncHandler = FileTransferServer.this.handler;
                            if (asyncHandler != null) {
                                asyncHandler.sendMessage(asyncHandler.obtainMessage(
                                        MSG_SAVE_FILE, fileInfo));
                            }
                        } else if (remain < 0) {
                            BackupLogger.e(taskTag, "saveFile check remaining <0 !! " + remain + " " +
                                    fileInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Reached only after the server stopped or the task was stopped.
            return 0;
        }

        public final void runSelectorLoop(SocketChannel socketChannel) throws IOException, DataLostException {
            // Makes the channel non-blocking and registers it, with write interest only when write
            // ability is enabled. select() blocks until the channel is ready or stop() wakes the
            // selector.
            BackupLogger.d(taskTag, "saveFile started, taskId:" + taskId +
                    " SocketServerStarted:" + mSocketServerStarted + ", Stopped:" + stopped +
                    " isEnableWriteAbility:" + mIsEnableWriteAbility);
            int err = 0;
            ByteBuffer buffer = ByteBuffer.allocateDirect(1048576);
            socketChannel.configureBlocking(false);
            state = STATE_IDLE;
            selector = Selector.open();
            if (mIsEnableWriteAbility) {
                socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            } else {
                socketChannel.register(selector, SelectionKey.OP_READ);
            }
            while (mSocketServerStarted && !stopped) {
                selector.select();
                Iterator<SelectionKey> selectorSet = selector.selectedKeys().iterator();
                // 清空buffer的可读数据，handleRead 中 compact 后从头写入
                ((Buffer) buffer).limit(0);
                while (selectorSet.hasNext()) {
                    SelectionKey selectionKey = selectorSet.next();
                    // Must remove the key from the set
                    selectorSet.remove();
                    try {
                        if (selectionKey.isReadable()) {
                            err = handleRead(socketChannel, buffer, FileTransferServer.this.processor.getContext());
                            // A negative read result (not connected or end of stream) stops the
                            // task only when the ROM update list enables it.
                            if (RomUpdateListManager.isRemoveTaskWhenSockError() && (err < 0)) {
                                BackupLogger.w(taskTag, "saveFile  socket read result " + err + ", stop task");
                                this.stop();
                            }
                        } else if (selectionKey.isWritable()) {
                            // A socket is writable whenever its send buffer has room, so select
                            // keeps returning for OP_WRITE. The 5-second sleep keeps that from
                            // looping constantly, except while waiting for the peer's update.
                            if (!ApkExchangeManager.INSTANCE.isWaitingPeerUpdate()) {
                                Thread.sleep(5000);
                            }
                        }
                    } catch (CancelledKeyException | InterruptedException e) {
                        //此时选择器为关闭或者关闭流程
                        selectionKey.cancel();
                        BackupLogger.w(taskTag, "saveFile handleRead CancelledKeyException " + e);
                        break;
                    }
                    if (!mSocketServerStarted || stopped) {
                        BackupLogger.d(taskTag, "saveFile  task is stop . break. " + mSocketServerStarted + ", " + stopped);
                        break;
                    }
                }
            }
        }

        /**
         * wakeup comes before setting the flag so a thread blocked in select returns and then sees
         * stopped.
         */
        public void stop() {
            if (selector != null) {
                //防止阻塞在select()
                selector.wakeup();
            }
            stopped = true;
        }

        @Override
        public void run() {
            // Whatever ends the loop, the finally block removes this task from the list under its
            // lock, marks it stopped and closes the channel. That removal does nothing if
            // closeSockets already cleared the list.
            try {
                runSelectorLoop(socketChannel);
            } catch (SocketException e) {
                BackupLogger.e(taskTag, "run SocketException: " + e.getMessage());
            } catch (IOException e) {
                BackupLogger.e(taskTag, "run IOException: " + e.getMessage());
            } catch (DataLostException e) {
                BackupLogger.e(taskTag, "run DataLostException: " + e.getMessage());
            } finally {
                synchronized (mSaveFileTasks) {
                    try {
                        mSaveFileTasks.remove(this);
                        BackupLogger.d(taskTag, "run end, remove socket in tasks, remain SaveFileTask: "
                                + mSaveFileTasks.size());
                    } catch (Exception e) {
                        BackupLogger.e(taskTag, "run end, remove socket in tasks err: " + e);
                    }
                }
                stopped = true;
                CloseableUtils.closeAll(socketChannel);
                socketChannel = null;
                BackupLogger.d(taskTag, "SaveFileTask end");
            }
        }
    }
}
