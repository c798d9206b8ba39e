/*
 * Runs the phone side of a PC transfer: command messages travel over a MINA IoSession, and file
 * contents travel over a pool of raw sockets. Commands and received-file events pass through one
 * Handler, whose thread parses commands, sends acks and matches incoming acks to pending messages.
 * During backup, queued file messages are paired with free sockets and streamed by FileSendTask
 * workers. An ack for each file advances progress, groups finished files by token for the backup
 * helper, and eventually sets the finished state. During restore, each accepted socket runs a
 * FileSaveTask that parses a stream of header-plus-body records into local files. A start command
 * resets the shared queues, maps and socket lists before setting running, and release or
 * stopTransfer ends the work.
 */
package com.oplus.pc.transfer.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.backup.BackupConfig;
import app.chain.TransferFilter;
import app.clone.stats.PathConstants;
import app.clone.stats.StorageSizeUtils;
import app.json2.JsonUtils;
import app.pc.receive.PcRestoreProcessHelper;
import app.dorvavik.DorvaVikDataManager;
import app.dorvavik.DorvaVikProcessHelper;
import app.dorvavik.ProgressCalculator;

import backup.pc.LazyValue;
import backup.pc.MessageBufferUtils;
import backup.pc.ModuleTypeUtils;
import backup.pc.PcFileUtils;
import backup.pc.RecoveryEventReporter;

import com.google.gson.reflect.TypeToken;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.utils.RUtilCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.pc.PcStatesManager;
import com.oplus.pc.transfer.message.bean.CmdMessageBean;
import com.oplus.pc.transfer.message.bean.FileMessageBean;
import com.oplus.pc.transfer.message.bean.FileTypeCountBean;
import com.oplus.pc.transfer.message.bean.RestoreParamBean;
import com.oplus.pc.transfer.message.bean.StopReasonBean;
import com.oplus.pc.transfer.message.bean.ZipInfoBean;
import com.oplus.pc.transfer.message.entity.BRCmdMessage;
import com.oplus.pc.transfer.message.entity.BRFileMessage;
import com.oplus.pc.transfer.message.entity.BRMessage;
import com.oplus.pc.transfer.message.entity.BackupDataItem;
import com.oplus.melsaren.file.transfer.DataLostException;
import com.oplus.melsaren.file.transfer.FileInfo;
import com.oplus.melsaren.msg.FileMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * Implements Handler.Callback so handleMessage runs on the handler's looper thread, in order with
 * the runnables posted by sendMessage and FileSendTask.
 */
public class MessageManager implements Handler.Callback {

    private static final String TAG = "MessageManager";

    /**
     * Thread count of the executor built while backing up; otherwise a cached pool with no fixed
     * size is used.
     */
    private static final int MAX_FILE_THREADS = 3;

    /**
     * Minimum accumulated file count for one token before onFileFinished sends that token's group
     * ahead of the end of the backup.
     */
    private static final int FILE_GROUP_THRESHOLD = 50;

    /**
     * Handler message id for an incoming command posted through postCmdMessage.
     */
    private static final int MSG_SEND_CMD = 452;

    /**
     * Handler message id posted by FileSaveTask once a file has been fully received.
     */
    private static final int MSG_FILE_RECEIVED = 453;

    private static final int DEFAULT_TIMEOUT_MS = 1000;

    /**
     * Supplies the singleton; the Handler built in the constructor binds to the looper of
     * whichever thread runs create.
     */
    private static final LazyValue<MessageManager> instanceFactory = new LazyValue<MessageManager>() {
        @Override
        public MessageManager create() {
            return new MessageManager();
        }
    };

    /**
     * Cleared by stopTransfer and resetState and set by the start commands; trySendFileMessage and
     * every FileSaveTask loop check it from worker threads, hence volatile.
     */
    private volatile boolean running;

    public static MessageManager getInstance() {
        return instanceFactory.get();
    }

    public boolean isTaskFinished() {
        return zipManager.isAllTaskCompleted();
    }

    public boolean isUnzipFailed() {
        return zipManager.unzipFailed;
    }

    /**
     * Messages sent, need ack confirmed.
     **/
    private ConcurrentHashMap<String, BRMessage> ackMessages = new ConcurrentHashMap<>();

    /**
     * File messages waiting to be sent.
     **/
    private ConcurrentLinkedDeque<BRFileMessage> fileMessageQueue = new ConcurrentLinkedDeque<>();

    /**
     * FileInfo for each phone file awaiting its ack, keyed by the file message uuid;
     * onFileFinished removes entries and treats an empty map as the end of the backup.
     */
    private ConcurrentHashMap<String, FileInfo> fileInfos = new ConcurrentHashMap<>();

    /**
     * Finished FileInfos grouped by token, held until they are sent to the backup helper in
     * batches.
     */
    private HashMap<String, TransferFilter.FileGroup> tokenStats = new HashMap<>();

    /**
     * Files of a plugin, keyed by the uuid of the 20007 command that announced them, held until
     * that command's ack arrives.
     */
    private ConcurrentHashMap<String, List<File>> pluginFileLists = new ConcurrentHashMap<>();

    /**
     * Sockets with no task, guarded by socketLock together with busySockets; the moves below keep
     * each socket in at most one of the two lists.
     */
    private LinkedList<Socket> availableSockets = new LinkedList<>();


    /**
     * Sockets owned by a running FileSendTask or FileSaveTask; an empty list is one condition
     * checkBackupFinished needs.
     */
    private LinkedList<Socket> busySockets = new LinkedList<>();

    private Object socketLock = new Object();

    /**
     * Command channel; writes happen on the handler thread, and messages are dropped while it is
     * null or disconnected.
     */
    private IoSession session;

    private Context context;

    /**
     * Cut the absolute path and start with the internal storage path.
     **/
    private String pathPrefix;

    /**
     * Built with this as callback, so commands, acks and posted sends all run one at a time on the
     * same looper thread.
     */
    private Handler handler;

    private PcStatesManager statesManager;

    private ZipTaskManager zipManager;


    /**
     * Built lazily by getExecutor and dropped by shutdownExecutor, so each session gets a pool
     * shaped for its mode.
     */
    private volatile ExecutorService executor;

    /**
     * Reports a missing or unreadable source file by moving the session to BACKUP_FAILED; callers
     * return right after, and FileSendTask's finally block still frees the socket.
     */
    private void onFileBroken(File f) {
        BackupLogger.error(TAG, "onFileBroken f = " + f);
        statesManager.setState(PcStatesManager.PcBRState.BACKUP_FAILED, "文件损坏");
    }

    /**
     * Called from handleAckMessage once a file is confirmed. A zip upload adds its zip size to
     * progress and is marked complete; a plain file adds its own length. When removeZipUuids
     * returns a list, each uuid in it is finished; otherwise only this message's uuid is.
     */
    public void onFileMessageSent(FileMessageBean fileBean) {
        List<String> sourceUuids = zipManager.removeZipUuids(fileBean.getUuid());
        ZipInfoBean zipInfo = fileBean.getZipInfo();
        if (zipInfo != null) {
            ProgressCalculator.getInstance().addCompletedSize(zipInfo.getZipFileSize());
            zipManager.markZipFileCompleted(fileBean.getFile());
        } else {
            ProgressCalculator.getInstance().addCompletedSize(fileBean.getLength());
        }
        checkBackupFinished();
        if (sourceUuids != null) {
            for (String uuid : sourceUuids) {
                onFileFinished(uuid);
            }
        } else {
            onFileFinished(fileBean.getUuid());
        }
    }

    /**
     * Entry point for commands read from the session; the command is handled later on the handler
     * thread under MSG_SEND_CMD.
     */
    public void postCmdMessage(BRCmdMessage msg) {
        final Message message = handler.obtainMessage(MSG_SEND_CMD);
        message.obj = msg;
        message.sendToTarget();
    }

    /**
     * Drops a failed socket from both lists under the lock; once none remain, the states manager
     * is told the file channel is gone.
     */
    private void onSocketBroken(Socket socket) {
        synchronized (socketLock) {
            busySockets.remove(socket);
            availableSockets.remove(socket);
            int socketSize = busySockets.size() + availableSockets.size();
            BackupLogger.debug(TAG, "onSocketBroken size " + socketSize);
            if (socketSize == 0) {
                // No file socket left
                PcStatesManager.getInstance().onFileSocketDisconnected();
            }
        }
    }

    /**
     * Records a finished file and reports grouped file infos to the backup helper.
     **/
    private void onFileFinished(String uuid) {
        // Removing first makes a repeated finish for the same uuid a no-op, because the second
        // call finds null.
        final FileInfo fileInfo = fileInfos.remove(uuid);
        if (fileInfo != null) {
            accumulateTokenStat(fileInfo);
            // With files still pending, at most one full group is sent per call; once the map is
            // empty every remaining group is sent together. Example: 49 files of token T, each
            // with a file count of 1, are stored; the 50th brings count to 50, so T's group is
            // sent alone and removed while other tokens keep accumulating.
            if (!fileInfos.isEmpty()) {
                //Still backing up
                String hashToken = null;
                TransferFilter.FileGroup statFiles = null;
                // Takes the first token at or above the threshold; HashMap order decides which one
                // when several qualify.
                for (String token : tokenStats.keySet()) {
                    statFiles = tokenStats.get(token);
                    if (statFiles.count >= FILE_GROUP_THRESHOLD) {
                        hashToken = token;
                        break;
                    }
                }
                //Split it up and deal with it.
                if (hashToken != null && statFiles != null) {
                    // Wraps the group in a one-entry map because sendFileList takes a
                    // token-to-group map.
                    HashMap<String, TransferFilter.FileGroup> chain = new HashMap<>();
                    chain.put(hashToken, statFiles);
                    tokenStats.remove(hashToken);
                    DorvaVikProcessHelper.getInstance().sendFileList(chain);
                }
            } else {
                //Finished, all data are backed up.
                DorvaVikProcessHelper.getInstance().sendFileList(tokenStats);
            }
        }
    }

    /**
     * Ends a session: closes the command session, drops queued handler work, clears shared state
     * and closes every file socket.
     */
    public void release() {
        BackupLogger.info(TAG, "release.");
        closeSession();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        resetState();
        closeAllSockets();
    }

    /**
     * shutdownNow interrupts running send and save tasks; clearing the field makes getExecutor
     * build a fresh pool next time.
     */
    private void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Called by release and at the start of each backup or restore command, so queues, acks and
     * groups from an earlier session do not carry over; the start commands set running back to
     * true afterwards.
     */
    private void resetState() {
        running = false;
        fileInfos.clear();
        fileMessageQueue.clear();
        ackMessages.clear();
        tokenStats.clear();
        pluginFileLists.clear();
        zipManager.quitHandlerThread();
        shutdownExecutor();
    }

    /**
     * Closing the sockets also makes blocked reads and writes in running tasks throw, which ends
     * those tasks.
     */
    private void closeAllSockets() {
        synchronized (socketLock) {
            for (Socket socket : availableSockets) {
                closeSocket(socket);
            }
            availableSockets.clear();
            for (Socket socket : busySockets) {
                closeSocket(socket);
            }
            busySockets.clear();
        }
        BackupLogger.debug(TAG, "resetSockets ");
    }

    /**
     * Builds a command that refers to targetMsgUuid and sends it through the same posted path as
     * any other command.
     */
    private void sendAck(String targetMsgUuid) {
        final BRMessage ackMessage = BRMessageFactory.createUuidCmdMessage(targetMsgUuid);

        sendMessage(ackMessage);
    }

    /**
     * Posts the write to the handler thread so session writes are serialized with command
     * handling. A command that needs an ack is recorded in ackMessages only after the write, and
     * only when the session was connected.
     */
    public void sendMessage(final BRMessage brMessage) {
        if (brMessage != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (session != null && session.isConnected()) {
                        BackupLogger.verbose(TAG, "socket send msg: " + brMessage);
                        session.write(brMessage);
                        if (brMessage instanceof BRCmdMessage) {
                            CmdMessageBean cmdMessageBean = ((BRCmdMessage) brMessage).getBuffer();
                            if (cmdMessageBean.needAck()) {
                                ackMessages.put(cmdMessageBean.getUuid(), brMessage);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Announces a plugin's files before sending them: the total size goes to progress, a 20007
     * command with count and size is sent with ack required, and the list waits in pluginFileLists
     * until handleAckMessage queues one file message per file. Example: files of 10, 20 and 30
     * bytes give count 3 and sumSize 60.
     */
    public void sendPluginFileList(String id, String path) {
        List<File> files = PcFileUtils.listFilesRecursive(new File(path));
        long sumSize = 0L;
        for (File file : files) {
            sumSize += file.length();
        }
        ProgressCalculator.getInstance().updateSize(id, null, sumSize);
        final BRMessage cmdMessage = BRMessageFactory.createCmdMessageWithInfo(20007,
                new FileTypeCountBean(id, files.size(), sumSize));
        ((CmdMessageBean) cmdMessage.getBuffer()).setNeedAck(true);
        // Stored before sendMessage posts the write, so the list is in place by the time the ack
        // is handled.
        pluginFileLists.put(((CmdMessageBean) cmdMessage.getBuffer()).getUuid(), files);
        sendMessage(cmdMessage);
    }

    /**
     * Broadcast instead of starting a backup when storage is short, and after a restore starts
     * when storage is short.
     */
    private void notifyStorageInsufficient() {
        Intent broadcast = new Intent("oppo.intent.action.StorageInsufficient");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }

    /**
     * Private so only the lazy factory builds it; pathPrefix is the internal storage root that
     * buildFileInfo strips from target paths.
     */
    private MessageManager() {
        context = BackupRestoreApplication.getAppContext();
        pathPrefix = PathConstants.INSTANCE.getInternalRootDir();
        handler = new Handler(this);
        statesManager = PcStatesManager.getInstance();
        zipManager = new ZipTaskManager();
    }

    public void setSession(IoSession session) {
        this.session = session;
    }

    /**
     * Unlike release, keeps the session and queued state: it only stops send chaining and save
     * loops, closes file sockets and quits the zip thread.
     */
    public void stopTransfer() {
        running = false;
        closeAllSockets();
        zipManager.quitHandlerThread();
    }


    /**
     * Starts at most one send per call, taking one queued message and one free socket under
     * socketLock so two callers cannot grab the same socket. Each FileSendTask calls this again
     * when done, which keeps the sockets working while the queue has messages.
     */
    private void trySendFileMessage() {
        if (!running) {
            //stopped
            return;
        }
        synchronized (socketLock) {
            if (!availableSockets.isEmpty()) {
                // The list was just seen non-empty under the same lock, so the poll below yields a
                // socket.
                final BRFileMessage fileMsg = getNextBRMessage();
                if (fileMsg != null) {
                    final Socket availabeSocket = availableSockets.poll();
                    BackupLogger.debug(TAG, "trySendFileMessage success socket = " + availabeSocket);
                    if (availabeSocket != null) {
                        ExecutorService executor = getExecutor();
                        executor.execute(new FileSendTask(availabeSocket, fileMsg));
                        // Marked busy so checkBackupFinished waits for this send to end.
                        busySockets.offer(availabeSocket);
                    }
                } else {
                    BackupLogger.debug(TAG, "trySendFileMessage no next message");
                }

            } else {
                BackupLogger.debug(TAG, "trySendFileMessage no available socket");
            }
        }
    }

    /**
     * Restore gives every free socket its own long-running FileSaveTask, so the whole list is
     * drained in one call.
     */
    private void tryStartSaveFileTask() {
        synchronized (socketLock) {
            Socket socket;
            while ((socket = availableSockets.poll()) != null) {
                ExecutorService executor = getExecutor();
                executor.execute(new FileSaveTask(socket));
                busySockets.offer(socket);
                BackupLogger.debug(TAG, "tryStartSaveFileTask socket =" + socket);
            }
        }
    }

    /**
     * Process socket model messages, including processing text messages and file messages
     **/
    @Override
    public boolean handleMessage(final Message msg) {
        // Returning false for other ids lets the Handler fall back to its own handleMessage.
        switch (msg.what) {
            case MSG_SEND_CMD:
                BRCmdMessage cmdMessage = (BRCmdMessage) msg.obj;
                handleCmdMessage(cmdMessage);
                break;

            case MSG_FILE_RECEIVED:
                handleFileReceived((BRFileMessage) msg.obj);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * App data files skip the FileInfo bookkeeping and zip pooling of addPhoneFileMessage and go
     * straight to the send queue; the 0x40 bit of the flag is passed as the MD5 switch.
     */
    public void addAppFileMessage(String pkgName, FileMessage msg) {
        BackupLogger.verbose(TAG, "addAppFileMessage packageName = " + pkgName + "; " + msg);
        boolean isUseMD5 = (msg.getFlag() & 0x40) == 64;
        addFileMessage(BRMessageFactory.createPackageFileMessage(pkgName, msg.getFile(), isUseMD5));
    }

    /**
     * Appends at the tail and tries to start a send at once; a message requeued after a socket
     * failure also lands here, behind the files already queued.
     */
    public void addFileMessage(BRFileMessage msg) {
        BackupLogger.verbose(TAG, "addFileMessage..." + msg);
        fileMessageQueue.offer(msg);
        trySendFileMessage();
    }

    /**
     * Records the file in fileInfos under the new message uuid so its ack can later be grouped by
     * token, then offers it to the zip manager; only when the zip manager declines is it queued
     * for direct sending.
     */
    public void addPhoneFileMessage(FileMessage msg) {
        final String fileTypeValue = msg.getExtra("file_type");
        final String lastModifyTime = msg.getExtra("last_modify_time");
        final int fileType = ModuleTypeUtils.getModuleType(fileTypeValue);

        boolean isUseMD5 = (msg.getFlag() & 0x40) == 64;
        final BRFileMessage brFileMessage = BRMessageFactory.createFileMessage(fileType, fileTypeValue, msg.getFile(), isUseMD5);
        final FileMessageBean fileMessageBean = brFileMessage.getBuffer();
        // A FileInfo carried by the message is used as is; otherwise one is built from the message
        // fields.
        if (msg.getFileInfo() == null) {
            fileInfos.put(fileMessageBean.getUuid(), buildFileInfo(msg));
        } else {
            fileInfos.put(fileMessageBean.getUuid(), msg.getFileInfo());
        }
        // A non-numeric timestamp is logged and ignored, leaving the bean's own value.
        if (!TextUtils.isEmpty(lastModifyTime)) {
            try {
                fileMessageBean.setLastModifyTime(Long.parseLong(lastModifyTime));
            } catch (NumberFormatException e) {
                BackupLogger.w(TAG, "addFileMessage NumberFormatException :" + e.getMessage());
            }
        }
        if (!zipManager.addZipPendingFile(brFileMessage)) {
            addFileMessage(brFileMessage);
        }
    }

    /**
     * One trySendFileMessage call starts at most one send; the rest follow as each task finishes
     * and calls it again.
     */
    public void addFileMessages(Collection<BRFileMessage> messages) {
        BackupLogger.verbose(TAG, "addFileMessages..." + messages);
        fileMessageQueue.addAll(messages);
        trySendFileMessage();
    }

    /**
     * Adds the socket to the free pool, then puts it to work for the current mode; a socket
     * accepted before any mode is set waits for the next send or for the restore start command.
     */
    public void onSocketAccepted(Socket socket) {
        if (socket != null) {
            synchronized (socketLock) {
                availableSockets.offer(socket);
                BackupLogger.debug(TAG, "accept a new file transfer socket " + socket + "; " + availableSockets.size() + "; " + busySockets.size());
            }
            if (statesManager.isBackup()) {
                trySendFileMessage();
            } else if (statesManager.isRestore()) {
                tryStartSaveFileTask();
            } else {
                BackupLogger.debug(TAG, "backup or restore is not specified");
            }
        }
    }

    /**
     * Files with the same token share one FileGroup; count adds each FileInfo's file count, so one
     * entry may count as several files.
     */
    private void accumulateTokenStat(FileInfo fileInfo) {
        if (fileInfo != null) {
            String key = fileInfo.getToken();
            TransferFilter.FileGroup statFiles = tokenStats.get(key);
            if (statFiles == null) {
                statFiles = new TransferFilter.FileGroup();
                tokenStats.put(key, statFiles);
            }
            if (statFiles.files == null) {
                statFiles.files = new ArrayList<>();
            }
            statFiles.count += fileInfo.getFileCount();
            statFiles.files.add(fileInfo);
        }
    }

    /**
     * A target path under the internal storage root becomes relative and has its flag OR-ed with
     * 6; non-empty extras OR the flag with 0x20 and are attached. Example: the root path followed
     * by /Music/a.mp3 becomes /Music/a.mp3.
     */
    public FileInfo buildFileInfo(FileMessage fileMessage) {
        File fromFile = fileMessage.getFile();
        String targetPath = fileMessage.getTargetPath();
        int source = fileMessage.getSource();
        int flag = fileMessage.getFlag();
        String token = fileMessage.getToken();
        Map<String, String> extraInfo = fileMessage.getExtras();
        if (targetPath.startsWith(pathPrefix)) {
            targetPath = targetPath.replaceFirst(pathPrefix, "");
            flag = flag | 6;
        }
        final FileInfo info = new FileInfo(targetPath, fromFile);
        info.setSource(source);
        info.setToken(token);
        if (extraInfo != null && !extraInfo.isEmpty()) {
            flag = flag | 0x20;
            info.setExtraInfo(extraInfo);
        }
        info.setFlag(flag);
        return info;
    }

    /**
     * Set whether the socket is usable or not
     **/
    private void changeSocketState(Socket socket, boolean available) {
        // Moves the socket between the two lists under the lock, so other threads never see it in
        // both.
        synchronized (socketLock) {
            if (available) {
                availableSockets.offer(socket);
                busySockets.remove(socket);
            } else {
                availableSockets.remove(socket);
                busySockets.offer(socket);
            }
            BackupLogger.debug(TAG, "changeSocketState available = " + available + "; socket =" + socket);
        }
    }

    /**
     * Finishing needs four things at once: no queued file messages, no unacked messages, no busy
     * socket and no running zip task. If zip files are still pending, they are started through
     * startRestZipTask instead. Otherwise BACKUP_FINISHED is set only at progress 0.99 or more, so
     * 0.985 leaves the state unchanged until a later call.
     */
    private void checkBackupFinished() {
        BackupLogger.debug(TAG, "checkBackupFinished..." + fileMessageQueue.size() + "; " + ackMessages.size());
        if (fileMessageQueue.size() == 0 && ackMessages.size() == 0) {
            boolean socketFinished;
            synchronized (socketLock) {
                socketFinished = busySockets.isEmpty();
            }
            if (socketFinished && zipManager.isAllTaskCompleted()) {//The transmission and compression tasks have been completed
                if (zipManager.hasZipPendingFiles()) {//Determine whether zip work is still pending
                    zipManager.startRestZipTask();
                } else if (ProgressCalculator.getInstance().getProgress() >= 0.99) {
                    PcStatesManager.getInstance().setState(PcStatesManager.PcBRState.BACKUP_FINISHED, null);
                }
            } else {
                BackupLogger.debug(TAG, "onFileMessageSent has busy socket or zip task is unfinished");
            }
        }
    }

    /**
     * closeNow closes the session at once, without waiting for queued writes.
     */
    public void closeSession() {
        if (session != null) {
            session.closeNow();
            session = null;
        }
    }

    private void closeSocket(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            //ignore
        }
    }

    /**
     * The pool kind is fixed when the pool is built: a backup caps parallel sends at three
     * threads, otherwise a cached pool adds a thread for each FileSaveTask. Thread names carry a
     * counter that starts at 1.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            ThreadFactory factory = new ThreadFactory() {
                int threadCount;

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "MessageManager, " + ++threadCount);
                }
            };
            if (statesManager.isBackup()) {
                executor = Executors.newFixedThreadPool(MAX_FILE_THREADS, factory);
            } else {
                executor = Executors.newCachedThreadPool(factory);
            }
        }
        return executor;
    }

    /**
     * Returns null when the queue is empty.
     */
    public BRFileMessage getNextBRMessage() {
        if (fileMessageQueue.size() > 0) {
            BackupLogger.debug(TAG, "getNextBRMessage...");
            return fileMessageQueue.poll();
        }
        return null;
    }


    /**
     * Sends one file message over a file socket.
     **/
    private class FileSendTask implements Runnable {

        /**
         * Set to null after a socket failure so the finally block does not return it to the free
         * list.
         */
        Socket socket;

        BRFileMessage fileMessage;

        OutputStream outputStream;


        FileSendTask(Socket socket, final BRFileMessage message) {
            fileMessage = message;
            this.socket = socket;
            try {
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                BackupLogger.w(TAG, "FileSendTask IOException :" + e.getMessage());
            }
        }

        @Override
        public void run() {
            final BRFileMessage fileMsg = fileMessage;
            // The message's IoBuffer encoding is copied out and written raw, so the header
            // precedes the file contents on the same socket.
            final IoBuffer buffer = MessageBufferUtils.toIoBuffer(fileMsg);
            final byte[] header = new byte[buffer.limit()];
            buffer.get(header);
            InputStream inputstream = null;
            ParcelFileDescriptor pfd = null;
            final FileMessageBean fileBean = fileMsg.getBuffer();
            File file = fileBean.getFile();
            try {
                // A missing file fails the backup; the return still runs the finally block, which
                // frees the socket and starts the next send.
                if (!file.exists()) {
                    onFileBroken(file);
                    return;
                }
                outputStream.write(header);

                long fileSize;
                // App data is opened as a descriptor through the app data service and sized by its
                // stat size; other files are read directly and sized by length.
                if (fileBean.isUseFD()) {
                    pfd = AppDataServiceCompat.getInstance().openAppDataFile(file.getAbsolutePath());
                    if (pfd != null) {
                        inputstream = new FileInputStream(pfd.getFileDescriptor());
                        fileSize = pfd.getStatSize();
                    } else {
                        BackupLogger.debug(TAG, "FileSendTask send file error: open file fd failed; " + fileBean);
                        onFileBroken(file);
                        return;
                    }
                } else {
                    inputstream = new FileInputStream(file);
                    fileSize = file.length();
                }
                // Registered before the contents are streamed, so an ack that comes back as soon
                // as the last bytes arrive finds its entry.
                if (fileBean.needAck()) {
                    ackMessages.put(fileBean.getUuid(), fileMsg);
                }
                copyStream(inputstream, outputStream, fileSize);
                BackupLogger.debug(TAG, "FileSendTask send file finished: " + fileBean);
            } catch (IOException e) {
                BackupLogger.w(TAG, "run IOException :" + e.getMessage());
                // A socket error requeues the message and retires the socket, so the file is
                // resent on another socket; any other I/O error drops the pending ack and fails
                // the backup.
                if (e instanceof SocketException) {
                    BackupLogger.debug(TAG, "FileSendTask send file error: socket broken; " + fileBean);
                    addFileMessage(fileMsg);
                    onSocketBroken(socket);
                    socket = null;
                } else {
                    ackMessages.remove(fileBean.getUuid());
                    onFileBroken(file);
                }
            } finally {
                try {
                    if (inputstream != null) {
                        inputstream.close();
                    }
                    if (pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {
                    BackupLogger.w(TAG, "run IOException :" + e.getMessage());
                }
                // Only a socket that did not fail goes back to the free list.
                if (socket != null) {
                    changeSocketState(socket, true);
                }
                // Chains the next send onto the freed socket, then posts the completion check to
                // the handler thread.
                trySendFileMessage();
                handler.post(MessageManager.this::checkBackupFinished);
            }
        }


        /**
         * Sends exactly fileSize bytes in chunks of up to 65535. Example: fileSize 100000 reads
         * 65535, then 34465, and stops at 0; a size of 0 reads zero bytes and stops at once.
         */
        private void copyStream(InputStream inputstream, OutputStream outputStream, long fileSize)
                throws IOException {
            final int chunkSize = 65535;
            byte[] buffer = new byte[chunkSize];
            long contentLen = fileSize;
            for (; ; ) {
                int size = (int) Math.min(contentLen, chunkSize);
                int readCount = inputstream.read(buffer, 0, size);
                if (readCount != -1) {
                    outputStream.write(buffer, 0, readCount);
                    contentLen -= readCount;
                } else if (contentLen > 0) {
                    // Source ended early: pad so the declared length is still sent
                    outputStream.write(buffer, 0, size);
                    contentLen -= size;
                }
                if (contentLen == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Owns one accepted socket during restore and keeps receiving files from it until running is
     * cleared, the stream ends or an exception ends the task.
     */
    private class FileSaveTask implements Runnable {

        final Socket socket;

        /**
         * Output for the file being received, kept across loop passes because one file's contents
         * can span many reads.
         */
        FileOutputStream outputStream;


        FileSaveTask(Socket socket) {
            this.socket = socket;
            BackupLogger.debug(TAG, "FileSaveTask: mSocket = " + socket);
        }


        /**
         * Each exception type is only logged, and it ends this socket's task.
         */
        @Override
        public void run() {
            try {
                receiveFiles(socket);
            } catch (SocketException se) {
                Log.i(TAG, "run SocketException: " + se);
            } catch (IOException e) {
                Log.w(TAG, "run IOException: ", e);
            } catch (DataLostException e) {
                Log.w(TAG, "run DataLostException: " + e);
            }
        }

        /**
         * 从准备好数据的socket中取出数据解析消息，保存文件内容。
         * IO错误，认为数据损坏，socket断裂，抛出异常，结束会话。
         **/
        private static final int STATE_IDLE = 0;

        /**
         * Set after the 16-byte prefix is read, while the JSON description may still be
         * incomplete.
         */
        private static final int STATE_HEADER = 2;

        /**
         * Set while file content bytes are being copied to disk.
         */
        private static final int STATE_BODY = 3;

        /**
         * Each record is a 16-byte prefix (int id, int type, long length of a JSON description),
         * then the JSON FileMessageBean, then as many content bytes as that bean's length
         * declares. The cases fall through from IDLE to HEADER to BODY, so a buffer holding a
         * whole record is handled in one pass; a break only leaves the switch, and the loop then
         * reads more data.
         */
        private void receiveFiles(Socket socket) throws IOException, DataLostException {
            String prevFileName = "";
            // A 1 MiB working buffer; limit 0 marks it empty, so the first compact gives position
            // 0 with the full capacity free.
            ByteBuffer bodyBuffer = ByteBuffer.allocate(1048576);
            bodyBuffer.limit(0);
            InputStream inputStream = socket.getInputStream();
            int state = STATE_IDLE;
            BRFileMessage curFileMessage = null;
            BRFileMessage prevFileMessage = null;
            long bodyLength = 0L;
            long targetFileLength = 0L;
            boolean needWriteFile = true;
            boolean isSkipFile = false;
            while (running) {
                // compact moves unread bytes to the front and leaves the position after them,
                // ready for appending.
                bodyBuffer.compact();
                int pos = bodyBuffer.position();
                int remaining = bodyBuffer.limit() - pos;
                // Reads only when bytes are waiting or nothing is buffered, so leftover data is
                // parsed without blocking; with an empty buffer the read blocks until data or end
                // of stream arrives.
                if (inputStream.available() > 0 || pos == 0) {
                    int readCount = inputStream.read(bodyBuffer.array(), pos, remaining);
                    // End of stream from the peer ends the loop without an exception.
                    if (readCount < 0) {
                        BackupLogger.debug(TAG, "inputStream.read <0 break");
                        break;
                    }
                    pos += readCount;
                    bodyBuffer.position(pos);
                }
                // flip switches back to reading from the start of the unread data.
                bodyBuffer.flip();
                switch (state) {
                    case STATE_IDLE:
                        // 16 = sizeof(int)+sizeof(int)+sizeof(long);
                        if (bodyBuffer.remaining() < 16) {
                            break;
                        }
                        int msgId = bodyBuffer.getInt();
                        int msgType = bodyBuffer.getInt();
                        bodyLength = bodyBuffer.getLong();
                        // Any type other than 2000 means the stream is out of step, and
                        // DataLostException ends this socket's task.
                        if (msgType != 2000) {
                            Log.e(TAG, "file head type " + msgType + "\n" + "Error data in saving file header!"
                                    + " Prev file: " + prevFileName + ", bodyLength:" + bodyLength);
                            throw new DataLostException("Error data in saving file header!");
                        } else {
                            curFileMessage = new BRFileMessage(msgId, msgType, bodyLength);
                            state = STATE_HEADER;
                            isSkipFile = false;
                        }
                    case STATE_HEADER:
                        // Waits until the whole JSON description is buffered before parsing it.
                        if (bodyBuffer.remaining() < bodyLength) {
                            break;
                        }
                        String fileInfo = MessageBufferUtils.readString(bodyBuffer, bodyLength);
                        BackupLogger.verbose(TAG, "save file started fileInfo = " + fileInfo);

                        // An unparsable description ends the task quietly with return.
                        FileMessageBean fileBean = JsonUtils.deserializeFromString(fileInfo, FileMessageBean.class);
                        if (fileBean == null) {
                            BackupLogger.warn(TAG, "save file read data error, fileInfo =" + fileInfo + "; pre file = " + prevFileMessage);
                            return;
                        }
                        curFileMessage.setBuffer(fileBean);
                        String targetFile;
                        // App packages are saved to the configured APK path and also update the
                        // expected size for progress; other files map their sender path and user
                        // id to a local path.
                        if (ModuleTypeHelper.isAppId(fileBean.getId())) {
                            ProgressCalculator.getInstance().updateSize(fileBean.getId(), fileBean.getPackageName(), fileBean.getLength());
                            targetFile = BackupConfig.getApkPath(fileBean.getPackageName());
                        } else {
                            String filePath = fileBean.getPath();
                            int userId = fileBean.getUserId();
                            targetFile = PcFileUtils.migrateFilePathForPC(filePath, userId);
                            BackupLogger.verbose(TAG, filePath + " saveFile " + targetFile);
                        }

                        File file = new File(targetFile);
                        prevFileName = file.getAbsolutePath();
                        fileBean.setFile(file);

                        targetFileLength = fileBean.getLength();

                        // A local file of the same length is treated as already restored: its
                        // bytes are still consumed from the stream but not written, and its
                        // timestamp is left alone.
                        if (file.exists() && file.length() == fileBean.getLength()) {
                            //如果已存在并且和大小相同，那么跳过此文件
                            needWriteFile = false;
                            isSkipFile = true;
                        } else {
                            // If creation fails, needWriteFile is false and the contents are
                            // consumed without being written.
                            needWriteFile = createFile(file);
                        }
                        if (needWriteFile) {
                            prevFileMessage = curFileMessage;
                        }
                        state = STATE_BODY;
                    case STATE_BODY:
                        // An empty file has no content bytes, so it completes here and the next
                        // record starts.
                        if (targetFileLength == 0) {
                            // 空文件直接结束
                            onFileSaved(curFileMessage, isSkipFile);
                            state = STATE_IDLE;
                        } else {
                            //Start writing the file
                            if (outputStream == null && needWriteFile) {
                                outputStream = new FileOutputStream(curFileMessage.getBuffer().getFile());
                            }
                            int bufferRemain = bodyBuffer.remaining();
                            //最后一次读取，可能读取到下一个文件的头且没有zip，要注意取剩余文件大小与bufferRemain最小值
                            int bytesToRead = (int) Math.min(bufferRemain, targetFileLength);
                            int startPos = bodyBuffer.position();
                            if (needWriteFile) {
                                try {
                                    outputStream.write(bodyBuffer.array(), startPos, bytesToRead);
                                } catch (IOException e) {
                                    BackupLogger.e(TAG, "write file [" + curFileMessage.getBuffer().getPath() + "]  failed. " + e);
                                    throw e;
                                }
                            }
                            if (curFileMessage.getBuffer().getZipInfo() == null) { // 如果不带zip标识那进度是以文件为准，否则以zip为准
                                ProgressCalculator.getInstance().addCompletedSize(bytesToRead);
                            }
                            // Advancing past the consumed bytes leaves any bytes of the next
                            // record in the buffer. Example: with 300 bytes buffered and 120 left
                            // of the file, 120 are written and 180 stay for the next header.
                            bodyBuffer.position(startPos + bytesToRead);
                            targetFileLength -= bytesToRead;
                            // The stream is closed and cleared before onFileSaved, so the next
                            // record opens a fresh stream for its own file.
                            if (targetFileLength == 0) {
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        // ignore
                                    }
                                    outputStream = null;
                                }
                                onFileSaved(curFileMessage, isSkipFile);
                                state = STATE_IDLE;
                            }
                        }
                }
            }
        }

        /**
         * Retries creation once after 500 ms when the first attempt throws; returns false if both
         * attempts fail.
         */
        private boolean createFile(File file) {
            boolean created = false;
            try {
                created = FileUtils.createNewFileFast(file.getAbsolutePath());
            } catch (IOException e) {
                try {
                    TimeUnit.MILLISECONDS.sleep(500);
                } catch (InterruptedException interruptedException) {
                    // ignore
                }
                try {
                    created = FileUtils.createNewFileFast(file.getAbsolutePath());
                    BackupLogger.i(TAG, "createNewFile after 500ms: " + created + ", path:" + file);
                } catch (IOException ioe) {
                    BackupLogger.e(TAG, "create file failed. path: " + file + ioe);
                }
            }
            return created;
        }

        /**
         * Zip files add their zip size to progress and go to the unzip queue, since plain files
         * were counted byte by byte while writing. The timestamp is applied only to a file that
         * was written, and the handler then acks and forwards the file on its own thread.
         */
        private void onFileSaved(BRFileMessage fileMessage, boolean isSkipedFile) {
            final FileMessageBean fBean = fileMessage.getBuffer();
            ZipInfoBean zipInfo = fBean.getZipInfo();
            if (zipInfo != null) {
                ProgressCalculator.getInstance().addCompletedSize(zipInfo.getZipFileSize());
                zipManager.addUnZipFile(fBean);
            }
            if (!isSkipedFile) {
                if (fBean.getLastModifyTime() > 0) { // 设置文件的时间戳
                    RUtilCompat.getInstance().runCommandWithTimeout(fBean.getFile().getPath(),
                            fBean.getLastModifyTime(), TimeUnit.SECONDS);
                }
            }
            handler.obtainMessage(MSG_FILE_RECEIVED, fileMessage).sendToTarget();
        }

    }

    /**
     * Runs on the handler thread. Command 11000 is an ack and returns before the switch, so acks
     * are not themselves acked; every other command, including unknown ids and cases that stop
     * early with break, is acked at the end when it asks for one.
     */
    private void handleCmdMessage(BRCmdMessage cmdMsg) {
        final CmdMessageBean cmdBean = cmdMsg.getBuffer();
        int cmd = cmdBean.getCmdId();
        if (cmd == 11000) {
            handleAckMessage(cmdBean);
            return;
        }
        BackupLogger.verbose(TAG, "handleCmdMessage msg: " + cmdMsg);
        switch (cmd) {
            case 10002:
                DorvaVikDataManager.getInstance().sendBackupDataMsg();
                break;

            // Backup start: state is reset before running is set and the zip helper started, so
            // nothing from an earlier session remains. A null item list fails the backup;
            // otherwise the backup starts only when storage is enough.
            case 10003:
                resetState();
                running = true;
                zipManager.startHelper();
                statesManager.setBrType(0);
                statesManager.setState(PcStatesManager.PcBRState.BACKUP_STARTED, null);
                String text = cmdBean.getExtraInfo();
                ArrayList<BackupDataItem> itemList = JsonUtils.deserializeCollectionFromString(text,
                        new TypeToken<ArrayList<BackupDataItem>>() {
                        });
                if (itemList == null) {
                    Log.e(TAG, "backup failed, cause backup data param is null");
                    statesManager.setState(PcStatesManager.PcBRState.BACKUP_FAILED, "参数错误");
                    break;
                }
                if (StorageSizeUtils.isStorageSizeEnough()) {
                    DorvaVikProcessHelper.getInstance().startBackup(itemList, DorvaVikDataManager.getInstance().getBackupDataList());
                } else {
                    notifyStorageInsufficient();
                }
                break;

            // Restore start: save tasks begin on already-accepted sockets before the parameters
            // are parsed, so those sockets are read even if parsing then fails.
            case 10010:
                resetState();
                running = true;
                zipManager.startHelper();
                statesManager.setBrType(1);
                statesManager.setState(PcStatesManager.PcBRState.RESTORE_STARTED, null);
                tryStartSaveFileTask();
                String extraInfo = cmdBean.getExtraInfo();
                RestoreParamBean restoreBean = JsonUtils.deserializeFromString(extraInfo, RestoreParamBean.class);
                if (restoreBean == null) {
                    Log.e(TAG, "restore failed, cause restore data param is null");
                    statesManager.setState(PcStatesManager.PcBRState.RESTORE_FAILED, "参数错误");
                    break;
                }
                PcRestoreProcessHelper.getInstance().startRestore(restoreBean);
                // A restore over the time limit sends command 20010 and skips the storage check.
                if (PcRestoreProcessHelper.getInstance().isOverTimeLimit()) {
                    sendMessage(BRMessageFactory.createCmdMessage(20010));
                } else if (!StorageSizeUtils.isStorageSizeEnough()) {
                    notifyStorageInsufficient();
                }
                break;

            case 10004:
                statesManager.setState(PcStatesManager.PcBRState.CONNECTED, "PC端停止");
                break;
            // Both ids only stop the transfer; the command session stays open.
            case 10005:
            case 10012:
                stopTransfer();
                break;
            case 10011:
                StopReasonBean reasonBean = JsonUtils.deserializeFromString(cmdBean.getExtraInfo(), StopReasonBean.class);
                statesManager.setState(PcStatesManager.PcBRState.CONNECTED, RecoveryEventReporter.getStopReasonText(reasonBean));
                break;
            case 10013:
                List<FileTypeCountBean> successList = JsonUtils.deserializeCollectionFromString(cmdBean.getExtraInfo(),
                        new TypeToken<ArrayList<FileTypeCountBean>>() {
                        });
                PcRestoreProcessHelper.getInstance().updateSendState(true, successList);
                break;
        }
        if (cmdBean.needAck()) {
            sendAck(cmdBean.getUuid());
        }
    }

    /**
     * Matches an ack to the message that asked for it. A file ack completes that file; any other
     * ack looks for a plugin file list under the same uuid, queues that plugin's files once their
     * announcement is confirmed, or runs the completion check when no list is there.
     */
    private void handleAckMessage(CmdMessageBean ackBuffer) {
        final BRMessage sourceMessage = ackMessages.remove(ackBuffer.getUuid());
        BackupLogger.verbose(TAG, "handleAckMessage: " + sourceMessage);
        if (sourceMessage instanceof BRFileMessage) {
            onFileMessageSent(((BRFileMessage) sourceMessage).getBuffer());
        } else {
            List<File> fileList = pluginFileLists.remove(ackBuffer.getUuid());
            if (fileList == null || fileList.isEmpty()) {
                checkBackupFinished();
            } else {
                CmdMessageBean cmdMsg = ((BRCmdMessage) sourceMessage).getBuffer();
                FileTypeCountBean countBean = JsonUtils.deserializeFromString(cmdMsg.getExtraInfo(), FileTypeCountBean.class);
                String pluginId = countBean.getId();
                // The plugin id from the acked command picks the module type for every file queued
                // below.
                int fileType = ModuleTypeUtils.getModuleType(pluginId);
                for (File file : fileList) {
                    addFileMessage(BRMessageFactory.createFileMessageByPath(fileType, pluginId, file.getAbsolutePath()));
                }
                BackupLogger.debug(TAG, "do sendPluginFiles fileType = " + fileType + "; id = " + pluginId);
            }
        }
    }

    /**
     * Runs on the handler thread after a FileSaveTask finishes a file: acks it if asked, then
     * hands the bean to the restore helper.
     */
    private void handleFileReceived(BRFileMessage fileMsg) {
        BackupLogger.verbose(TAG, "handleFileReceived = " + fileMsg);
        final FileMessageBean fileBean = fileMsg.getBuffer();
        if (fileBean.needAck()) {
            sendAck(fileBean.getUuid());
        }
        PcRestoreProcessHelper.getInstance().addFileMessage(fileBean);
    }
}
