/*
 * Holds outgoing command messages in a DelayQueue and, on a worker thread started by start(),
 * hands each one to the ResendCallback once its delay ends. Messages count as equal when their
 * command and argument string match: a match of one already queued is not added again, and
 * removeFromResendWaitQueue drops the queued match. After destroy() the worker is interrupted and
 * the callback is cleared, so no further entries are delivered.
 */
package com.oplus.melsaren;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.melsaren.msg.CommandMessage;

import java.util.Iterator;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageResendChecker {
    public static final String TAG = "MessageResendChecker";

    public static final int RESEND_INTERVAL_MS = 5 * 1000;
    public static final int RESEND_TIMEOUT_MS = 10 * 1000;

    /**
     * Volatile so the worker loop sees a destroy() made on another thread.
     */
    public volatile boolean destroyed = false;

    public DelayQueue<DelayedResendMessage> waitQueue;

    public ResendCallback resendCallback;

    /**
     * Each queued entry takes the next value, so ids start at 1 and increase.
     */
    public AtomicInteger sequenceId;

    public Thread workerThread;

    public void setResendCallback(ResendCallback callback) {
        resendCallback = callback;
    }

    public interface ResendCallback {
        void onResend(DelayedResendMessage shouldResend);
    }

    public MessageResendChecker() {
        waitQueue = new DelayQueue<>();
        sequenceId = new AtomicInteger();
    }

    /**
     * delayMillis is relative; DelayedResendMessage turns it into an absolute due time. When the
     * message is a duplicate, the queued entry keeps its original due time.
     */
    public void addToResendWaitQueue(CommandMessage commandMessage, int delayMillis) {
        if (isInResendQueue(commandMessage)) {
            BackupLogger.debug(TAG, "addToResendWaitQueue , already in queue , return. ");
            return;
        }
        DelayedResendMessage delayedMessage = new DelayedResendMessage(sequenceId.incrementAndGet(),
                commandMessage, delayMillis);
        waitQueue.offer(delayedMessage);

        BackupLogger.debugObject(TAG, "addToResendWaitQueue : " + commandMessage + ", Size:" + waitQueue.size());
    }

    /**
     * Commands are compared with == and argument strings with equals. The iterator covers both
     * expired and unexpired entries.
     */
    public boolean isInResendQueue(CommandMessage commandMessage) {
        Iterator<DelayedResendMessage> iterator = waitQueue.iterator();
        while (iterator.hasNext()) {
            DelayedResendMessage next = iterator.next();
            if (next.getCommandMessage().getCommand() == commandMessage.getCommand()
                    && next.getCommandMessage().getArgsString().equals(commandMessage.getArgsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The interrupt wakes the worker from take(); the loop catches it, sees destroyed set and
     * exits.
     */
    public synchronized void destroy() {
        BackupLogger.debug(TAG, "destroy");
        destroyed = true;
        if (workerThread != null && !workerThread.isInterrupted()) {
            workerThread.interrupt();
        }
        resendCallback = null;
    }

    public int getWaitQueueSize() {
        return waitQueue.size();
    }

    /**
     * A null message is ignored, and only the first matching entry is removed.
     */
    public void removeFromResendWaitQueue(CommandMessage commandMessage) {
        if (commandMessage == null) {
            return;
        }
        DelayedResendMessage delayedMessage = null;
        Iterator<DelayedResendMessage> iterator = waitQueue.iterator();
        while (iterator.hasNext()) {
            DelayedResendMessage next = iterator.next();
            if (next.getCommandMessage().getCommand() == commandMessage.getCommand()
                    && next.getCommandMessage().getArgsString().equals(commandMessage.getArgsString())) {
                delayedMessage = next;
                break;
            }
        }
        if (delayedMessage != null) {
            waitQueue.remove(delayedMessage);
            BackupLogger.debugObject(TAG, "remove wait message success :" + delayedMessage + ", size:" + waitQueue.size());
        }
    }

    /**
     * Each call creates a new worker thread, and workerThread keeps only the latest one.
     */
    public void start() {
        BackupLogger.debug(TAG, "start");
        workerThread = new Thread(new ResendLoop());
        workerThread.start();
    }

    public class ResendLoop implements Runnable {
        @Override
        public void run() {
            while (!destroyed) {
                try {
                    // Blocks until a queued message's delay has expired
                    DelayedResendMessage shouldResend = waitQueue.take();
                    BackupLogger.debug(TAG, "MessageResendChecker running, shouldResend:" + shouldResend + " ,remain:"
                            + waitQueue.size());
                    // take() has already removed the entry, so it is delivered once. A later
                    // resend happens only if the callback queues the message again.
                    if (resendCallback != null && shouldResend != null) {
                        resendCallback.onResend(shouldResend);
                    }

                } catch (Exception e) {
                    BackupLogger.debug(TAG, "MessageResendChecker running, exception:" + e);
                }
            }
        }
    }
}
