package com.coloros.backup.sdk;

/**
 * Where the agents' data goes: the transport names each agent's folder and frames a whole backup
 * or restore run.
 */
public interface ITransport {
    /**
     * onInitBackup/onEndBackup and onInitRestore/onEndRestore frame a run; the per-agent calls
     * fall between them.
     */
    boolean onInitBackup();

    boolean onInitRestore(String rootPath);

    TargetDirInfo getTargetDirInfo(BackupAgent backupAgent);

    boolean prepareBackup(BackupAgent backupAgent);

    boolean prepareRestore(BackupAgent backupAgent);

    boolean performBackup(BackupAgent backupAgent);

    boolean performRestore(BackupAgent backupAgent);

    String getBackupPath();

    String getTranportName();

    boolean onEndBackup();

    boolean onEndRestore();
}
