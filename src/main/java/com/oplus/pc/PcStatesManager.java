/*
 * Tracks the phone side of a PC backup or restore session as one shared PcBRState plus a
 * backup/restore type. Callers move the state through setState or handleDisconnect. Each real
 * change is posted to the UI thread for registered state listeners and, when a reason is given,
 * reported as a connection, backup or recovery event. Progress values reach progress listeners the
 * same way, and reset returns to DISABLE without notifying anyone.
 */
package com.oplus.pc;

import android.content.Context;

import backup.pc.LazyValue;
import backup.pc.RecoveryEventReporter;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.utils.TaskExecutorManager;

import java.util.ArrayList;
import java.util.List;

public class PcStatesManager {
    public static final String TAG = "PcStatesManager";
    /**
     * getInstance returns what singleton.get() yields, with create() building the manager.
     */
    public static LazyValue<PcStatesManager> singleton = new LazyValue<PcStatesManager>() {
        @Override
        public PcStatesManager create() {
            return new PcStatesManager();
        }
    };
    /**
     * 0 means backup and 1 means restore, as read by isBackup and isRestore; -1, set initially and
     * by reset, means neither.
     */
    public int brType = -1;
    /**
     * Application context captured at construction and passed to every event report.
     */
    public Context context = BackupRestoreApplication.getAppContext();
    public List<ProgressListener> progressListeners = new ArrayList<>();
    public PcBRState state = PcBRState.DISABLE;
    public List<StateListener> stateListeners = new ArrayList<>();

    public enum PcBRState {
        DISABLE,
        CONNECTING,
        CONNECT_FAILED,
        CONNECTED,
        BACKUP_STARTED,
        BACKUP_FAILED,
        BACKUP_FINISHED,
        RESTORE_STARTED,
        RESTORE_FAILED,
        RESTORE_FINISHED;

        /**
         * Returns a new array of all ten states in declaration order.
         */
        public static PcBRState[] getAllStates() {
            return new PcBRState[]{DISABLE, CONNECTING, CONNECT_FAILED, CONNECTED, BACKUP_STARTED, BACKUP_FAILED, BACKUP_FINISHED, RESTORE_STARTED, RESTORE_FAILED, RESTORE_FINISHED};
        }
    }

    public interface ProgressListener {
        void onProgress(double value);
    }

    public interface StateListener {
        void onStateChanged(PcBRState oldState, PcBRState state);
    }

    public PcStatesManager() {
    }

    public static PcStatesManager getInstance() {
        return singleton.get();
    }

    /**
     * Duplicates are checked with contains, so registering the same listener twice keeps one
     * entry.
     */
    public void addProgressListener(ProgressListener progressListener) {
        if (!this.progressListeners.contains(progressListener)) {
            progressListeners.add(progressListener);
        }
    }

    public void addStateListener(StateListener stateListener) {
        if (!this.stateListeners.contains(stateListener)) {
            stateListeners.add(stateListener);
        }
    }

    /**
     * True in every state but the four in-progress ones, so failed and finished states count as
     * idle; CONNECT_FAILED is therefore both idle and active.
     */
    public boolean isIdle() {
        return (getState() == PcBRState.CONNECTING || getState() == PcBRState.CONNECTED
            || getState() == PcBRState.BACKUP_STARTED || getState() == PcBRState.RESTORE_STARTED) ? false : true;
    }

    public PcBRState getState() {
        return this.state;
    }

    /**
     * False only in DISABLE and the two finished states, so failed states stay active until reset
     * or a move to another state.
     */
    public boolean isActive() {
        return (this.state == PcBRState.DISABLE || this.state == PcBRState.BACKUP_FINISHED || this.state == PcBRState.RESTORE_FINISHED) ? false : true;
    }

    public boolean isBackup() {
        return this.brType == 0;
    }

    public boolean isRestore() {
        return this.brType == 1;
    }

    /**
     * Turns an in-progress state into its failure state with a fixed reason, which also triggers
     * the matching failure report; any other state is left alone.
     */
    public void handleDisconnect() {
        switch (this.state) {
            case CONNECTING:
                setState(PcBRState.CONNECT_FAILED, "检测到数据连接断开");
                break;
            case CONNECTED:
                setState(PcBRState.CONNECT_FAILED, "检测到数据连接断开");
                break;
            case BACKUP_STARTED:
                setState(PcBRState.BACKUP_FAILED, "检测到数据连接断开");
                break;
            case RESTORE_STARTED:
                setState(PcBRState.RESTORE_FAILED, "检测到数据连接断开");
                break;
        }
    }

    /**
     * Listeners are invoked, in registration order, inside a runnable handed to the UI thread.
     */
    public void notifyProgress(final double progress) {
        TaskExecutorManager.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener listener : progressListeners) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    public final void notifyStateChanged(final PcBRState oldState, final PcBRState state) {
        TaskExecutorManager.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : stateListeners) {
                    listener.onStateChanged(oldState, state);
                }
            }
        });
    }

    public void removeProgressListener(ProgressListener progressListener) {
        this.progressListeners.remove(progressListener);
    }

    public void removeStateListener(StateListener stateListener) {
        this.stateListeners.remove(stateListener);
    }

    /**
     * Writes the fields directly, so listeners see no change event and nothing is reported.
     */
    public void reset() {
        this.state = PcBRState.DISABLE;
        this.brType = -1;
    }

    public void setBrType(int brType) {
        this.brType = brType;
    }

    /**
     * Setting the current state again does nothing: there is no log, notification or report.
     * Listeners are told of every real change even when reason is null, but a null reason skips
     * all event reporting, success reports included.
     */
    public void setState(PcBRState newState, String reason) {
        if (this.state != newState) {
            BackupLogger.debug(TAG, "setState oldState = " + this.state + "; newState = " + newState + "; reason = " + reason);
            PcBRState lastState = this.state;
            this.state = newState;
            notifyStateChanged(lastState, this.state);
            if (reason != null) {
                // Reports depend on the new state and sometimes on the previous one.
                // handleDisconnect during BACKUP_STARTED reaches BACKUP_FAILED and calls
                // reportBackupFail, and a move back to CONNECTED from BACKUP_STARTED is also
                // reported as a backup failure. CONNECTING and the two STARTED states report
                // nothing.
                switch (this.state) {
                    case DISABLE:
                        if (lastState == PcBRState.CONNECTING || lastState == PcBRState.CONNECTED) {
                            RecoveryEventReporter.reportConnectionFail(this.context, reason);
                            return;
                        }
                        return;
                    case CONNECTED:
                        if (lastState == PcBRState.CONNECTING) {
                            RecoveryEventReporter.reportConnectionSuccess(this.context);
                            return;
                        } else if (lastState == PcBRState.BACKUP_STARTED) {
                            RecoveryEventReporter.reportBackupFail(this.context, reason);
                            return;
                        } else if (lastState == PcBRState.RESTORE_STARTED) {
                            RecoveryEventReporter.reportRecoveryFail(this.context, reason);
                            return;
                        } else {
                            return;
                        }
                    case CONNECT_FAILED:
                        RecoveryEventReporter.reportConnectionFail(this.context, reason);
                        return;
                    case BACKUP_FINISHED:
                        RecoveryEventReporter.reportBackupSuccess(this.context);
                        return;
                    case BACKUP_FAILED:
                        RecoveryEventReporter.reportBackupFail(this.context, reason);
                        return;
                    case RESTORE_FINISHED:
                        RecoveryEventReporter.reportRecoverySuccess(this.context);
                        return;
                    case RESTORE_FAILED:
                        RecoveryEventReporter.reportRecoveryFail(this.context, reason);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Only logs; the state is not changed here.
     */
    public void onFileSocketDisconnected() {
        BackupLogger.debug(TAG, "notifyFileSocketDisconnected...");
    }
}
