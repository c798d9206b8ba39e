/*
 * Hands the last_modify_time extra of received media and gltf/glb files to RUtilCompat on
 * background threads. onMessage puts each qualifying FileMessage, one with FileInfo and that
 * extra, on an unbounded queue that two ModifyTimeWorker threads drain. cancelAll runs when the
 * context becomes ready or on a CMD_13 command. It sets quit, interrupts the workers through
 * shutdownNow and removes the filter from the processor's chain, so messages still queued are
 * dropped. Workers start only when RUtilCompat reports itself available at construction.
 */
package com.oplus.melsaren.filter;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.media.MediaFileCompat;
import com.oplus.backuprestore.compat.utils.RUtilCompat;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.chain.FilterMessage;

/**
 * 修改对应文件的修改时间。
 */
public class ModifyFileCreateTimeFilter extends DefaultFilter {
    public AbsMelsaRenPluginProcessor processor;
    public volatile boolean quit;
    /**
     * 是否支持修改创建时间。
     */
    public boolean supportModifyTime;

    public static final int THREAD_COUNT = 2;
    public static final String TAG = "ModifyFileCreateTimeFilter";
    public static final String GLTF_EXTENSION = "gltf";
    public static final String GLB_EXTENSION = "glb";

    /**
     * Unbounded, so put in onMessage never blocks the caller; workers block in take until a
     * message arrives or they are interrupted.
     */
    public final BlockingQueue<FileMessage> messageQueue = new LinkedBlockingQueue<>();
    public static final boolean DEBUG = false;

    /**
     * Threads are named with TAG and a running count, giving "ModifyFileCreateTimeFilter 1" and
     * "ModifyFileCreateTimeFilter 2" for the two workers.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        public int threadCount;

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, TAG + " " + ++threadCount);
        }
    });

    public ModifyFileCreateTimeFilter(AbsMelsaRenPluginProcessor processor) {
        this.processor = processor;
        this.supportModifyTime = RUtilCompat.getInstance().isAvailable();
        // 启动工作线程。
        if (supportModifyTime) {
            // Without RUtilCompat no workers run, and onMessage enqueues nothing because it checks
            // the same flag.
            for (int i = 0; i < THREAD_COUNT; i++) {
                executor.execute(new ModifyTimeWorker());
            }
        }
        BackupLogger.debug(TAG, " new ModifyFileCreateTimeFilter mSupportModifyTime =" + supportModifyTime);
    }

    @Override
    public String getFilterName() {
        return TAG;
    }

    @Override
    public void onContextReady(FilterChain.NextFilter nextFilter, Context context) throws Exception {
        super.onContextReady(nextFilter, context);
        // cancelAll here stops the workers and removes this filter from the chain as soon as the
        // context is ready.
        cancelAll();
        BackupLogger.debug(TAG, "allCancel quitRunnableAndRemoveFilter");
    }

    @Override
    public void onMessage(FilterChain.NextFilter nextFilter, FilterMessage message, Context context) throws Exception {
        super.onMessage(nextFilter, message, context);
        // A FileMessage is enqueued only while workers can run. When support is off or the
        // executor is shut down, it falls to the CommandMessage branch, matches nothing and is
        // passed over.
        if (supportModifyTime && (message instanceof FileMessage) && !executor.isShutdown()) {
            FileMessage fileMessage = (FileMessage) message;
            if (fileMessage.getFileInfo() != null) {
                Map<String, String> extras;
                if ((extras = fileMessage.getExtras()) != null && extras.containsKey("last_modify_time")) {
                    // The extra key tested here is the one each worker later parses, so every
                    // queued message carries it.
                    messageQueue.put(fileMessage);
                }
            } else {
                BackupLogger.warn(TAG, "messageReceived, error! fileInfo == null!!");
            }
        } else if (message instanceof CommandMessage) {
            CommandMessage commandMessage = (CommandMessage) message;
            // CMD_13 cancels the whole filter, the same as onContextReady.
            if (commandMessage.getCommand() == CommandMessage.CMD_13) {
                cancelAll();
            }
        }
    }

    /**
     * Takes the text after the last dot: "scene.GLB" matches case-insensitively, "file." gives an
     * empty extension and "dir.v2/model" gives "v2/model", so neither of those matches.
     */
    public final boolean hasModelExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        int indexOfDot = filePath.lastIndexOf(".");
        if (indexOfDot < 0) {
            return false;
        }
        String extensionName = filePath.substring(indexOfDot + 1);
        return GLTF_EXTENSION.equalsIgnoreCase(extensionName) || GLB_EXTENSION.equalsIgnoreCase(extensionName);
    }

    public final boolean isMediaFile(String targetPath) {
        return MediaFileCompat.getInstance().isImageFileType(targetPath)
                || MediaFileCompat.getInstance().isAudioFileType(targetPath)
                || MediaFileCompat.getInstance().isVideoFileType(targetPath)
                || MediaFileCompat.getInstance().isDocFileType(targetPath);
    }

    public void cancelAll() {
        // quit is set before shutdownNow so a worker busy with a message, which shutdownNow's
        // interrupt does not stop, sees it at its next loop test and ends.
        quit = true;
        // 取消所有线程,包括执行任务的和等待执行的。
        if (executor != null) {
            executor.shutdownNow();
        }
        // 从处理器的过滤链中移除此Filter。
        if (processor != null) {
            // Removal is by name, so it relies on getFilterName returning TAG.
            processor.getFilterChain().remove(getFilterName());
        }
    }

    public class ModifyTimeWorker implements Runnable {
        @Override
        public void run() {
            // Each worker loops until quit is set or its blocking take is interrupted by
            // shutdownNow.
            while (!quit) {
                FileMessage msg;
                try {
                    msg = messageQueue.take();
                } catch (InterruptedException e) {
                    BackupLogger.warn(TAG, "interrupt quit");
                    // 接收到取消,退出线程。
                    break;
                }
                int source = msg.getSource();
                // 只处理来源为1或6、且为媒体文件或gltf/glb模型文件的消息。
                if ((source == 1 || source == FileMessage.SOURCE_6)
                        && (isMediaFile(msg.getTargetPath()) || hasModelExtension(msg.getTargetPath()))) {
                    try {
                        String timeStr = msg.getExtra("last_modify_time");
                        if (TextUtils.isEmpty(timeStr)) {
                            continue;
                        }
                        // Example: "1234" parses to a positive value and is passed with
                        // TimeUnit.SECONDS; "0" or a negative value is skipped, and text that does
                        // not parse is swallowed by the catch below.
                        long time = Long.parseLong(timeStr);
                        if (time > 0) {
                            RUtilCompat.getInstance().runCommandWithTimeout(msg.getTargetPath(), time, TimeUnit.SECONDS);
                        }
                    } catch (NumberFormatException | NoSuchMethodError e) {
                        // 时间解析失败或方法不存在时忽略。
                    }
                }
            }
        }
    }
}
