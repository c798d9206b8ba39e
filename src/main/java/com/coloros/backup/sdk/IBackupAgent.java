package com.coloros.backup.sdk;

/**
 * The steps of one module's backup or restore, as the engine drives them: onInit, getMaxCount,
 * onStart, then onBackupAndIncProgress / onRestoreAndIncProgress once per item (each returns the
 * completed count, -1 when it failed), onEnd.
 */
public interface IBackupAgent {
    boolean onInit();

    int onBackupAndIncProgress();

    int onRestoreAndIncProgress();

    /**
     * A null info crosses IRemoteService as a 0 flag and arrives as null.
     */
    BackupAgentInfo getBackupAgentInfo();

    int getMaxCount();

    boolean onStart();

    boolean onEnd();
}
