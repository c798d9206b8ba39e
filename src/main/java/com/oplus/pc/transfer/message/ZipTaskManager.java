/*
 * Batches small file messages that share a file type, id and parent directory into zip archives on
 * a dedicated handler thread, and unpacks received archives into user-mapped directories on that
 * same thread. startHelper must run first; until then the entry points that use the handler return
 * without doing anything. Messages collect in pendingFilesByKey and a batch is flushed when it
 * reaches 100 entries, when the parent directory changes, or when ZipHandler fires after 10
 * seconds with no new file. zipCount and completedCount are shared by zipping and unzipping to
 * tell when all tasks are done, and zipFiles tracks temporary archives so quitHandlerThread can
 * delete them.
 */
package com.oplus.pc.transfer.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.json2.ZipUtils;
import app.pc.receive.PcRestoreProcessHelper;

import backup.pc.PcFileUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.WeakReferenceHandler;
import com.oplus.pc.transfer.message.bean.FileMessageBean;
import com.oplus.pc.transfer.message.bean.ZipInfoBean;
import com.oplus.pc.transfer.message.entity.BRFileMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 将小文件消息打包为 zip 发送，并解压接收到的 zip 文件。
 *
 */
public class ZipTaskManager {

    public static final String TAG = "ZipFileMessageHelper";

    // 单次打包的最大文件条目数
    public static final int MAX_PENDING_FILES = 100;
    /**
     * ZipHandler's only message; it flushes every pending batch through startRestZipTask.
     */
    public static final int MSG_FLUSH_PENDING = 1;
    /**
     * Each addZipPendingFile call restarts this timer, so the flush fires only after 10 seconds
     * with no further file.
     */
    public static final int FLUSH_DELAY_MS = 10 * 1000;

    /**
     * A 32 KB buffer allocated on the first unzip and reused by later UnZipTasks, which all run on
     * the handler thread.
     */
    public byte[] copyBuffer;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * Keyed by buildZipKey; its own monitor guards get-or-create in addZipPendingFile and removal
     * in startZipTask.
     */
    public ConcurrentHashMap<String, List<BRFileMessage>> pendingFilesByKey = new ConcurrentHashMap<>();
    /**
     * Maps a zip message uuid to the uuids of the files packed into it; filled after a successful
     * zip and emptied through removeZipUuids.
     */
    public ConcurrentHashMap<String, List<String>> zipUuidMap = new ConcurrentHashMap<>();
    /**
     * Parent directory of the last batched file; when it changes, every key in pendingKeys is
     * flushed.
     */
    public String lastParentDir;
    /**
     * Temporary archives, both created and received; iteration must hold the list's lock because
     * it is a synchronizedList.
     */
    public List<File> zipFiles = Collections.synchronizedList(new ArrayList<>());
    /**
     * Incremented when a zip task is queued or a received archive is added; a failed zip task
     * decrements it again.
     */
    public AtomicInteger zipCount = new AtomicInteger(0);
    public AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * 本次任务中是否有 zip 解压失败
     */
    public boolean unzipFailed;
    /**
     * value:序列号
     */
    public ConcurrentHashMap<String, Integer> zipSequenceMap = new ConcurrentHashMap<>();

    /**
     * Keys recorded since the last directory switch, flushed together on the next switch.
     */
    public Set<String> pendingKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * Set by startHelper and cleared by quitHandlerThread; handler is only usable while this is
     * true.
     */
    public boolean started;

    /**
     * 添加待打包条目，如果达到单次打包上限（100），立即触发压缩，防止内存占用。
     * 如果出现文件夹切换，也立即触发所有任务的压缩，防止内存占用。
     *
     * @param brFileMessage 文件信息
     * @return 是否 zip 待发送的文件
     * @see ZipTask 创建压缩任务
     */
    public boolean addZipPendingFile(BRFileMessage brFileMessage) {
        if (!started) {
            return false;
        }
        // 设置延迟，启动剩余zip任务
        handler.removeMessages(MSG_FLUSH_PENDING);
        // This runs even for files rejected below, so any incoming file delays the idle flush.
        handler.sendEmptyMessageDelayed(MSG_FLUSH_PENDING, FLUSH_DELAY_MS);
        FileMessageBean fileMessageBean = brFileMessage.getBuffer();
        // 判断: 1. 是否小文件； 2. 是否没有附加信息；
        if (!(fileMessageBean.isSmallFile() && TextUtils.isEmpty(fileMessageBean.getExtraInfo()))) {
            // Large files or files with extra info are not batched; false tells the caller to send
            // them normally.
            return false;
        }
        BackupLogger.debug(TAG, "addZipPendingFile..." + fileMessageBean);
        String parentDir = fileMessageBean.getFile().getParent();
        // For example, type 3, id "a" and parent "/x/y" give the key "3-a-/x/y".
        String key = buildZipKey(fileMessageBean);
        List<BRFileMessage> messageList;
        // Adding under the same lock that startZipTask removes under means a message never lands
        // in a list that a flush has already taken; a later add creates a fresh list.
        synchronized (pendingFilesByKey) {
            messageList = pendingFilesByKey.get(key);
            // 添加待压缩列表，达到上限后触发压缩
            if (messageList == null) {
                messageList = Collections.synchronizedList(new ArrayList<>());
                pendingFilesByKey.put(key, messageList);
            }
            messageList.add(brFileMessage);
        }
        // 1. 达到单次打包上限，立即触发压缩
        if (messageList.size() >= MAX_PENDING_FILES) {
            // At 100 entries the batch is zipped at once, so later files for this key start a new
            // list.
            startZipTask(key);
        }
        // 2. 触发所有任务打包压缩
        else if (lastParentDir != null && !lastParentDir.equals(parentDir)) {
            // Keys whose lists were already taken by a size or timer flush are skipped inside
            // startZipTask because their entry is gone.
            synchronized (pendingKeys) {
                for (String pendingKey : pendingKeys) {
                    startZipTask(pendingKey);
                }
                pendingKeys.clear();
            }
        }
        // Recorded after any flush, so this file's key stays pending until the next switch or
        // flush.
        lastParentDir = parentDir;
        pendingKeys.add(key);
        return true;
    }

    /**
     * 退出时删除所有zip临时文件
     */
    public final void deleteAllZipFiles() {
        BackupLogger.debug(TAG, "deleteAllZipFiles " + zipFiles.size());
        if (!zipFiles.isEmpty()) {
            // A separate thread does the deletion because quitHandlerThread has just stopped the
            // handler's looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BackupLogger.debug(TAG, "deleteAllZipFiles started " + zipFiles.size());
                    synchronized (zipFiles) {
                        for (File zipFile : zipFiles) {
                            BackupLogger.debugObject(TAG, "deleting zip file : " + zipFile + "; " + zipFile.exists());
                            if (zipFile.exists()) {
                                zipFile.delete();
                            }
                        }
                        zipFiles.clear();
                    }
                }
            }).start();
        }
    }

    /**
     * 删除压缩临时文件
     *
     * @param zipFile zipFile
     */
    public final void deleteZipFileAsync(final File zipFile) {
        // Without a running handler nothing is posted, and the file stays on disk and in zipFiles.
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the handler thread, so it runs after tasks already queued there.
                zipFiles.remove(zipFile);
                if (zipFile.exists()) {
                    BackupLogger.debugObject(TAG, "deleting zip file : " + zipFile);
                    zipFile.delete();
                }
            }
        });
    }

    /**
     * Fields are joined with "-"; ZipTask splits with a limit of 3, so hyphens in the directory
     * survive but the type and id must contain none.
     */
    public final String buildZipKey(FileMessageBean fileMessageBean) {
        String parentDir = fileMessageBean.getFile().getParent();
        return fileMessageBean.getFileType() + "-" + fileMessageBean.getId() + "-" + parentDir;
    }

    /**
     * 从zipUuidMap 表中移除并返回 zip 包对应的原始 uuid 列表
     *
     * @param zipUuid zipUuid
     * @return 原始文件的uuid列表
     */
    public List<String> removeZipUuids(String zipUuid) {
        // Returns null for an unknown or already removed uuid, so each mapping is handed out at
        // most once.
        return zipUuidMap.remove(zipUuid);
    }

    /**
     * @return 是否还有待压缩的文件
     */
    public boolean hasZipPendingFiles() {
        // Keys are removed as soon as their batch starts zipping, so this reports only lists not
        // yet flushed.
        boolean ret = !pendingFilesByKey.isEmpty();
        BackupLogger.debug(TAG, "hasZipPendingFiles ret = " + ret);
        return ret;
    }

    /**
     * @return 返回全部解压缩任务状态
     */
    public boolean isAllTaskCompleted() {
        int value = completedCount.get();
        int value2 = zipCount.get();
        BackupLogger.debug(TAG, "isAllTaskCompleted completedCount = " + value + "; zipCount = " + value2);
        // For example, 3 tasks counted and 2 completed gives false; a zip task counts as completed
        // only through markZipFileCompleted.
        return value == value2;
    }

    /**
     * 记录计数，并删除已完成的 zip 文件
     *
     * @param zipFile zipFile
     */
    public void markZipFileCompleted(final File zipFile) {
        // The counter rises before deletion is queued, so isAllTaskCompleted can turn true before
        // the file is gone.
        completedCount.incrementAndGet();
        deleteZipFileAsync(zipFile);
    }

    /**
     * 启动 handler 线程。
     */
    public void startHelper() {
        // A second call while started does nothing; a new session resets the counters, the flag
        // and the archive list.
        if (!started) {
            BackupLogger.debug(TAG, "start handler thread");
            handlerThread = new HandlerThread("ZipHelper");
            handlerThread.start();
            handler = new ZipHandler(this, handlerThread.getLooper());
            started = true;
            zipFiles.clear();
            zipCount.set(0);
            completedCount.set(0);
            unzipFailed = false;
        }
    }

    /**
     * 打包剩余文件
     *
     * @see ZipHandler
     */
    public void startRestZipTask() {
        BackupLogger.debug(TAG, "startRestZipTask ");
        // The idle timer is no longer needed because everything pending is flushed now.
        handler.removeMessages(MSG_FLUSH_PENDING);
        Set<String> keys = pendingFilesByKey.keySet();
        // ConcurrentHashMap key sets are weakly consistent, so startZipTask may remove keys during
        // this loop.
        for (String key : keys) {
            startZipTask(key);
        }
    }

    /**
     * zip过程运行在 handler线程。
     * zip完成后，创建一个BRFileMessage消息加入待发送列表
     *
     * @param key key
     * @see MessageManager#addFileMessages(List)
     */
    public final void startZipTask(String key) {
        List<BRFileMessage> messageList;
        synchronized (pendingFilesByKey) {
            // Removal under the lock gives exactly one caller the list for a batch; others get
            // null and log it.
            messageList = pendingFilesByKey.remove(key);
        }
        if (messageList != null && messageList.size() > 0) {
            // A single file is sent as is and is not counted in zipCount.
            if (messageList.size() == 1) {
                BackupLogger.debug(TAG, "startZipTask key : " + key + "; list size is 1, ignore zip");
                // 单个文件无需压缩，直接加入发送列表
                MessageManager.getInstance().addFileMessage(messageList.get(0));
            } else {
                BackupLogger.debug(TAG, "startZipTask key : " + key + "; list size = " + messageList.size());
                ZipTask zipTask = new ZipTask(key, messageList);
                // Counted before posting so isAllTaskCompleted cannot report completion while the
                // task waits in the queue.
                zipCount.incrementAndGet();
                // Placed at the front of the queue, so zipping runs ahead of deletions and unzips
                // already queued.
                handler.postAtFrontOfQueue(zipTask);
            }
        } else {
            BackupLogger.debug(TAG, "startZipTask key : " + key + "; list is null or empty");
        }
    }

    /**
     * 退出 handler 线程
     */
    public void quitHandlerThread() {
        if (started) {
            BackupLogger.debug(TAG, "quite handler thread");
            // Looper quit drops any messages still queued, including zip tasks and deletions that
            // have not yet run.
            handlerThread.quit();
            started = false;
            pendingFilesByKey.clear();
            zipUuidMap.clear();
            lastParentDir = null;
            pendingKeys.clear();
            zipSequenceMap.clear();
            deleteAllZipFiles();
        }
    }

    /**
     * 压缩任务，在 handler 线程中打包同一目录下的小文件
     */
    public class ZipTask implements Runnable {
        public String parentDir;
        public int fileType;
        public String id;
        public List<BRFileMessage> messages;

        public ZipTask(String key, List<BRFileMessage> messages) {
            // 限制拆分段数，父目录中的 "-" 保持不变
            String[] value = key.split("-", 3);
            fileType = Integer.parseInt(value[0]);
            id = value[1];
            parentDir = value[2];
            this.messages = messages;
        }

        /**
         * Names the archive parentDir plus "-" plus a number, starting after the last number
         * recorded for that directory and skipping files on disk; with 2 recorded and "/x/y-3"
         * present, it returns "/x/y-4" and records 4.
         */
        public final File nextZipFile() {
            Integer value = zipSequenceMap.get(parentDir);
            int sequence = value != null ? value : 0;
            File zipFile;
            do {
                sequence++;
                String newFileName = parentDir + "-" + sequence;
                zipFile = new File(newFileName);
            } while (zipFile.exists());
            zipSequenceMap.put(parentDir, sequence);
            return zipFile;
        }

        @Override
        public void run() {
            int size = messages.size();
            List<File> fileList = new ArrayList<>(size);
            List<String> uuidList = new ArrayList<>(size);
            // The total byte length and the file count go into ZipInfoBean; the uuids map the
            // archive back to its source messages.
            long zipSize = 0L;
            for (BRFileMessage brFileMessage : messages) {
                FileMessageBean fileMessageBean = brFileMessage.getBuffer();
                zipSize += fileMessageBean.getLength();
                uuidList.add(fileMessageBean.getUuid());
                fileList.add(fileMessageBean.getFile());
            }
            File zipFile = nextZipFile();
            BackupLogger.debugObject(TAG, "start zip to file : " + zipFile);
            BRFileMessage zipFileMessage = null;
            try {
                ZipUtils.zipFiles(fileList, zipFile);
                // The archive is sent as a file message with the batch's own type and id.
                zipFileMessage = BRMessageFactory.createFileMessageByPath(fileType, id, zipFile.getAbsolutePath());
                // The parent directory is converted to an absolute path for the message's user and
                // stored with the archive's zip info.
                String path = PcFileUtils.toAbsolutePathForUser(zipFileMessage.getBuffer().getUserId(), parentDir);
                ZipInfoBean zipInfoBean = new ZipInfoBean(size, zipSize, path);
                zipFileMessage.getBuffer().setZipInfo(zipInfoBean);
            } catch (IOException e) {
                BackupLogger.warn(TAG, "ZipTask run exception :" + e.getMessage());
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                // 压缩失败，改为逐个发送原文件
                MessageManager.getInstance().addFileMessages(messages);
            } finally {
                // The uuid mapping is registered before the message is queued, so it already
                // exists when the archive is sent.
                if (zipFileMessage != null) {
                    zipUuidMap.put(zipFileMessage.getBuffer().getUuid(), uuidList);
                    zipFiles.add(zipFileMessage.getBuffer().getFile());
                    MessageManager.getInstance().addFileMessage(zipFileMessage);
                } else {
                    zipCount.decrementAndGet();
                }
            }
        }
    }

    /**
     * 添加待解压的 zip 文件，在 handler 线程中解压。
     *
     * @param fileMessageBean zip 文件信息
     * @see ZipUtils#unzip(File, String, byte[])
     */
    public void addUnZipFile(FileMessageBean fileMessageBean) {
        BackupLogger.debug(TAG, "addUnZipFile mStarted = " + started + "; file = " + fileMessageBean);
        if (!started) {
            return;
        }
        // Counted as a task that completedCount must match before the unzip is reported finished.
        zipCount.incrementAndGet();
        zipFiles.add(fileMessageBean.getFile());
        // Reported as unfinished before the task is queued, ahead of any completion call.
        PcRestoreProcessHelper.getInstance().onUnzipFinished(false);
        UnZipTask unzipTask = new UnZipTask(fileMessageBean);
        // Posted at the back, so received archives unzip in arrival order behind front-queued zip
        // tasks.
        handler.post(unzipTask);
    }

    /**
     * 在 handler 线程中解压 zip 文件，完成后删除临时文件。
     */
    public class UnZipTask implements Runnable {
        public FileMessageBean mFileMessageBean;

        public UnZipTask(FileMessageBean fileMessageBean) {
            mFileMessageBean = fileMessageBean;
        }

        @Override
        public void run() {
            File zipFile = mFileMessageBean.getFile();
            ZipInfoBean zipInfoBean = mFileMessageBean.getZipInfo();
            // PC 中的源路径
            String originPath = zipInfoBean.getOriginPath();
            // 根据目标机映射获取解压后的目录
            String targetDirPath = PcFileUtils.resolveUserPath(mFileMessageBean.getUserId(), originPath);
            try {
                if (copyBuffer == null) {
                    copyBuffer = new byte[1024 * 32];
                }
                ZipUtils.unzip(zipFile, targetDirPath, copyBuffer);
            } catch (IOException e) {
                BackupLogger.warn(TAG, "UnZipTask run exception :" + e.getMessage());
                // The failure is only flagged, so counting and deletion still happen below.
                unzipFailed = true;
            } finally {
                int value = completedCount.incrementAndGet();
                // With 2 archives received, the second task makes 2 equal 2 and reports
                // completion; counted zip tasks also hold this off.
                if (value == zipCount.get()) {
                    PcRestoreProcessHelper.getInstance().onUnzipFinished(true);
                }
                // The archive is deleted whether or not the unzip succeeded.
                deleteZipFileAsync(zipFile);
            }
        }
    }

    /**
     * 处理消息类。延迟 10 秒后，运行所有剩余的打包任务。
     *
     * @see ZipTaskManager#startHelper()
     */
    public static class ZipHandler extends WeakReferenceHandler<ZipTaskManager> {
        public ZipHandler(ZipTaskManager target, Looper looper) {
            super(target, looper);
        }

        @Override
        public void onMessage(Message msg, ZipTaskManager target) {
            // Runs on the handler thread, so the flush is ordered with other queued tasks.
            if (msg.what == MSG_FLUSH_PENDING) {
                target.startRestZipTask();
            }
        }
    }
}
